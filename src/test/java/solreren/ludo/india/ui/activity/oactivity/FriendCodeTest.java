/*
 * Checks the friend-code flow: one phone opens a room under a four-digit code, another types that
 * code, and both enter the online board. friendScreen passes a name through the first screen and
 * returns the screen it starts. openRoom runs the start screen until its code shows. submit builds
 * the join screen, idles so its reads land, then types the code and submits. Phone identity comes
 * from use and must be set before each screen is built. next pops started screens newest first,
 * which decides which intent is the starter's.
 */
package solreren.ludo.india.ui.activity.oactivity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import solreren.ludo.india.R;
import solreren.ludo.india.prefs.GamePrefs;
import solreren.ludo.india.ui.activity.gactivity.LudoOnlineActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static solreren.ludo.india.ui.activity.oactivity.Devices.idle;
import static solreren.ludo.india.ui.activity.oactivity.Devices.next;
import static solreren.ludo.india.ui.activity.oactivity.Devices.use;

@RunWith(RobolectricTestRunner.class)
public class FriendCodeTest {

    @Before
    public void emptyServer() {
        Devices.clear("sessions", "games");
    }

    /** The friend screen of a phone with no saved name; the named button leads on. */
    private Intent friendScreen(String name, int button) {
        // An empty saved name makes the screen show its name field, which the visibility assertion
        // below needs before typing.
        GamePrefs.setUserName("");
        OnlineFriendActivity friend = Robolectric.buildActivity(OnlineFriendActivity.class).setup().get();
        EditText nameEdit = friend.findViewById(R.id.ed_name);
        assertEquals(View.VISIBLE, nameEdit.getVisibility());
        nameEdit.setText(name);
        friend.findViewById(button).performClick();
        return next();
    }

    private String openRoom(ActivityController<StartOnlineFriendActivity> starter) {
        starter.setup();
        // idle lets the room write land, so the code field holds the code that was stored.
        idle();
        return ((TextView) starter.get().findViewById(R.id.code_text)).getText().toString();
    }

    private JoinOnlineFriendActivity submit(Intent join, String code) {
        JoinOnlineFriendActivity joiner = Robolectric.buildActivity(JoinOnlineFriendActivity.class, join).setup().get();
        idle();
        ((EditText) joiner.findViewById(R.id.code_edittext)).setText(code);
        joiner.findViewById(R.id.submit_btn).performClick();
        return joiner;
    }

    @Test
    public void aFriendJoinsByCodeAndBothEnterTheGame() {
        Devices.oldGames();
        use("phone-a");
        Intent start = friendScreen("Asha", R.id.startbtn);
        assertEquals(StartOnlineFriendActivity.class.getName(), start.getComponent().getClassName());
        ActivityController<StartOnlineFriendActivity> starter = Robolectric.buildActivity(StartOnlineFriendActivity.class, start);
        String code = openRoom(starter);
        // The code is four digits with no leading zero, 1000 to 9999, the same range oldGames
        // fills.
        assertTrue(code, code.matches("[1-9][0-9]{3}"));
        // The room's p1 is the starter's ANDROID_ID, which is how a phone later finds it is
        // joining its own room.
        assertEquals("phone-a", Devices.read("sessions/" + code + "/p1").getValue());
        // The room's game starts clean: an old game under its code is gone.
        assertFalse(Devices.read("games/" + code).exists());

        use("phone-b");
        Intent join = friendScreen("Ravi", R.id.joinbtn);
        assertEquals(JoinOnlineFriendActivity.class.getName(), join.getComponent().getClassName());
        submit(join, code);
        // The joiner's game starts on the click itself, before any idle. The starter's follows
        // only once idle delivers the joiner's write.
        Intent joinerGame = next();
        idle();
        Intent starterGame = next();

        assertEquals(LudoOnlineActivity.class.getName(), joinerGame.getComponent().getClassName());
        assertEquals(code, joinerGame.getStringExtra("session_code"));
        assertEquals(3, joinerGame.getIntExtra("my_player", 0));
        assertEquals(LudoOnlineActivity.class.getName(), starterGame.getComponent().getClassName());
        assertEquals(code, starterGame.getStringExtra("session_code"));
        assertEquals(1, starterGame.getIntExtra("my_player", 0));
        // The finished start screen gives its room up, and a later room under its code is not its.
        starter.pause().stop().destroy();
        assertFalse(Devices.read("sessions/" + code).exists());
        // A p2 written after the start screen is destroyed starts nothing, because that screen no
        // longer listens to the room.
        FirebaseDatabase.getInstance().getReference("sessions").child(code).child("p2").setValue("phone-c");
        idle();
        assertNull(next());

        // Each board names the other player at the other's seat.
        use("phone-a");
        LudoOnlineActivity gameA = Robolectric.buildActivity(LudoOnlineActivity.class, starterGame).setup().get();
        use("phone-b");
        LudoOnlineActivity gameB = Robolectric.buildActivity(LudoOnlineActivity.class, joinerGame).setup().get();
        idle();
        // The starter's board shows the joiner at seat 3 and the joiner's board shows the starter
        // at seat 1, matching my_player 3 and 1.
        assertEquals("Ravi", ((TextView) gameA.findViewById(R.id.fragment_player3)).getText().toString());
        assertEquals("Asha", ((TextView) gameB.findViewById(R.id.fragment_player1)).getText().toString());
    }

    @Test
    public void friendScreensRefuseNoNameAndBadCodes() {
        GamePrefs.setUserName("");
        OnlineFriendActivity friend = Robolectric.buildActivity(OnlineFriendActivity.class).setup().get();
        EditText nameEdit = friend.findViewById(R.id.ed_name);
        // Both buttons are pressed with the field blank. Each is refused, leaving the field's
        // error and starting no screen.
        friend.findViewById(R.id.startbtn).performClick();
        friend.findViewById(R.id.joinbtn).performClick();
        assertEquals("Please Enter", nameEdit.getError().toString());
        assertNull(next());

        use("phone-a");
        GamePrefs.setUserName("Asha");
        String code = openRoom(Robolectric.buildActivity(StartOnlineFriendActivity.class));
        // The code next to the real one, wrapping 9999 to 1000 so it stays four digits: 4821 gives
        // 4822, 9999 gives 1000.
        String unknown = code.equals("9999") ? "1000" : String.valueOf(Integer.parseInt(code) + 1);
        // A bare intent carrying only the name; building the join screen with it supplies the
        // component.
        Intent join = new Intent().putExtra("playerName", "Asha");

        submit(join, unknown);
        assertEquals("Invalid Code! or Your Friend left the Game", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        DatabaseReference old = FirebaseDatabase.getInstance().getReference("sessions").child(unknown);
        // A room with a p1 and a start time two days old, so the same code is now refused as
        // expired rather than unknown.
        old.child("p1").setValue("phone-x");
        old.child("start_time").setValue(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L);
        submit(join, unknown);
        assertEquals("The code has expired. Please generate a new code.", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        // Still phone-a, the room's own p1, so its own code is refused.
        submit(join, code);
        assertEquals("You can't join a game started by you.", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        use("phone-b");
        submit(join, code);
        // phone-b joins: its own game starts at once, and the starter's starts after idle.
        assertTrue(next() != null);
        idle();
        assertTrue(next() != null);
        use("phone-c");
        // A third phone finds p2 already written and is refused, and p2 stays phone-b.
        submit(join, code);
        assertEquals("The Game has already started. Please generate a new code.", ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(next());
        assertEquals("phone-b", Devices.read("sessions/" + code + "/p2").getValue());
    }
}
