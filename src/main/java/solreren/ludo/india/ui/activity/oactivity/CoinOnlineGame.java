/*
 * Pairs two devices for a coin-staked online Ludo match through the Realtime Database node
 * public_room3. After the player picks a bet, roomListener watches every room: while this device
 * hosts none and rooms exist, it tries joinRoom on each; otherwise, unless a search is under way,
 * it calls findRoom, which creates a room with a random four-digit code via startSession and later
 * waits for a second player. Whichever side completes the pairing deducts the smaller of the two
 * bets through GamePrefs and opens LudoOnlineActivity. The flags sessionStarted, searching and
 * gameStarted, shared by all callbacks, decide which branch each update takes.
 */
package solreren.ludo.india.ui.activity.oactivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Random;

import solreren.ludo.india.R;
import solreren.ludo.india.board.AppUtils;
import solreren.ludo.india.prefs.GamePrefs;
import solreren.ludo.india.ui.activity.gactivity.LudoOnlineActivity;

public class CoinOnlineGame extends Activity {

    Calendar calendar;

    ProgressDialog progressDialog;

    EditText nameEdit;

    Button starButton, shareButton;
    private TextView headerText;

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Each public room is a child keyed by its code, holding p1, p1name, start_time, start_on and
     * coin from the host, then p2, p2name and a second coin value from the joiner.
     */
    DatabaseReference roomRef = database.getReference("public_room3");
    /**
     * Set by startSession once this device hosts a room; roomListener then stops joining other
     * rooms, and findRoom only waits for a joiner.
     */
    boolean sessionStarted = false;
    /**
     * Set while existing rooms are being tried, which keeps findRoom from running; joinRoom clears
     * it when it discards a full, stale or own room.
     */
    boolean searching = false;
    /**
     * Code of the room this device hosts; 0 means none, and startSearch and onPause check for that
     * 0.
     */
    int sessionCode = 0;
    private String startOn = "";
    private String p1Name = "", opponentName;
    private String roomKey = "";
    /**
     * Set just before LudoOnlineActivity is launched so that later snapshot callbacks neither join
     * a room nor start a second match.
     */
    private boolean gameStarted = false;
    /**
     * coinBet stays 0 until the bet dialog accepts a value, and onResume uses that 0 to reopen the
     * dialog; opponentCoin is the other side's bet as read from the room.
     */
    int coinBet, opponentCoin;

