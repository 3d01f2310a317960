/*
 * Runs two LudoOnlineActivity instances as two phones on one game, switching between them with
 * Devices.use. It checks that only the phone owning the current seat can roll or move, that a roll
 * appears only after it has been written to games/4321 and read back, and that both phones then
 * show the same face and the same token placement. A second test checks that a game on one device
 * applies a roll tap at once and writes nothing under games. @Before empties games, so each test
 * starts with no game node.
 */
package solreren.ludo.india.board;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import solreren.ludo.india.R;
import solreren.ludo.india.ui.activity.LudoMainSubActivity;
import solreren.ludo.india.ui.activity.gactivity.LudoOnlineActivity;
import solreren.ludo.india.ui.activity.gactivity.MatchChatActivity;
import solreren.ludo.india.ui.activity.oactivity.Devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solreren.ludo.india.ui.activity.oactivity.Devices.idle;
import static solreren.ludo.india.ui.activity.oactivity.Devices.use;

@RunWith(RobolectricTestRunner.class)
public class GameSyncTest {
    private static final int[] FACES = {R.drawable.one, R.drawable.two, R.drawable.three,
            R.drawable.four, R.drawable.five, R.drawable.six};
    private static final int[] TOKENS = {R.id.fragment_red1, R.id.fragment_red2, R.id.fragment_red3,
            R.id.fragment_red4, R.id.fragment_blue1, R.id.fragment_blue2, R.id.fragment_blue3, R.id.fragment_blue4};

    @Before
    public void emptyServer() {
        Devices.clear("games");
    }

    private static int face(Activity game) {
        // Returns the resource id the dice view's drawable was made from, which matches one of
        // FACES once a roll is shown.
        return shadowOf(((ImageView) game.findViewById(R.id.fragment_roll)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(Activity game, int id) {
        View view = game.findViewById(id);
        // The view must be clickable before the tap, so a tap that "does nothing" here is a
        // clickable view ignored by the game.
        assertTrue(view.isClickable());
        view.performClick();
    }

    private static int[] place(Activity game, int id) {
        // A token's placement is its margins; equal margins on both phones mean the same cell.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) game.findViewById(id).getLayoutParams();
        return new int[]{params.leftMargin, params.topMargin};
    }

    @Test
    public void eachPhonePlaysOnlyItsOwnSeatAndBothShowTheSameRollAndMove() throws Exception {
        // startOn "1" means only a 1 brings a token out of its yard.
        Intent online = new Intent().putExtra("session_code", "4321").putExtra("numberOfPlayer", 2)
                .putExtra("startOn", "1");
        // Activities built after use belong to that phone until use is called again.
        use("phone-a");
        Activity a = Robolectric.buildActivity(LudoOnlineActivity.class, new Intent(online).putExtra("my_player", 1)).setup().get();
        use("phone-b");
        Activity b = Robolectric.buildActivity(LudoOnlineActivity.class, new Intent(online).putExtra("my_player", 3)).setup().get();
        idle();
        GameBoard board = Games.board(a);

        // Seat 1 rolls first: phone b's dice does nothing, phone a's reaches the server.
        tap(b, R.id.fragment_roll);
        idle();
        // Phone b's tap wrote nothing, so the game node does not exist yet.
        assertFalse(Devices.read("games/4321").exists());
        tap(a, R.id.fragment_roll);
        // The tap only reaches the server; the roll shows once it comes back, on both phones.
        assertEquals(R.drawable.icon, face(a));
        idle();
        // The dice is stored as a Long; a 5 gives FACES[4].
        long dice = (Long) Devices.read("games/4321/dice").getValue();
        assertEquals(FACES[(int) dice - 1], face(a));
        assertEquals(face(a), face(b));

        // Each phone rolls on its own seat's turn until a 1 lets a token out of its yard and passes the turn.
        int token = 0;
        Activity roller = a;
        for (int i = 0; token == 0 && i < 200; i++) {
            for (int id : TOKENS) {
                // The scan looks only at phone b, whichever phone rolled; a clickable token there
                // ends the loop.
                if (b.findViewById(id).isClickable()) {
                    token = id;
                }
            }
            if (token == 0) {
                // A second of looper time lets the previous roll's effects finish before the next
                // tap.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // Seat 1 belongs to phone a (my_player 1), and any other seat to phone b.
                roller = board.turnIndex % 4 == 1 ? a : b;
                tap(roller, R.id.fragment_roll);
                idle();
                assertEquals(face(a), face(b));
            }
        }
        // The other phone's tap on the rolled seat's token does nothing; the roller's moves it on both.
        int[] yard = place(a, token);
        assertArrayEquals(yard, place(b, token));
        tap(roller == a ? b : a, token);
        // Three seconds is enough for a move to be drawn, so an unchanged placement shows that the
        // other phone's tap moved nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertArrayEquals(yard, place(a, token));
        tap(roller, token);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(Arrays.equals(yard, place(a, token)));
        assertArrayEquals(place(a, token), place(b, token));
    }

    @Test
    public void aGameOnOneDeviceAppliesTapsAtOnce() {
        LudoMainSubActivity players = Robolectric.buildActivity(LudoMainSubActivity.class).setup().get();
        players.findViewById(R.id.btnLudoTwoPlayer).performClick();
        // The game is built from Devices.next() after the two-player click, as a local game with
        // no session code.
        Activity game = Robolectric.buildActivity(MatchChatActivity.class, Devices.next()).setup().get();
        idle();
        tap(game, R.id.fragment_roll);
        // Unlike the online game, the face changes at the tap itself, with no round trip to the
        // server.
        assertNotEquals(R.drawable.icon, face(game));
        idle();
        // A local game leaves the database untouched: no games node exists.
        assertFalse(Devices.read("games").exists());
    }
}
