/*
 * Checks the coin-bet matchmaking screen end to end on two phones that share one process, one
 * database and one set of preferences. Each step switches the phone with use before building a
 * screen, lets queued database answers land with idle, and then pops the started game screens with
 * next, so these calls must come in that order. The bet helper types into whichever dialog is
 * newest and presses OK. Every charge and payout from either phone lands in the one GamePrefs
 * wallet.
 */
package solreren.ludo.india.ui.activity.oactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import solreren.ludo.india.R;
import solreren.ludo.india.board.Games;
import solreren.ludo.india.prefs.GamePrefs;
import solreren.ludo.india.ui.activity.gactivity.LudoOnlineActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static solreren.ludo.india.ui.activity.oactivity.Devices.idle;
import static solreren.ludo.india.ui.activity.oactivity.Devices.next;
import static solreren.ludo.india.ui.activity.oactivity.Devices.use;

@RunWith(RobolectricTestRunner.class)
public class CoinMatchTest {

    @Before
    public void emptyServer() {
        // Both nodes start empty, so room counts and missing games reflect only what each test
        // writes.
        Devices.clear("public_room3", "games");
    }

    /** The bet dialog of a phone with a saved name; returns the dialog after its OK with the bet. */
    private static Dialog bet(String coins) {
        // The newest dialog is used, so a refused bet, which leaves the same dialog open, is
        // retyped into that dialog on the next call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_bit_coin)).setText(coins);
        dialog.findViewById(R.id.btn_dialog_bit_ok).performClick();
        return dialog;
    }

    @Test
    public void bothWalletsPayTheLowerBetAndTheWinnerTakesBothStakes() throws Exception {
        // Both phones of this test share one set of preferences, so one wallet pays both bets.
        Devices.oldGames();
        GamePrefs.setCoins(100);
        GamePrefs.setUserName("Asha");
        use("phone-a");
        ActivityController<CoinOnlineGame> first = Robolectric.buildActivity(CoinOnlineGame.class).setup();
        bet("50");
        idle();
        // With one phone waiting there is exactly one room, and the game stored under its code has
        // been removed when the room opened, even though oldGames had filled every code from 1000
        // to 9999.
        DataSnapshot rooms = Devices.read("public_room3");
        assertEquals(1, rooms.getChildrenCount());
        assertFalse(Devices.read("games/" + rooms.getChildren().iterator().next().getKey()).exists());

        use("phone-b");
        ActivityController<CoinOnlineGame> second = Robolectric.buildActivity(CoinOnlineGame.class).setup();
        // The second bet is lower, and the match runs at 20, the lower of 50 and 20, for both
        // seats.
        bet("20");
        idle();
        // next pops the most recently started screen, so the starter's game comes off first,
        // because it launches only after the starter sees the joiner.
        Intent starterGame = next();
        Intent joinerGame = next();
        first.pause().stop().destroy();
        second.pause().stop().destroy();

        assertEquals(LudoOnlineActivity.class.getName(), joinerGame.getComponent().getClassName());
        assertEquals(3, joinerGame.getIntExtra("my_player", 0));
        assertEquals(LudoOnlineActivity.class.getName(), starterGame.getComponent().getClassName());
        assertEquals(1, starterGame.getIntExtra("my_player", 0));
        assertEquals(starterGame.getStringExtra("session_code"), joinerGame.getStringExtra("session_code"));
        assertEquals(20, joinerGame.getIntExtra("coin", 0));
        assertEquals(20, starterGame.getIntExtra("coin", 0));
        // Each seat's stake came out of the shared wallet: 100 − 20 − 20 leaves 60.
        assertEquals(100 - 20 - 20, GamePrefs.getCoins());

        // Seat 1 wins on both phones: the winner's wallet takes both stakes, the other's nothing.
        use("phone-a");
        Activity starter = Games.open(LudoOnlineActivity.class, starterGame).get();
        use("phone-b");
        Activity joiner = Games.open(LudoOnlineActivity.class, joinerGame).get();
        for (Activity phone : new Activity[]{starter, joiner}) {
            Dialog winner = Games.win(Games.board(phone), 1);
            // Both boards report 100: the winning seat's payout of 2 × 20 takes 60 to 100, and the
            // losing seat adds nothing.
            assertEquals("100", ((TextView) winner.findViewById(R.id.tv_dialog_coin_balance)).getText().toString());
        }
        assertEquals(100 - 20 - 20 + 2 * 20, GamePrefs.getCoins());
    }

    @Test
    public void fullStaleHalfWrittenAndOwnRoomsAreRemovedOneByOneAndAWaitingRoomIsJoined() {
        // leftRooms writes four rooms to be cleared (full, half-written, two days old, and this
        // phone's own) ahead of two waiting rooms, 5555 and 6666, each with a bet of 10.
        Devices.leftRooms("public_room3", "phone-a");
        GamePrefs.setCoins(100);
        GamePrefs.setUserName("Asha");
        use("phone-a");
        ActivityController<CoinOnlineGame> screen = Robolectric.buildActivity(CoinOnlineGame.class).setup();
        bet("20");
        idle();
        Intent game = next();
        screen.pause().stop().destroy();
        assertEquals(LudoOnlineActivity.class.getName(), game.getComponent().getClassName());
        // The first waiting room is joined, and the match runs at its 10 coins rather than the 20
        // bet, so the wallet goes from 100 to 90.
        assertEquals("5555", game.getStringExtra("session_code"));
        assertEquals(10, game.getIntExtra("coin", 0));
        assertEquals(90, GamePrefs.getCoins());
        Devices.assertLeftRoomsRemoved("public_room3");
    }

    @Test
    public void theBetDialogRefusesBadBets() {
        GamePrefs.setCoins(500);
        GamePrefs.setUserName("Asha");
        Robolectric.buildActivity(CoinOnlineGame.class).setup();
        // bet, wallet, the dialog's answer
        String[][] refusals = {
                {"", "500", "Please Bit Coin In This Game"},
                {"0", "500", "You must put Coin for this match"},
                {"100", "500", "You Can't bit more then 500"},
                {"31", "30", "You Can't bit more then 30"}};
        // Each row sets the wallet, then types the bet. A refusal keeps the dialog showing and
        // puts the row's message on the bet field as its error.
        for (String[] refusal : refusals) {
            GamePrefs.setCoins(Integer.parseInt(refusal[1]));
            Dialog dialog = bet(refusal[0]);
            assertTrue(refusal[0], dialog.isShowing());
            assertEquals(refusal[2], ((EditText) dialog.findViewById(R.id.et_dialog_bit_coin)).getError().toString());
        }
        // After every refusal, no room reached the database and the wallet still holds the last
        // row's 30, so no refused bet is charged.
        idle();
        assertFalse(Devices.read("public_room3").exists());
        assertEquals(30, GamePrefs.getCoins());
    }
}
