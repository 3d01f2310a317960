/*
 * Checks public matchmaking: a named phone waits in a room under public_room, a second phone joins
 * it, and both get the online board. Left-over rooms are cleared, blank names are refused, and a
 * phone left alone falls back to a game against the computer. enter drives the name field and the
 * dice-rule dialog with both 6 and 1 ticked, so each match it starts carries startOn "both".
 * Phones differ only by the ANDROID_ID set with use, and database answers land only on idle.
 */
package solreren.ludo.india.ui.activity.oactivity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import solreren.ludo.india.R;
import solreren.ludo.india.prefs.GamePrefs;
import solreren.ludo.india.ui.activity.gactivity.LudoGameActivity;
import solreren.ludo.india.ui.activity.gactivity.LudoOnlineActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static solreren.ludo.india.ui.activity.oactivity.Devices.idle;
import static solreren.ludo.india.ui.activity.oactivity.Devices.next;
import static solreren.ludo.india.ui.activity.oactivity.Devices.use;

@RunWith(RobolectricTestRunner.class)
public class PublicMatchTest {

    @Before
    public void emptyServer() {
        Devices.clear("public_room", "games");
    }

    /** A phone with no saved name: its name, then the dice-rule dialog's start. */
    private ActivityController<PublicOnlineActivity> enter(String name) {
        GamePrefs.setUserName("");
        ActivityController<PublicOnlineActivity> screen = Robolectric.buildActivity(PublicOnlineActivity.class).setup();
        ((EditText) screen.get().findViewById(R.id.ed_name)).setText(name);
        screen.get().findViewById(R.id.btn_star_game).performClick();
        Dialog diceRule = ShadowDialog.getLatestDialog();
        CheckBox six = diceRule.findViewById(R.id.cb_six);
        CheckBox one = diceRule.findViewById(R.id.cb_one);
        // performClick toggles the box, so 1 is clicked only when it is unticked; clicking a
        // ticked box would untick it.
        if (!one.isChecked()) {
            // A fresh install shows 6 ticked; ticking 1 too asks for both.
            assertTrue(six.isChecked());
            one.performClick();
        }
        assertTrue(six.isChecked() && one.isChecked());
        diceRule.findViewById(R.id.btn_dialog_start_game).performClick();
        // The start button closes the dialog, and the room is written on the following idle.
        assertFalse(diceRule.isShowing());
        return screen;
    }

    @Test
    public void aSecondPhoneJoinsTheWaitingRoom() {
        Devices.oldGames();
        use("phone-a");
        ActivityController<PublicOnlineActivity> first = enter("Asha");
        idle();
        // One room exists while the first phone waits alone.
        assertEquals(1, Devices.read("public_room").getChildrenCount());

        use("phone-b");
        ActivityController<PublicOnlineActivity> second = enter("Ravi");
        idle();
        // The starter's game comes off first, because it is started last, after the starter sees
        // the joiner.
        Intent starterGame = next();
        Intent joinerGame = next();
        // Both screens have finished; as they go, their countdowns stop and their rooms are given up.
        assertTrue(first.get().isFinishing() && second.get().isFinishing());
        first.pause().stop().destroy();
        second.pause().stop().destroy();

        assertEquals(LudoOnlineActivity.class.getName(), joinerGame.getComponent().getClassName());
        assertEquals(3, joinerGame.getIntExtra("my_player", 0));
        assertEquals("Asha", joinerGame.getStringExtra("p1Name"));
        assertEquals(LudoOnlineActivity.class.getName(), starterGame.getComponent().getClassName());
        assertEquals(1, starterGame.getIntExtra("my_player", 0));
        assertEquals("Ravi", starterGame.getStringExtra("p2Name"));
        assertEquals(joinerGame.getStringExtra("session_code"), starterGame.getStringExtra("session_code"));
        // The two ticks from enter reach both boards as "both".
        assertEquals("both", starterGame.getStringExtra("startOn"));
        assertEquals("both", joinerGame.getStringExtra("startOn"));
        // The game under the session's code was cleared despite oldGames, and public_room is empty
        // once both screens are destroyed, because each gives its room up.
        assertFalse(Devices.read("games/" + starterGame.getStringExtra("session_code")).exists());
        assertFalse(Devices.read("public_room").exists());
    }

    @Test
    public void fullStaleHalfWrittenAndOwnRoomsAreRemovedOneByOneAndAWaitingRoomIsJoined() {
        Devices.leftRooms("public_room", "phone-a");
        use("phone-a");
        GamePrefs.setUserName("Asha");
        // With a saved name the screen searches at once, skipping the name step and the dice-rule
        // dialog.
        ActivityController<PublicOnlineActivity> screen = Robolectric.buildActivity(PublicOnlineActivity.class).setup();
        idle();
        Intent game = next();
        screen.pause().stop().destroy();
        assertEquals(LudoOnlineActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("5555", game.getStringExtra("session_code"));
        // The host name comes from the joined room's p1name, which leftRooms wrote as Host 5555.
        assertEquals("Host 5555", game.getStringExtra("p1Name"));
        Devices.assertLeftRoomsRemoved("public_room");
    }

    @Test
    public void aBlankNameIsRefused() {
        PublicOnlineActivity screen = Robolectric.buildActivity(PublicOnlineActivity.class).setup().get();
        screen.findViewById(R.id.btn_star_game).performClick();
        // The settings button is pressed blank too; both presses leave the same error and write no
        // room.
        screen.findViewById(R.id.iv_setting).performClick();
        assertEquals("Please Enter", ((EditText) screen.findViewById(R.id.ed_name)).getError().toString());
        idle();
        assertFalse(Devices.read("public_room").exists());
    }

    @Test
    public void withNobodyComingTheCountdownStartsAGameAgainstTheComputer() throws Exception {
        use("phone-a");
        GamePrefs.setUserName("Asha");
        ActivityController<PublicOnlineActivity> alone = Robolectric.buildActivity(PublicOnlineActivity.class).setup();
        // The countdown is a java.util.Timer: about 29 seconds of real time.
        Intent game = null;
        // Polls for up to 40 s of real time, idling the main looper every 250 ms so work handed to
        // it runs. game stays null if nothing starts, and the assertions below then fail.
        for (long end = System.currentTimeMillis() + 40000; game == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(250);
            idle();
            game = next();
        }
        alone.pause().stop().destroy();
        assertEquals(LudoGameActivity.class.getName(), game.getComponent().getClassName());
        // The fallback game is flagged vsComp, puts the player at 3, and takes its p1Name from the
        // twelve listed names.
        assertTrue(game.getBooleanExtra("vsComp", false));
        assertEquals(3, game.getIntExtra("userPlayNum", 0));
        assertTrue(Arrays.asList("Aarav", "Vivaan", "Aditya", "Ishaan", "Diya", "Ananya", "Saanvi",
                "Kavya", "Rohan", "Priya", "Arjun", "Meera").contains(game.getStringExtra("p1Name")));
    }
}
