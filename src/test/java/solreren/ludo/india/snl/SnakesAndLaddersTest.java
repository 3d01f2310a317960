/*
 * Drives the snakes-and-ladders screen reached from the home screen's button, checking that a dice
 * tap moves only the player whose turn it is, that ladder and snake cells carry a token to their
 * other end, and that the first to land exactly on 100 wins. Each test gets a fresh game from the
 * @Before step. As the expected positions show, play(n) moves the current player n cells and hands
 * the turn to the other player, so consecutive calls alternate between players 1 and 2.
 */
package solreren.ludo.india.snl;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import solreren.ludo.india.R;
import solreren.ludo.india.ui.activity.SplashScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SnakesAndLaddersTest {
    private SplashActivity game;
    private ViewGroup screen;

    @Before
    public void openFromHome() {
        SplashScreen home = Robolectric.buildActivity(SplashScreen.class).setup().get();
        home.findViewById(R.id.btnSnkLad).performClick();
        game = Robolectric.buildActivity(SplashActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The screen is the first child of the content view: the status text at child 0, the board
        // at 1 and the dice at 2.
        screen = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String status() {
        return ((TextView) screen.getChildAt(0)).getText().toString();
    }

    @Test
    public void diceTapMovesThePlayerAndPassesTheTurn() {
        assertTrue(screen.getChildAt(1) instanceof BoardView);
        DiceView dice = (DiceView) screen.getChildAt(2);
        assertEquals(1, game.getPosition(1));
        assertEquals(1, game.getPosition(2));
        // the dice's face is drawn once its surface exists
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(dice)).getFakeSurfaceHolder();
        // The fake holder does not announce its surface by itself, so every registered callback is
        // told here, as the system would do once the surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertFalse(dice.willNotDraw());

        dice.performClick();
        // The move is posted to the main looper, so it runs here before the positions and the
        // status are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(1, game.getPosition(1));
        assertEquals(1, game.getPosition(2));
        assertEquals("Player 2: tap the dice", status());
    }

    @Test
    public void laddersLiftAndSnakesDropToTheirOtherEnd() {
        // Player 1 goes from 1 to 4 and the ladder there lifts it to 14; player 2 then rolls 5 and
        // stays on 6; player 1 rolls 3 to 17 and the snake drops it to 7.
        game.play(3);
        assertEquals(14, game.getPosition(1));
        game.play(5);
        assertEquals(6, game.getPosition(2));
        game.play(3);
        assertEquals(7, game.getPosition(1));
    }

    @Test
    public void theFirstToReachExactlyHundredWins() {
        int[] player1 = {3, 6, 1, 6, 3, 5, 6, 4};
        int[] player2 = {1, 1, 2, 1, 1, 1, 1, 1};
        for (int i = 0; i < player1.length; i++) {
            game.play(player1[i]);
            game.play(player2[i]);
        }
        // 97 + 4 would pass 100, so player 1 stayed
        assertEquals(97, game.getPosition(1));
        game.play(3);
        assertEquals(100, game.getPosition(1));
        assertEquals("Player 1 wins!", status());
        // After the win the next roll belongs to player 2, and it still moves.
        game.play(2);
        assertEquals(32, game.getPosition(2));
    }
}
