package solreren.ludo.india.ui.activity.oactivity;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import solreren.ludo.india.model.SyncState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Two phones in one test: each is an ANDROID_ID, set before its screen reads it, and they meet in
 * the database stand-in, whose answers arrive on the main looper.
 */
public final class Devices {
    private Devices() {
    }

    public static void use(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen started last by any activity of the test, taken off the list; or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Empties the given nodes, as a fresh server would hold them. */
    public static void clear(String... nodes) {
        for (String node : nodes) {
            FirebaseDatabase.getInstance().getReference(node).removeValue();
        }
        idle();
    }

    /** Leaves an old game's last roll under every room code, as a finished game leaves it. */
    public static void oldGames() {
        SyncState rolled = new SyncState();
        rolled.turn = 17;
        rolled.dice = 2;
        Map<String, SyncState> games = new HashMap<>();
        for (int code = 1000; code <= 9999; code++) {
            games.put(String.valueOf(code), rolled);
        }
        FirebaseDatabase.getInstance().getReference("games").setValue(games);
        idle();
    }

    /**
     * Rooms under node as players leave them: 1111 full, 2222 with only its p1 written, 3333 opened
     * two days ago, 4444 opened by phone me; then 5555 and 6666 waiting, each with a bet of 10.
     */
    public static void leftRooms(String node, String me) {
        long now = System.currentTimeMillis();
        Object[][] rooms = {{"1111", "phone-x", now, "phone-y"}, {"2222", "phone-x", null, null},
                {"3333", "phone-z", now - 2 * 24 * 60 * 60 * 1000L, null}, {"4444", me, now, null},
                {"5555", "phone-c", now, null}, {"6666", "phone-d", now, null}};
        Map<String, Object> tree = new LinkedHashMap<>();
        for (Object[] room : rooms) {
            Map<String, Object> values = new HashMap<>();
            values.put("p1", room[1]);
            values.put("start_time", room[2]);
            values.put("p2", room[3]);
            if (room[2] != null) {
                values.put("p1name", "Host " + room[0]);
                values.put("start_on", "6");
                values.put("coin", 10);
            }
            tree.put((String) room[0], values);
        }
        FirebaseDatabase.getInstance().getReference(node).setValue(tree);
        idle();
    }

    /** leftRooms' 1111 to 4444 are gone from node, and 6666, another phone's waiting room, stays. */
    public static void assertLeftRoomsRemoved(String node) {
        DataSnapshot rooms = read(node);
        for (String left : new String[]{"1111", "2222", "3333", "4444"}) {
            assertFalse(left, rooms.child(left).exists());
        }
        assertEquals("phone-d", rooms.child("6666").child("p1").getValue());
    }

    /** The node as the server holds it now. */
    public static DataSnapshot read(String path) {
        final DataSnapshot[] seen = new DataSnapshot[1];
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                seen[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(path);
        ref.addValueEventListener(listener);
        idle();
        ref.removeEventListener(listener);
        return seen[0];
    }
}