    private String playerName;

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_public_online);
        gameStarted = false;
        if (getIntent().hasExtra("playerName")) {
            playerName = getIntent().getStringExtra("playerName");
        } else {
            playerName = GamePrefs.getUserName();
        }

        headerText = (TextView) findViewById(R.id.tv_public_header);
        nameEdit = (EditText) findViewById(R.id.ed_name);

        // Shown at once and not cancellable; startSession and joinRoom dismiss it, and onResume
        // dismisses it when no name is saved.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Connecting to server");
        progressDialog.show();
        shareButton = (Button) findViewById(R.id.share_btn);
        starButton = (Button) findViewById(R.id.btn_star_game);
        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A typed name is required; it is saved before the bet dialog opens, so a later
                // onResume finds a saved name and hides the name field.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    nameEdit.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                } else {
                    starButton.setClickable(false);
                    GamePrefs.setUserName(nameEdit.getText().toString());
                    playerName = nameEdit.getText().toString();
                    showBetDialog();
                }

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing does nothing until a room exists, since the invite carries the room code
                // and the bet.
                if (sessionStarted)
                    AppUtils.shareInvite(CoinOnlineGame.this, sessionCode, "CoinOnlineGame",coinBet);

            }
        });
        View setting = findViewById(R.id.iv_setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings button also asks for a name when none is saved, and only then opens
                // the dice dialog.
                if (TextUtils.isEmpty(GamePrefs.getUserName())) {
                    if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                        nameEdit.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                    } else {
                        starButton.setClickable(false);
                        GamePrefs.setUserName(nameEdit.getText().toString());
                        playerName = nameEdit.getText().toString();

                        showDiceDialog();
                    }
                } else {
                    showDiceDialog();
                }

            }
        });
    }

    private void showBetDialog() {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);

        dialog.setContentView(R.layout.dialog_public_bit_game);

        TextView headerText = (TextView) dialog.findViewById(R.id.tv_dialog_bit_header);
        TextView messageText = (TextView) dialog.findViewById(R.id.tv_dialog_bit_message);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_bit_ok);
        EditText etCoinCount = dialog.findViewById(R.id.et_dialog_bit_coin);

        headerText.setText("You Have " + GamePrefs.getCoins() + " Coin in your wallet");

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An accepted bet has one or two digits and is between 1 and the wallet balance,
                // so at most 99; "150" is refused by its length alone, even with 500 coins saved.
                // Only an accepted bet closes the dialog and starts listening for rooms.
                if (TextUtils.isEmpty(etCoinCount.getText())) {
                    etCoinCount.setError("Please Bit Coin In This Game");
                } else if (etCoinCount.getText().toString().length() < 3) {
                    coinBet = Integer.parseInt(etCoinCount.getText().toString());
                    if (coinBet > GamePrefs.getCoins()) {
                        etCoinCount.setError("You Can't bit more then " + GamePrefs.getCoins());
                    } else if (coinBet == 0) {
                        etCoinCount.setError("You must put Coin for this match");
                    } else {
                        dialog.dismiss();
                        progressDialog.show();
                        roomRef.addValueEventListener(roomListener);
                    }
                } else {
                    etCoinCount.setError("You Can't bit more then " + GamePrefs.getCoins());
                }
            }
        });

        dialog.setCancelable(false);
        dialog.show();

        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no saved name the user must type one first, so the progress dialog from onCreate is
        // closed. With a name, a bet of 0 means none is chosen yet and the bet dialog opens;
        // otherwise listening resumes after onPause stopped it.
        if (TextUtils.isEmpty(GamePrefs.getUserName())) {
            starButton.setVisibility(View.VISIBLE);
            nameEdit.setVisibility(View.VISIBLE);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            starButton.setVisibility(View.GONE);
            nameEdit.setVisibility(View.GONE);
            if (coinBet == 0) {
                showBetDialog();
            } else {
                progressDialog.show();
                roomRef.addValueEventListener(roomListener);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen deletes the hosted room so nobody joins an absent player, and
        // clearing sessionStarted makes the next update after resuming search again.
        if (sessionCode != 0) {
            roomRef.child(String.valueOf(sessionCode)).removeValue();
            sessionStarted = false;
        }
        roomRef.removeEventListener(roomListener);
    }

    /**
     * Receives the whole public_room3 node when registered and on each change. Once this device
     * has created its room the node is no longer empty, but sessionStarted routes each update to
     * findRoom, which checks whether p2 has arrived.
     */
    ValueEventListener roomListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            //Get available room
            if (dataSnapshot.getChildrenCount() > 0 && !sessionStarted) {
                searching = true;
                headerText.setText("Finding Player");
                progressDialog.setMessage(((TextUtils.isEmpty(GamePrefs.getUserName())) ? "You" : GamePrefs.getUserName()) + " vs " + "new Ludo Master");
                // Rooms are tried in turn; joinRoom's gameStarted and isFinishing checks stop
                // later rooms being joined after one succeeds.
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    Log.d("firebase", "onDataChange: " + data.getKey());
                    Log.d("firebase", "onDataChange: " + data.getValue());
                    joinRoom(data);
                }
            } else if (!searching) {
                //when there is no public room available
                findRoom(dataSnapshot);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.w("Cancelled", "Failed to read value.", databaseError.toException());
        }
    };

    private void findRoom(DataSnapshot dataSnapshot) {
        // Picks random codes until startSession sets sessionStarted; nextInt(9000) + 1000 gives
        // 1000 to 9999, so each code has four digits.
        while (!sessionStarted) {
            headerText.setText("Generated new Game");
            Random random = new Random();
            int code = random.nextInt(9000) + 1000;
            // A free code is taken at once, as is an existing room without p1; a room with p1 is
            // taken only when its start_time minus now is at least 86,400,000 ms, one day.
            if (dataSnapshot.child(String.valueOf(code)).exists()) {
                if (dataSnapshot.child(String.valueOf(code)).child("p1").exists()) {
                    calendar = Calendar.getInstance();
                    if (dataSnapshot.child(String.valueOf(code)).child("start_time").getValue(Long.class) - calendar.getTimeInMillis() >= 24 * 60 * 60 * 1000) {
                        startSession(code);
                    }
                } else {
                    startSession(code);
                }
            } else {
                startSession(code);
            }
        }
        // Host side: each later update checks whether a joiner has written p2 into this device's
        // room.
        if (sessionStarted && !gameStarted) {

            headerText.setText("Please Wait, Searching new Player");
            if (dataSnapshot.child(String.valueOf(sessionCode)).child("p2").exists()) {
                //Already another player joined
                Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_SHORT).show();
                if (dataSnapshot.child(String.valueOf(sessionCode)).child("p2name").exists()) {
                    opponentName = dataSnapshot.child(String.valueOf(sessionCode)).child("p2name").getValue(String.class);
                } else {
                    opponentName = "";
                }
                // If the room has no coin field, opponentCoin keeps its earlier value, 0 at first.
                if (dataSnapshot.child(String.valueOf(sessionCode)).child("coin").exists()) {
                    opponentCoin = dataSnapshot.child(String.valueOf(sessionCode)).child("coin").getValue(Integer.class);
                }

                // Both players pay the smaller bet: with 50 here and 30 from the joiner, 30 is
                // deducted and coinBet becomes 30 for the match; with 30 here and 50 there, 30 is
                // deducted.
                if (coinBet == opponentCoin) {
                    GamePrefs.setCoins(GamePrefs.getCoins() - coinBet);
                } else if (coinBet < opponentCoin) {
                    GamePrefs.setCoins(GamePrefs.getCoins() - coinBet);
                } else if (opponentCoin < coinBet) {
                    GamePrefs.setCoins(GamePrefs.getCoins() - opponentCoin);
                    coinBet = opponentCoin;
                }
                // The room is deleted before the launch, so other searching devices no longer see
                // it.
                roomRef.child(String.valueOf(sessionCode)).removeValue();
                gameStarted = true;
                // The host enters the match as player 1 of 2, with the room code as the session
                // code.
                startActivity(new Intent(getBaseContext(), LudoOnlineActivity.class)
                        .putExtra("session_code", String.valueOf(sessionCode))
                        .putExtra("my_player", 1)
                        .putExtra("numberOfPlayer", 2)
                        .putExtra("p2Name", opponentName)
                        .putExtra("startOn", startOn)
                        .putExtra("coin", coinBet)
                );
                finish();
            }
        }
    }

    /**
     * Lets the player choose whether a piece may leave home on a 1, a 6 or both, storing each
     * choice through GamePrefs.
     */
    private void showDiceDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        dialog.setContentView(R.layout.dialog_dice);
        final CheckBox sixCheckBox = (CheckBox) dialog.findViewById(R.id.cb_six);
        final CheckBox oneCheckBox = (CheckBox) dialog.findViewById(R.id.cb_one);
        Button btnStart = (Button) dialog.findViewById(R.id.btn_dialog_start_game);
        LinearLayout llOne, llSix;
        llSix = (LinearLayout) dialog.findViewById(R.id.ll_six);
        llOne = (LinearLayout) dialog.findViewById(R.id.ll_one);

        // board mode 16: open on 1 and 6, 1: open on 1 only, 6: open on 6 only
        if (GamePrefs.getBoardMode() == 16) {
            sixCheckBox.setChecked(true);
            oneCheckBox.setChecked(true);
        } else if (GamePrefs.getBoardMode() == 1) {
            oneCheckBox.setChecked(true);
        } else if (GamePrefs.getBoardMode() == 6) {
            sixCheckBox.setChecked(true);
        }

        // The listeners are attached after the preset, so presetting writes nothing to GamePrefs;
        // each one re-checks the other box when both would be unchecked, so at least one option
        // stays on.
        sixCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean canOpen) {
                GamePrefs.setCanPlayerOpenOn6(canOpen);
                if (!canOpen && !oneCheckBox.isChecked())
                    oneCheckBox.setChecked(true);
            }
        });
        oneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean canOpen) {
                GamePrefs.setCanPlayerOpenOn1(canOpen);
                if (!canOpen && !sixCheckBox.isChecked())
                    sixCheckBox.setChecked(true);
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startSearch();
            }
        });

        dialog.setCancelable(false);
        dialog.show();

        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * sessionStarted and sessionCode are set before any write, so the findRoom loop ends and the
     * next listener update treats this device as host.
     */
    private void startSession(final int code) {
        final String myId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        sessionStarted = true;
        sessionCode = code;
        // A code used before may still hold its last game: the new room's game starts clean.
        database.getReference("games").child(String.valueOf(code)).removeValue();
        // p1 holds this device's ANDROID_ID, which joinRoom compares so that a device never joins
        // its own room; start_time lets other devices drop rooms older than a day.
        roomRef.child(String.valueOf(code)).child("p1").setValue(myId);
        calendar = Calendar.getInstance();
        roomRef.child(String.valueOf(code)).child("start_time").setValue(calendar.getTimeInMillis());
        roomRef.child(String.valueOf(code)).child("p1name").setValue(playerName);

        // Board modes other than 16, 1 and 6 leave startOn as it was, empty at first.
        if (GamePrefs.getBoardMode() == 16) {
            startOn = "both";
        } else if (GamePrefs.getBoardMode() == 1) {
            startOn = "1";
        } else if (GamePrefs.getBoardMode() == 6) {
            startOn = "6";
        }
        Log.d("firebase", "startSession: code : " + code);
        roomRef.child(String.valueOf(code)).child("start_on").setValue(startOn);
        // The host's bet is published so that the joiner can settle on the smaller of the two
        // bets.
        roomRef.child(String.valueOf(code)).child("coin").setValue(coinBet);
        progressDialog.dismiss();
    }

    /**
     * With no room yet this starts listening for rooms; once hosting, it only rewrites start_on on
     * the existing room.
     */
    private void startSearch() {
        if (GamePrefs.getBoardMode() == 16) {
            startOn = "both";
        } else if (GamePrefs.getBoardMode() == 1) {
            startOn = "1";
        } else if (GamePrefs.getBoardMode() == 6) {
            startOn = "6";
        }
        if (sessionCode == 0) {
            progressDialog.show();
            roomRef.addValueEventListener(roomListener);
        } else {
            roomRef.child(String.valueOf(sessionCode)).child("start_on").setValue(startOn);
        }

    }

    /**
     * Tries to enter one room as the second player, or deletes the room when it can't be used.
     */
    private void joinRoom(DataSnapshot dataSnapshot) {


        // After finish(), later calls from the same snapshot loop do nothing.
        if (!CoinOnlineGame.this.isFinishing()) {


            if (dataSnapshot.exists()) {
                // roomKey, p1Name, opponentCoin and startOn are kept in fields for the launch
                // below; fields the room lacks keep their earlier values.
                roomKey = dataSnapshot.getKey();
                if (dataSnapshot.child("p1name").exists()) {
                    p1Name = dataSnapshot.child("p1name").getValue(String.class);
                }
                if (dataSnapshot.child("coin").exists()) {
                    opponentCoin = dataSnapshot.child("coin").getValue(Integer.class);
                }
                if (dataSnapshot.child("start_on").exists()) {
                    startOn = dataSnapshot.child("start_on").getValue(String.class);
                }

                // A room that already has p2 is full, so it is deleted, and searching is cleared
                // so findRoom can run on the next update.
                if (dataSnapshot.child("p2").exists()) {
                    //There are already two player on this room

                    searching = false;
                    roomRef.child(roomKey).removeValue();
                } else {
                    calendar = Calendar.getInstance();
                    Log.d("findARoom: ", "" + dataSnapshot.child("start_time").getValue(Long.class));

                    // a room without a readable start time is removed and the search starts again
                    try {
                        if (calendar.getTimeInMillis() - dataSnapshot.child("start_time").getValue(Long.class) >= 24 * 60 * 60 * 1000) {
                            Log.d("ad", "findARoom: ");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        // The success listener is tied to this activity; once the room is gone,
                        // removing and re-adding roomListener delivers a fresh snapshot for a new
                        // pass.
                        roomRef.child(roomKey).removeValue().addOnSuccessListener(this, new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                searching = false;
                                roomRef.removeEventListener(roomListener);
                                roomRef.addValueEventListener(roomListener);
                            }
                        });
                        return;
                    }
                    // 86,400,000 ms is one day, so a room started more than a day ago is deleted
                    // rather than joined.
                    if (calendar.getTimeInMillis() - dataSnapshot.child("start_time").getValue(Long.class) >= 24 * 60 * 60 * 1000) {
                        searching = false;
                        roomRef.child(roomKey).removeValue();
                    } else {
                        final String myId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        // don't join a room started by this device
                        if (myId.equals(dataSnapshot.child("p1").getValue(String.class))) {
                            searching = false;
                            roomRef.child(roomKey).removeValue();
                        } else if (!gameStarted) {


                            // p2name and coin are written before p2 because the host waits for p2
                            // and then reads those two fields. The coin written is this player's
                            // own bet, before any lowering below.
                            roomRef.child(roomKey).child("p2name").setValue(playerName);
                            roomRef.child(roomKey).child("coin").setValue(coinBet);
                            roomRef.child(roomKey).child("p2").setValue(myId);

                            // Settles on the smaller bet, in the same way the host does in
                            // findRoom.
                            if (coinBet == opponentCoin) {
                                GamePrefs.setCoins(GamePrefs.getCoins() - coinBet);
                            } else if (coinBet < opponentCoin) {
                                GamePrefs.setCoins(GamePrefs.getCoins() - coinBet);
                            } else if (opponentCoin < coinBet) {
                                GamePrefs.setCoins(GamePrefs.getCoins() - opponentCoin);
                                coinBet = opponentCoin;
                            }
                            Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_LONG).show();

                            gameStarted = true;
                            // The joiner enters as player 3 of 2, with the room key as the session
                            // code.
                            startActivity(new Intent(getBaseContext(), LudoOnlineActivity.class)
                                    .putExtra("session_code", roomKey)
                                    .putExtra("my_player", 3)
                                    .putExtra("numberOfPlayer", 2)
                                    .putExtra("p1Name", p1Name)
                                    .putExtra("startOn", startOn)
                                    .putExtra("coin", coinBet)
                            );
                            finish();
                        }
                    }
                }


            } else {
                Toast.makeText(getBaseContext(), "Invalid Code!", Toast.LENGTH_SHORT).show();
            }
            // Dismissed after each room is tried, whatever the outcome.
            progressDialog.dismiss();
        }

    }
}
