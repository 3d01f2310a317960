package solreren.ludo.india.board;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import solreren.ludo.india.R;
import solreren.ludo.india.model.SyncState;

/**
 * Drives token moves and dice rolls from a SyncState turn code: 1–4 red, 5–8 green, 9–12 blue,
 * 13–16 yellow tokens, and 17 a dice roll.
 */
public class GameSync {
    private SyncState syncState;
    /**
     * Each data change is replayed through applySnapshot. A cancelled read is only logged and
     * leaves the state as it was.
     */
    ValueEventListener syncListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            applySnapshot(snapshot);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.w("Cancelled", "Failed to read value.", databaseError.toException());
        }
    };
    private Activity activity;
    private GameBoard callback;
    /**
     * The online game's own node, named by the "session_code" extra; null for games on one device
     * and against the computer, which apply taps directly.
     */
    private DatabaseReference gameRef;

    public GameSync(Activity activity,
                    int gameId,
                    GameBoard callback) {
        this.activity = activity;
        this.callback = callback;

        syncState = new SyncState();
        String sessionCode = activity.getIntent().getStringExtra("session_code");
        if (sessionCode != null) {
            gameRef = FirebaseDatabase.getInstance().getReference("games").child(sessionCode);
            gameRef.addValueEventListener(syncListener);
        }
    }

    /**
     * Stops applying the online game's changes once its board is gone.
     */
    public void leave() {
        if (gameRef != null) {
            gameRef.removeEventListener(syncListener);
        }
    }



    /**
     * A null snapshot, or one that does not map to SyncState, keeps the current local state.
     * onPieceTapped relies on this by passing null when there is no online game.
     */
    private void applySnapshot(DataSnapshot snapshot) {
        if (snapshot != null && snapshot.getValue(SyncState.class) != null) {
            syncState = snapshot.getValue(SyncState.class);
        }

        // Turn 0, the initial value, and any code above 17 trigger nothing.
        switch (syncState.turn)  //updating fragment by snapshot turn
            {
            case 1: {
                callback.moveToken(R.id.fragment_red1);
                break;
            }
            case 2: {
                callback.moveToken(R.id.fragment_red2);
                break;
            }
            case 3: {
                callback.moveToken(R.id.fragment_red3);
                break;
            }
            case 4: {
                callback.moveToken(R.id.fragment_red4);
                break;
            }
            case 5: {
                callback.moveToken(R.id.fragment_green1);
                break;
            }
            case 6: {
                callback.moveToken(R.id.fragment_green2);
                break;
            }
            case 7: {
                callback.moveToken(R.id.fragment_green3);
                break;
            }
            case 8: {
                callback.moveToken(R.id.fragment_green4);
                break;
            }
            case 9: {
                callback.moveToken(R.id.fragment_blue1);
                break;
            }
            case 10: {
                callback.moveToken(R.id.fragment_blue2);
                break;
            }
            case 11: {
                callback.moveToken(R.id.fragment_blue3);
                break;
            }
            case 12: {
                callback.moveToken(R.id.fragment_blue4);
                break;
            }
            case 13: {
                callback.moveToken(R.id.fragment_yellow1);
                break;
            }
            case 14: {
                callback.moveToken(R.id.fragment_yellow2);
                break;
            }
            case 15: {
                callback.moveToken(R.id.fragment_yellow3);
                break;
            }
            case 16: {
                callback.moveToken(R.id.fragment_yellow4);
                break;
            }
            case 17: {
                // This uses the dice value stored with the state, so replaying the same state
                // rolls the same number.
                callback.rollDice(syncState.dice);
                break;
            }
        }
    }


    /**
     * Maps a view id to the turn code that applySnapshot reads. Both switches must keep the same
     * numbering.
     */
    public void onPieceTapped(int viewId) {
        int state = 0;
        switch (viewId) {
            case R.id.fragment_red1:
                state = 1;
                break;
            case R.id.fragment_red2:
                state = 2;
                break;
            case R.id.fragment_red3:
                state = 3;
                break;
            case R.id.fragment_red4:
                state = 4;
                break;

            case R.id.fragment_green1:
                state = 5;
                break;
            case R.id.fragment_green2:
                state = 6;
                break;
            case R.id.fragment_green3:
                state = 7;
                break;
            case R.id.fragment_green4:
                state = 8;
                break;

            case R.id.fragment_blue1:
                state = 9;
                break;
            case R.id.fragment_blue2:
                state = 10;
                break;
            case R.id.fragment_blue3:
                state = 11;
                break;
            case R.id.fragment_blue4:
                state = 12;
                break;

            case R.id.fragment_yellow1:
                state = 13;
                break;
            case R.id.fragment_yellow2:
                state = 14;
                break;
            case R.id.fragment_yellow3:
                state = 15;
                break;
            case R.id.fragment_yellow4:
                state = 16;
                break;

            case R.id.fragment_roll:
                state = 17;
                // The dice is drawn before applySnapshot runs, so rollDice gets a fresh value from
                // 1 to 6.
                syncState.dice = AppUtils.rollDice();
                break;
        }

        // Online, a phone plays only its own seat: the dice on that seat's turn, and that seat's
        // tokens after it rolled. The other phone's taps do nothing.
        if (gameRef != null && state != 0
                && (state == 17 ? callback.turnIndex : callback.previousTurn) % 4 != callback.humanSeat % 4) {
            return;
        }

        // -1 marks the game finished and sets turn 0, which applies nothing, so the last action is
        // not applied again. An unrecognised id keeps the old turn, so that action is applied again.
        if (viewId == -1) {
            syncState.finished = true;
            syncState.turn = 0;
        } else if (state != 0) {
            syncState.turn = state;
        }

        // Online, the tap reaches every device, this one included, through the database.
        if (gameRef != null) {
            gameRef.setValue(syncState);
        } else {
            applySnapshot(null);
        }
    }
}
