/*
 * Pairs two players through rooms kept under "public_room" in Firebase Realtime Database, each
 * keyed by a four-digit code. Once a name is known, roomListener gets the whole room list on every
 * change. While this device owns no room, it tries to join another device's room as p2. If no room
 * was joined, it draws a code, opens its own room as p1 and waits for a p2 to appear. Either side
 * then starts LudoOnlineActivity with the code, its player number, the other side's name and id,
 * and the start-on setting, while onPause gives up the owned room and stops listening.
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
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import solreren.ludo.india.R;
import solreren.ludo.india.board.AppUtils;
import solreren.ludo.india.model.PlayerNameHolder;
import solreren.ludo.india.prefs.GamePrefs;
import solreren.ludo.india.ui.activity.gactivity.LudoGameActivity;
import solreren.ludo.india.ui.activity.gactivity.LudoOnlineActivity;

public class PublicOnlineActivity extends Activity {
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Each room is a child named by its code, holding p1, p1name, start_time and start_on, and p2
     * and p2name once someone joins.
     */
    DatabaseReference roomRef = database.getReference("public_room");
    Calendar calendar;
    ProgressDialog progressDialog;
    Button startButton, shareButton;

    /**
     * While true, roomListener does not fall back to findRoom; joinRoom sets it false for every
     * room it skips.
     */
    boolean roomFound = false;
    EditText nameInput;
    ImageView settingsButton;
    private TextView countText;
    /**
     * True once this device owns a room. onPause clears it when it deletes the room, so the next
     * snapshot after resuming draws a fresh code.
     */
    boolean sessionCreated = false;
    Timer roomTimer;
    /**
     * Stays 0 until startSession runs. startSearch and onPause both branch on whether it is still
     * 0.
     */
    int sessionCode = 0;
    private TextView headerText;
    private String playerName;
    private String opponentName;
    /**
     * Holds "both", "1" or "6" from the board mode, or whatever a joined room's start_on held; it
     * is handed on to the game screen.
     */
    private String startOn = "";
    private String player1Name = "";
    /**
     * Key of the room joinRoom looked at last, overwritten for every room it examines.
     */
    private String sessionKey = "";
    /**
     * Set just before a game is launched; findRoom and joinRoom launch nothing once it is true, so
     * a later snapshot cannot start a second game.
     */
    private boolean gameStarted = false;
    /**
     * Shown and then decremented on each timer tick; the computer game starts when it reaches 1.
     */
    private int secondsLeft = 30;

    /**
     * Start-on dialog. It is shown non-cancelable, so the only way out is the start button, which
     * continues into startSearch().
     */
    private void showDiceDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is 90% of the screen width, for example 972 px on a 1080 px screen; the size
        // is applied after show().
        final int cWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        dialog.setContentView(R.layout.dialog_dice);
        final CheckBox six = (CheckBox) dialog.findViewById(R.id.cb_six);
        final CheckBox one = (CheckBox) dialog.findViewById(R.id.cb_one);
        final Button startGame = (Button) dialog.findViewById(R.id.btn_dialog_start_game);
        LinearLayout sixLL = (LinearLayout) dialog.findViewById(R.id.ll_six);
        LinearLayout oneLL = (LinearLayout) dialog.findViewById(R.id.ll_one);
        // The boxes are ticked before the listeners are attached, so these first ticks do not
        // write to GamePrefs.
        if (GamePrefs.getBoardMode() == 16) {
            six.setChecked(true);
            one.setChecked(true);
        } else if (GamePrefs.getBoardMode() == 1) {
            one.setChecked(true);
        } else if (GamePrefs.getBoardMode() == 6) {
            six.setChecked(true);
        }
        // Between them, the two listeners keep at least one box ticked: unticking one ticks the
        // other, and that box's own listener then stores its flag.
        six.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GamePrefs.setCanPlayerOpenOn6(isChecked);
                if (!isChecked) {
                    if (!one.isChecked()) {
                        one.setChecked(true);
                    }
                }
            }
        });
        one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GamePrefs.setCanPlayerOpenOn1(isChecked);
                if (!isChecked) {
                    if (!six.isChecked()) {
                        six.setChecked(true);
                    }
                }
            }
        });
        startGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startSearch();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(cWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens the room with this code for this device. sessionCreated is set first because the loop
     * in findRoom repeats until it is true.
     */
    private void startSession(int code) {
        // This device's id is written as p1 here; joinRoom compares the same id against p1.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        sessionCreated = true;
        sessionCode = code;
        // A code used before may still hold its last game: the new room's game starts clean.
        database.getReference("games").child(String.valueOf(code)).removeValue();
        roomRef.child(String.valueOf(code)).child("p1").setValue(android_id);
        calendar = Calendar.getInstance();
        roomRef.child(String.valueOf(code)).child("start_time").setValue(calendar.getTimeInMillis());
        roomRef.child(String.valueOf(code)).child("p1name").setValue(playerName);
        // Same mapping as in startSearch(): 16 gives "both", 1 gives "1", 6 gives "6". Other modes
        // keep the previous startOn.
        if (GamePrefs.getBoardMode() == 16) {
            startOn = "both";
        } else if (GamePrefs.getBoardMode() == 1) {
            startOn = "1";
        } else if (GamePrefs.getBoardMode() == 6) {
            startOn = "6";
        }
        Log.d("firebase", "startSession: code : " + code);
        roomRef.child(String.valueOf(code)).child("start_on").setValue(startOn);
        progressDialog.dismiss();
        // Except on this one device, fall back to a game against the computer when the countdown runs out
        if (!android_id.equalsIgnoreCase("4dcb39420ab0a6b6")) {
            // The first tick comes after 1000 ms and shows 30. The tick that shows 2 brings
            // secondsLeft to 1 and launches the game, so about 29 seconds pass with no opponent.
            roomTimer = new Timer();
            roomTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countText.setText("Time : " + secondsLeft + " Sec");
                            secondsLeft--;
                            if (secondsLeft == 1) {
                                Intent intent = new Intent(PublicOnlineActivity.this, LudoGameActivity.class);
                                intent.putExtra("vsComp", true);
                                intent.putExtra("numberOfPlayer", 2);
                                intent.putExtra("p1Name", PlayerNameHolder.getName());
                                intent.putExtra("startOn", startOn);
                                intent.putExtra("userPlayNum", 3);
                                PublicOnlineActivity.this.startActivity(intent);
                                // finish() leads to onPause, which cancels this timer and deletes
                                // the room because sessionCode is set.
                                PublicOnlineActivity.this.finish();
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    /**
     * Runs when no room was joined. The loop draws codes until startSession succeeds, then checks
     * whether p2 is present in this device's room.
     */
    private void findRoom(DataSnapshot dataSnapshot) {
        while (!sessionCreated) {
            headerText.setText("Generated new Game");
            Random rand = new SecureRandom();
            // nextInt(9000) gives 0..8999, so codes run from 1000 to 9999.
            int n = rand.nextInt(9000) + 1000;
            // A code is taken at once when it has no room, or when its room has no p1; otherwise
            // the start_time test decides, and a rejected code sends the loop back to draw again.
            if (dataSnapshot.child(String.valueOf(n)).exists()) {
                if (dataSnapshot.child(String.valueOf(n)).child("p1").exists()) {
                    calendar = Calendar.getInstance();
                    if (dataSnapshot.child(String.valueOf(n)).child("start_time").getValue(Long.class) - calendar.getTimeInMillis() >= (long) (24 * 60 * 60 * 1000)) {
                        startSession(n);
                    }
                } else {
                    startSession(n);
                }
            } else {
                startSession(n);
            }
        }
        // The loop only ends once sessionCreated is true, so this returns only when a game has
        // already started.
        if (!sessionCreated || gameStarted) {
            return;
        }
        headerText.setText("Please Wait, Searching new Player");
        // On later calls the snapshot also holds the owned room, so p2 shows up here once the
        // joining device writes it.
        if (dataSnapshot.child(String.valueOf(sessionCode)).child("p2").exists()) {
            Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_SHORT).show();
            if (dataSnapshot.child(String.valueOf(sessionCode)).child("p2name").exists()) {
                opponentName = dataSnapshot.child(String.valueOf(sessionCode)).child("p2name").getValue(String.class);
            } else {
                opponentName = "";
            }
            // Deleting the room takes it off the list that other devices scan; this snapshot still
            // holds p2 for the id passed below.
            roomRef.child(String.valueOf(sessionCode)).removeValue();
            gameStarted = true;
            // The owner passes my_player 1, and a joiner passes 3 in joinRoom.
            startActivity(new Intent(getBaseContext(), LudoOnlineActivity.class)
                    .putExtra("session_code", String.valueOf(sessionCode))
                    .putExtra("my_player", 1)
                    .putExtra("numberOfPlayer", 2)
                    .putExtra("p2Name", opponentName)
                    .putExtra("startOn", startOn)
                    .putExtra("android_id", dataSnapshot.child(String.valueOf(sessionCode)).child("p2").getValue(String.class)));
            finish();
        }
    }

    /**
     * Maps the board mode to startOn the same way startSession does. If a room is already open,
     * only its start_on is rewritten; otherwise the progress dialog is shown and registering
     * roomListener starts the scan.
     */
    private void startSearch() {
        if (GamePrefs.getBoardMode() == 16) {
            startOn = "both";
        } else if (GamePrefs.getBoardMode() == 1) {
            startOn = "1";
        } else if (GamePrefs.getBoardMode() == 6) {
            startOn = "6";
        }
        if (sessionCode != 0) {
            roomRef.child(String.valueOf(sessionCode)).child("start_on").setValue(startOn);
        } else {
            progressDialog.show();
            roomRef.addValueEventListener(roomListener);
        }
    }

    /**
     * Checks one waiting room. The room is skipped with roomFound set false, and removed, when p2
     * is present, when it was opened 24 h or more ago, or when p1 equals this device's id.
     * Otherwise this device joins as p2.
     */
    private void joinRoom(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            // sessionKey, player1Name and startOn are overwritten by every room examined, even
            // when that room is then skipped.
            sessionKey = dataSnapshot.getKey();
            if (dataSnapshot.child("p1name").exists()) {
                player1Name = dataSnapshot.child("p1name").getValue(String.class);
            }
            if (dataSnapshot.child("start_on").exists()) {
                startOn = dataSnapshot.child("start_on").getValue(String.class);
            }
            if (dataSnapshot.child("p2").exists()) {
                roomFound = false;
                roomRef.child(sessionKey).removeValue();
            } else {
                calendar = Calendar.getInstance();
                Log.d("findARoom: ", "" + dataSnapshot.child("start_time").getValue(Long.class));
                // If start_time comes back null, unboxing throws here. The handler removes that room
                // and returns, and its OnSuccessListener resets roomFound and registers roomListener
                // anew, once.
                try {
                    dataSnapshot.child("start_time").getValue(Long.class).longValue();
                } catch (Exception e) {
                    roomRef.child(sessionKey).removeValue().addOnSuccessListener(PublicOnlineActivity.this,
                            new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    roomFound = false;
                                    roomRef.removeEventListener(roomListener);
                                    roomRef.addValueEventListener(roomListener);
                                }
                            });
                    e.printStackTrace();
                    return;
                }
                // Rooms opened 86,400,000 ms (24 h) or more before now are dropped; for example, a
                // start_time 90,000,000 ms before now is removed.
                if (calendar.getTimeInMillis() - dataSnapshot.child("start_time").getValue(Long.class) >= (long) (24 * 60 * 60 * 1000)) {
                    roomFound = false;
                    roomRef.child(sessionKey).removeValue();
                } else {
                    String android_id = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    // A room that this device opened itself in an earlier visit is deleted instead
                    // of joined.
                    if (android_id.equals(dataSnapshot.child("p1").getValue(String.class))) {
                        roomFound = false;
                        roomRef.child(sessionKey).removeValue();
                    } else if (!gameStarted) {
                        // p2name is written before p2, so when the owner reacts to p2 the name is
                        // already in the room.
                        roomRef.child(sessionKey).child("p2name").setValue(playerName);
                        roomRef.child(sessionKey).child("p2").setValue(android_id);
                        Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_LONG).show();
                        gameStarted = true;
                        startActivity(new Intent(getBaseContext(), LudoOnlineActivity.class)
                                .putExtra("session_code", sessionKey)
                                .putExtra("my_player", 3)
                                .putExtra("numberOfPlayer", 2)
                                .putExtra("p1Name", player1Name)
                                .putExtra("startOn", startOn)
                                .putExtra("android_id", dataSnapshot.child("p1").getValue(String.class)));
                        finish();
                    }
                }
            }
        } else {
            Toast.makeText(getBaseContext(), "Invalid Code!", Toast.LENGTH_SHORT).show();
        }
        // Runs after every room examined, joined or skipped.
        progressDialog.dismiss();
    }

    /**
     * Rooms are scanned only while this device has no room of its own. findRoom runs only when that
     * first branch does not and roomFound is false. roomFound is set true before the scan and each
     * skipped room sets it back to false, so the last room scanned decides.
     */
    ValueEventListener roomListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            // Once this device owns a room, sessionCreated keeps this branch off, and every later
            // change goes to findRoom, which skips its loop and checks for p2. An empty node gives
            // a count of 0, so findRoom runs straight away while roomFound is still false.
            if (dataSnapshot.getChildrenCount() > 0 && !sessionCreated) {
                roomFound = true;
                headerText.setText("Finding Player");
                progressDialog.setMessage((TextUtils.isEmpty(GamePrefs.getUserName()) ? "You" : GamePrefs.getUserName()) + " vs new Ludo Master");
                for (DataSnapshot session : dataSnapshot.getChildren()) {
                    Log.d("firebase", "onDataChange: " + session.getKey());
                    Log.d("firebase", "onDataChange: " + session.getValue());
                    joinRoom(session);
                }
            } else if (!roomFound) {
                findRoom(dataSnapshot);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.w("Cancelled", "Failed to read value.", databaseError.toException());
        }
    };

    @Override
    public void onBackPressed() {
        // Cancelling stops the countdown from launching the computer game after the user has left.
        if (roomTimer != null) {
            roomTimer.cancel();
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_public_online);
        gameStarted = false;
        // The name from the intent wins over the saved name; the start button replaces it with the
        // typed text.
        if (getIntent().hasExtra("playerName")) {
            playerName = getIntent().getStringExtra("playerName");
        } else {
            playerName = GamePrefs.getUserName();
        }
        headerText = (TextView) findViewById(R.id.tv_public_header);
        nameInput = (EditText) findViewById(R.id.ed_name);
        settingsButton = (ImageView) findViewById(R.id.iv_setting);
        countText = (TextView) findViewById(R.id.tv_count);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Connecting to server");
        // The dialog stays up until onResume dismisses it (no saved name), or until startSession
        // or joinRoom does.
        progressDialog.show();
        shareButton = (Button) findViewById(R.id.share_btn);
        startButton = (Button) findViewById(R.id.btn_star_game);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    nameInput.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                } else {
                    // Once a name is accepted the button stays unclickable, so a second tap cannot
                    // open a second dialog.
                    startButton.setClickable(false);
                    GamePrefs.setUserName(nameInput.getText().toString());
                    playerName = nameInput.getText().toString();
                    showDiceDialog();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a room exists there is no code to share, so the tap does nothing.
                if (sessionCreated) {
                    AppUtils.shareInvite(PublicOnlineActivity.this, sessionCode, "PublicOnlineActivity", 0);
                }
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a saved name this acts like the start button. With one it opens the
                // dialog directly, and startSearch then rewrites start_on of an open room.
                if (TextUtils.isEmpty(GamePrefs.getUserName())) {
                    if (TextUtils.isEmpty(nameInput.getText().toString())) {
                        nameInput.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                    } else {
                        startButton.setClickable(false);
                        GamePrefs.setUserName(nameInput.getText().toString());
                        playerName = nameInput.getText().toString();
                        showDiceDialog();
                    }
                } else {
                    showDiceDialog();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen gives up the owned room: the timer stops, the room is deleted and
        // sessionCreated is cleared.
        if (sessionCode != 0) {
            if (roomTimer != null) {
                roomTimer.cancel();
            }
            roomRef.child(String.valueOf(sessionCode)).removeValue();
            sessionCreated = false;
        }
        // Removed on every pause; onResume adds it back only when a name is saved.
        roomRef.removeEventListener(roomListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no saved name, the search waits for the start button, then showDiceDialog, then
        // startSearch. With a name, listening begins at once.
        if (TextUtils.isEmpty(GamePrefs.getUserName())) {
            startButton.setVisibility(View.VISIBLE);
            nameInput.setVisibility(View.VISIBLE);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            startButton.setVisibility(View.GONE);
            nameInput.setVisibility(View.GONE);
            roomRef.addValueEventListener(roomListener);
        }
    }
}
