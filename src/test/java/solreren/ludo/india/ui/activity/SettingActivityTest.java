/*
 * Checks that the settings screen stores its choices in GamePrefs when it pauses and shows them
 * again on a later visit. It also checks that the stored names label the seats in both the
 * friends' game and the board against the computer, and that unticking the only ticked opening
 * rule ticks the other one.
 */
package solreren.ludo.india.ui.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import solreren.ludo.india.R;
import solreren.ludo.india.prefs.GamePrefs;
import solreren.ludo.india.ui.activity.gactivity.LudoGameActivity;
import solreren.ludo.india.ui.activity.gactivity.MatchChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void settingsAreSavedShownAgainAndTheNamesLabelTheSeats() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        // Sound starts enabled, so one tap turns it off; ticking rb1 lets a token open on a 1.
        settings.findViewById(R.id.btn_sound).performClick();
        assertFalse(GamePrefs.isSoundEnabled());
        settings.findViewById(R.id.rb1).performClick();
        assertTrue(GamePrefs.getCanPlayerOpenOn1());
        ((EditText) settings.findViewById(R.id.et_p1)).setText("Asha");
        ((EditText) settings.findViewById(R.id.et_p3)).setText("Ravi");
        ((EditText) settings.findViewById(R.id.et_p4)).setText("Meena");
        ((EditText) settings.findViewById(R.id.et_pc)).setText("Robo");
        // The typed names are stored when the screen pauses; player 2's empty field keeps the
        // default "Player 2".
        controller.pause();
        assertEquals("Asha", GamePrefs.getPlayer1Name());
        assertEquals("Player 2", GamePrefs.getPlayer2Name());
        assertEquals("Ravi", GamePrefs.getPlayer3Name());
        assertEquals("Meena", GamePrefs.getPlayer4Name());
        assertEquals("Robo", GamePrefs.getComputerName());
        // With opening on 1 added to the default opening on 6 the board mode is 16; with only
        // opening on 6, the second test finds 6.
        assertEquals(16, GamePrefs.getBoardMode());

        // A later visit shows the stored names, and keeps them when only the sound changes.
        ActivityController<SettingActivity> again = Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals("Asha", ((EditText) again.get().findViewById(R.id.et_p1)).getText().toString());
        assertEquals("Robo", ((EditText) again.get().findViewById(R.id.et_pc)).getText().toString());
        // Changing only the sound on the second visit must not overwrite the names loaded into the
        // fields.
        again.get().findViewById(R.id.btn_sound).performClick();
        again.pause();
        assertEquals("Asha", GamePrefs.getPlayer1Name());
        assertEquals("Robo", GamePrefs.getComputerName());

        MatchChatActivity friends = Robolectric.buildActivity(MatchChatActivity.class, new Intent().putExtra("numberOfPlayer", 4)).setup().get();
        int[] labels = {R.id.fragment_player1, R.id.fragment_player2, R.id.fragment_player3, R.id.fragment_player4};
        String[] names = {"Asha", "Player 2", "Ravi", "Meena"};
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(names[seat], ((TextView) friends.findViewById(labels[seat])).getText().toString());
        }

        // Against the computer with the user on seat 3, seat 1 shows the stored computer name and
        // seat 3 shows "You".
        Intent game = new Intent().putExtra("vsComp", true).putExtra("numberOfPlayer", 4).putExtra("userPlayNum", 3);
        LudoGameActivity board = Robolectric.buildActivity(LudoGameActivity.class, game).setup().get();
        assertEquals("Robo", ((TextView) board.findViewById(R.id.fragment_player1)).getText().toString());
        assertEquals("You", ((TextView) board.findViewById(R.id.fragment_player3)).getText().toString());
    }

    @Test
    public void untickingTheLastOpeningRuleTicksTheOther() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        CheckBox onOne = controller.get().findViewById(R.id.rb1);
        CheckBox onSix = controller.get().findViewById(R.id.rb6);
        assertFalse(onOne.isChecked());
        assertTrue(onSix.isChecked());
        // Unticking opening on 6 while opening on 1 is off swaps the two ticks, and unticking
        // opening on 1 swaps them back, so one rule always stays ticked.
        onSix.performClick();
        assertTrue(onOne.isChecked());
        assertFalse(onSix.isChecked());
        onOne.performClick();
        assertTrue(onSix.isChecked());
        assertFalse(onOne.isChecked());
        // Only the ticks shown at pause are stored.
        controller.pause();
        assertFalse(GamePrefs.getCanPlayerOpenOn1());
        assertTrue(GamePrefs.getCanPlayerOpenOn6());
        assertEquals(6, GamePrefs.getBoardMode());
    }
}
