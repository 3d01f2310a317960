/*
 * Creates a private room under "sessions" in Firebase Realtime Database for a game with a friend,
 * and waits for that friend to join. On the first snapshot the listener draws a code, writes the
 * room as p1 and shows the code for sharing. Each later snapshot checks that room for p2, and once
 * p2 appears it starts LudoOnlineActivity as player 1 with the friend's name and id. onDestroy
 * detaches the listener and deletes the room, whether or not a game started.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Random;

import solreren.ludo.india.R;
import solreren.ludo.india.board.AppUtils;
import solreren.ludo.india.prefs.GamePrefs;
import solreren.ludo.india.ui.activity.gactivity.LudoOnlineActivity;

public class StartOnlineFriendActivity extends Activity {
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Rooms here hold the same fields as on the public screen: p1, p1name, start_time and
     * start_on, plus p2 and p2name from the friend's device.
     */
    DatabaseReference sessionsRef = database.getReference("sessions");
    Calendar calendar;
    ProgressDialog progressDialog;
    boolean sessionCreated = false;
    /**
     * Stays 0 until startSession runs; onDestroy deletes the child named by this value.
     */
    int sessionCode = 0;
    private String playerName;
    private String opponentName;
    private String startOn = "";
    /**
     * Kept because addValueEventListener returns the listener it was given, and onDestroy needs
     * that same object to detach it.
     */
    private ValueEventListener sessionsListener;

    /**
     * Opens the room with this code, shows the code and dismisses the "Generating Code" dialog.
     */
    private void startSession(int code) {
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        sessionCreated = true;
        sessionCode = code;
        // A code used before may still hold its last game: the new room's game starts clean.
        database.getReference("games").child(String.valueOf(code)).removeValue();
        sessionsRef.child(String.valueOf(code)).child("p1").setValue(android_id);
        calendar = Calendar.getInstance();
        sessionsRef.child(String.valueOf(code)).child("start_time").setValue(calendar.getTimeInMillis());
        sessionsRef.child(String.valueOf(code)).child("p1name").setValue(playerName);
        // Board modes other than 16, 1 and 6 leave startOn at "", which is then written as
        // start_on.
        if (GamePrefs.getBoardMode() == 16) {
            startOn = "both";
        } else if (GamePrefs.getBoardMode() == 1) {
            startOn = "1";
        } else if (GamePrefs.getBoardMode() == 6) {
            startOn = "6";
        }
        sessionsRef.child(String.valueOf(code)).child("start_on").setValue(startOn);
        ((TextView) findViewById(R.id.code_text)).setText(String.valueOf(code));
        progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start_online);
        if (getIntent().hasExtra("playerName")) {
            playerName = getIntent().getStringExtra("playerName");
        } else {
            playerName = GamePrefs.getUserName();
        }
        // Writing the name back means a name passed in the intent becomes the saved name.
        GamePrefs.setUserName(playerName);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Generating Code");
        // Stays up until startSession dismisses it, or until onCancelled does if the read is
        // refused.
        progressDialog.show();
        sessionsListener = sessionsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Same code draw as the public screen: 1000..9999, retried until startSession sets
                // sessionCreated. A code with p1 is reused only if its start_time is at least
                // 86,400,000 ms after now.
                while (!sessionCreated) {
                    Random rand = new SecureRandom();
                    int n = rand.nextInt(9000) + 1000;
                    if (dataSnapshot.child(String.valueOf(n)).exists()) {
                        if (dataSnapshot.child(String.valueOf(n)).child("p1").exists()) {
                            calendar = Calendar.getInstance();
                            if (dataSnapshot.child(String.valueOf(n)).child("start_time").getValue(Long.class) - calendar.getTimeInMillis() >=
                                    (long) (24 * 60 * 60 * 1000)) {
                                startSession(n);
                            }
                        } else {
                            startSession(n);
                        }
                    } else {
                        startSession(n);
                    }
                }
                // The loop only ends with sessionCreated true, so this test always passes; each
                // later change comes here straight away and looks for a p2 written by the friend's
                // device.
                if (sessionCreated) {
                    if (dataSnapshot.child(String.valueOf(sessionCode)).child("p2").exists()) {
                        Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_SHORT).show();
                        if (dataSnapshot.child(String.valueOf(sessionCode)).child("p2name").exists()) {
                            opponentName = dataSnapshot.child(String.valueOf(sessionCode)).child("p2name").getValue(String.class);
                        } else {
                            opponentName = "";
                        }
                        // Unlike the public screen, the room is not deleted before launching;
                        // finish() leads to onDestroy, which deletes it.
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
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("Cancelled", "Failed to read value.", databaseError.toException());
                // Dismissing here keeps the non-cancelable dialog from holding the screen when the
                // read fails.
                progressDialog.dismiss();
            }
        });
        Button shareButton = (Button) findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a code, so taps before startSession runs do nothing.
                if (sessionCreated) {
                    AppUtils.shareInvite(StartOnlineFriendActivity.this, sessionCode, "FriendActivity", 0);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sessionsRef.removeEventListener(sessionsListener);
        // Runs whether or not a game started, so the room under "sessions" never outlives this
        // screen.
        sessionsRef.child(String.valueOf(sessionCode)).removeValue();
    }
}
