package solreren.ludo.india.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import solreren.ludo.india.model.GameItem;
import solreren.ludo.india.ui.fragment.GameFragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the screens a test follows and plays a game through its dice and tokens.
 */
public class Games {

    /**
     * Lets time pass in small steps, so that a task a delayed task posts runs when it is due (one
     * idleFor would run such chains one link per call).
     */
    public static void idle(long millis) {
        for (long passed = 0; passed < millis; passed += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Opens a screen and lets it draw its first frame, in which the game page is laid out. */
    public static ActivityController<? extends Activity> open(Class<? extends Activity> screen, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        idle(50);
        return controller;
    }

    /** Opens the activity that from started last, with the intent it was given. */
    public static ActivityController<? extends Activity> openNext(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The board of a game screen's GameFragment. */
    public static GameBoard board(Activity game) throws Exception {
        Object fragment = ((AppCompatActivity) game).getSupportFragmentManager().getFragments().get(0);
        Field field = GameFragment.class.getDeclaredField("gameScreen");
        field.setAccessible(true);
        return (GameBoard) field.get(fragment);
    }

    public static ImageView[] tokens(GameBoard b) {
        return new ImageView[]{b.redToken1, b.redToken2, b.redToken3, b.redToken4, b.greenToken1, b.greenToken2,
                b.greenToken3, b.greenToken4, b.blueToken1, b.blueToken2, b.blueToken3, b.blueToken4,
                b.yellowToken1, b.yellowToken2, b.yellowToken3, b.yellowToken4};
    }

    public static int[] positions(GameBoard b) {
        return new int[]{b.redPos1, b.redPos2, b.redPos3, b.redPos4, b.greenPos1, b.greenPos2, b.greenPos3, b.greenPos4,
                b.bluePos1, b.bluePos2, b.bluePos3, b.bluePos4, b.yellowPos1, b.yellowPos2, b.yellowPos3, b.yellowPos4};
    }

    /**
     * Puts seat 1 (red) or seat 3 (blue) one step short of all four tokens home, rolls the 1 that
     * wins, and gives the winner dialog.
     */
    public static Dialog win(GameBoard b, int seat) {
        GameItem at = new GameItem();
        if (seat == 1) {
            at.p11 = at.p12 = at.p13 = 106;
            at.p14 = 105;
        } else {
            at.p31 = at.p32 = at.p33 = 306;
            at.p34 = 305;
        }
        at.turn = seat;
        b.resume(at);
        b.rollDice(1);
        idle(1000);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the first token the board offers; false when it offers none. */
    public static boolean tapOfferedToken(GameBoard b) {
        for (ImageView token : tokens(b)) {
            if (TokenAnimator.isActive(token)) {
                return token.performClick();
            }
        }
        return false;
    }

    /**
     * Plays as a person would until done: taps the dice when it waits for a person (every seat on
     * one device, the player's seat against the computer), then the first token offered.
     */
    public static void playUntil(GameBoard b, BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            if (b.rollButton.isClickable() && (!b.vsComputer || b.turnIndex % 4 == b.humanSeat % 4)) {
                b.rollButton.performClick();
            }
            tapOfferedToken(b);
            idle(100);
        }
        assertTrue(done.getAsBoolean());
    }
}
