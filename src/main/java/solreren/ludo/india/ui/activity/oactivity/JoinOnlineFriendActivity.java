/*
 * Joins a friend's match by its four-digit code, reading the whole sessions node of the Realtime
 * Database. A listener registered in onCreate keeps the latest snapshot in roomSnapshot;
 * connectGame checks the typed code against it and, if the room has no p2, is under a day old and
 * was not started by this device, writes this player as p2 and opens LudoOnlineActivity. A code
 * entered before the first snapshot arrives sets pendingConnect, and the listener then calls
 * connectGame itself. onDestroy removes the listener.
 */
package solreren.ludo.india.ui.activity.oactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;

import solreren.ludo.india.R;
import solreren.ludo.india.prefs.GamePrefs;
import solreren.ludo.india.ui.activity.gactivity.LudoOnlineActivity;

public class JoinOnlineFriendActivity extends Activity {

    private Button submitButton;
    private EditText codeEdit;
    Calendar calendar;
    private String playerName;
    ProgressDialog progressDialog;

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Sessions are keyed by code, each holding p1, p1name, start_time and start_on from the
     * creator; this screen adds p2name and p2.
     */
    DatabaseReference sessionsRef = database.getReference("sessions");

    private String p1Name = "";
    private String startOn = "";

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_join_online);
        codeEdit = (EditText) findViewById(R.id.code_edittext);
        if (getIntent().hasExtra("playerName")) {
            playerName = getIntent().getStringExtra("playerName");
        } else {
            playerName = GamePrefs.getUserName();
        }
        // Saving here stores the name even when it came from the intent.
        GamePrefs.setUserName(playerName);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");
        // Stays up until the first snapshot or a read failure arrives.
        progressDialog.show();
        pendingConnect = false;
        sessionsListener = sessionsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Skipped once the activity is finishing, so a later change can't start a second
                // connection.
                if (!JoinOnlineFriendActivity.this.isFinishing()) {
                    progressDialog.dismiss();
                    roomSnapshot = dataSnapshot;
                    if (pendingConnect)
                        connectGame();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("Cancelled", "Failed to read value.", databaseError.toException());
                progressDialog.dismiss();
            }
        });

        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectGame();
            }
        });


    }

    /**
     * Most recent sessions snapshot; null until the first one arrives.
     */
    DataSnapshot roomSnapshot;
    private ValueEventListener sessionsListener;
    String code;
    private boolean pendingConnect;

    private void connectGame() {
        // Only exactly four characters are checked; any other length does nothing and shows no
        // message.
        if (codeEdit.getText().length() == 4) {


            Log.d("code_editText", "connectGame: " + codeEdit.getText());
            code = codeEdit.getText().toString();


            // sessions not loaded yet: connect once they arrive
            if (roomSnapshot == null) {
                pendingConnect = true;
            } else if (roomSnapshot.child("" + code).exists()) {
                if (roomSnapshot.child("" + code).child("p1name").exists()) {
                    p1Name = roomSnapshot.child("" + code).child("p1name").getValue(String.class);
                }
                if (roomSnapshot.child("" + code).child("start_on").exists()) {
                    startOn = roomSnapshot.child("" + code).child("start_on").getValue(String.class);
                }
                // Each refusal shows a toast and leaves the screen open, so another code can be
                // tried.
                if (roomSnapshot.child("" + code).child("p2").exists()) {
                    //There are already two player on this room
                    Toast.makeText(getBaseContext(), "The Game has already started. Please generate a new code.", Toast.LENGTH_LONG).show();

                } else {
                    calendar = Calendar.getInstance();

                    // A room started 86,400,000 ms or more ago, one day, counts as expired.
                    if (calendar.getTimeInMillis() - roomSnapshot.child("" + code).child("start_time").getValue(Long.class) >= 24 * 60 * 60 * 1000) {
                        Toast.makeText(getBaseContext(), "The code has expired. Please generate a new code.", Toast.LENGTH_LONG).show();

                    } else {
                        final String myId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        if (myId.equals(roomSnapshot.child("" + code).child("p1").getValue(String.class))) {
                            Toast.makeText(getBaseContext(), "You can't join a game started by you.", Toast.LENGTH_LONG).show();

                        } else {

                            // p2name is written before p2, and the creator's ANDROID_ID from p1
                            // goes to the game as android_id.
                            sessionsRef.child(code).child("p2name").setValue(playerName);
                            sessionsRef.child(code).child("p2").setValue(myId);
                            Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_LONG).show();

                            startActivity(new Intent(getBaseContext(), LudoOnlineActivity.class)
                                    .putExtra("session_code", code).putExtra("my_player", 3)
                                    .putExtra("numberOfPlayer", 2)
                                    .putExtra("p1Name", p1Name)
                                    .putExtra("startOn", startOn)
                                    .putExtra("android_id", roomSnapshot
                                            .child("" + code)
                                            .child("p1")
                                            .getValue(String.class))
                            );
                            finish();
                        }
                    }
                }


            } else {
                Toast.makeText(getBaseContext(), "Invalid Code! or Your Friend left the Game", Toast.LENGTH_SHORT).show();
            }


        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An invite can carry the code as game_number; connectGame runs 500 ms later, and if no
        // snapshot has arrived by then pendingConnect defers the attempt.
        if (getIntent().hasExtra("game_number")) {
            codeEdit.setText(getIntent().getStringExtra("game_number"));
            codeEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectGame();
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops updates from reaching this screen once it is destroyed.
        sessionsRef.removeEventListener(sessionsListener);
    }
}
