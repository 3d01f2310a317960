/*
 * Plays whole games through GameBoard in Robolectric and checks dice faces, turn order, token
 * positions, captures, home entry, winning, rank, name labels and sounds. Games are opened either
 * by clicking menu buttons or directly with intent extras; several tests place tokens with a
 * GameItem passed to resume. Choreographer frames are paused, so token animations advance only
 * while Games.idle moves the test clock. The seat whose turn it is follows turnIndex % 4: 1 is red
 * and 3 is blue.
 */
package solreren.ludo.india.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import solreren.ludo.india.R;
import solreren.ludo.india.database.LudoRepository;
import solreren.ludo.india.model.GameItem;
import solreren.ludo.india.prefs.GamePrefs;
import solreren.ludo.india.ui.activity.LudoMainSubActivity;
import solreren.ludo.india.ui.activity.LudoMainSubCompActivity;
import solreren.ludo.india.ui.activity.gactivity.LudoGameActivity;
import solreren.ludo.india.ui.activity.gactivity.LudoOnlineActivity;
import solreren.ludo.india.ui.activity.gactivity.MatchChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {
    /**
     * Indexed by dice value minus one, so a roll of 4 must show FACES[3], R.drawable.four.
     */
    private static final int[] FACES = {R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six};

    /** Animations advance with the clock of the test rather than moving it on by themselves. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private static ActivityController<? extends Activity> twoFriends() throws Exception {
        // The game is reached the way a user reaches it: the button click, then Games.openNext on
        // the menu.
        Activity menu = Robolectric.buildActivity(LudoMainSubActivity.class).setup().get();
        menu.findViewById(R.id.btnLudoTwoPlayer).performClick();
        return Games.openNext(menu);
    }

    private static int inYard(GameBoard b) {
        int count = 0;
        for (int position : Games.positions(b)) {
            // A position of 0 counts as the yard; a captured token also goes back to 0.
            count += position == 0 ? 1 : 0;
        }
        return count;
    }

    private static SoundPool soundPool() throws Exception {
        // The private field is read by name, so renaming it breaks this test when it runs, not
        // when it compiles.
        Field pool = SoundPlayer.class.getDeclaredField("pool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(SoundManager.player);
    }

    @Test
    public void friendsPlayByTappingTheDiceAndTokensAndASecondGameRunsAsTheFirst() throws Exception {
        // Each round opens a new game after the previous one is destroyed, so any state the first
        // game leaves behind would show up in the second.
        for (int round = 0; round < 2; round++) {
            ActivityController<? extends Activity> game = twoFriends();
            Dialog rule = ShadowDialog.getLatestDialog();
            assertTrue(((CheckBox) rule.findViewById(R.id.cb_six)).isChecked());
            assertEquals(View.GONE, rule.findViewById(R.id.ll_one).getVisibility());
            rule.findViewById(R.id.btn_dialog_start_game).performClick();
            final GameBoard b = Games.board(game.get());
            // Only the first token offered is tapped, so red 1 or blue 1 past its entry cell has
            // moved along the track; the dice coming back means that move has finished.
            BooleanSupplier moved = () -> (b.redPos1 > 1 || b.bluePos1 > 27) && b.rollButton.isClickable();
            // Each pass taps the dice when it is ready, checks the face, taps a token if one is
            // offered, and idles 100 ms. At most 1000 passes are made.
            for (int i = 0; i < 1000 && !moved.getAsBoolean(); i++) {
                if (b.rollButton.isClickable()) {
                    b.rollButton.performClick();
                    assertEquals(FACES[b.diceValue - 1], shadowOf(b.rollButton.getDrawable()).getCreatedFromResId());
                }
                int yard = inYard(b);
                Games.tapOfferedToken(b);
                // A token leaves the yard only on a 6 here, because the rule dialog left only the
                // six rule on.
                if (inYard(b) < yard) {
                    assertEquals(6, b.diceValue);
                }
                Games.idle(100);
            }
            assertTrue("round " + round, moved.getAsBoolean());
            game.get().onBackPressed();
            game.pause().stop().destroy();
            // Gives the destroyed game's pending work two seconds to run before the next round
            // starts.
            Games.idle(2000);
        }
    }

    @Test
    public void theOpeningRuleComesFromTheStartOnExtraElseTheSettingsAndASixRollsAgain() throws Exception {
        // With no startOn extra, both settings are read, so both opening rules are checked in the
        // dialog.
        GamePrefs.setCanPlayerOpenOn1(true);
        GamePrefs.setCanPlayerOpenOn6(true);
        GameBoard b = Games.board(Games.open(MatchChatActivity.class, new Intent().putExtra("numberOfPlayer", 2)).get());
        assertTrue(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_one)).isChecked());
        assertTrue(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_six)).isChecked());
        // A 1 can open a token with the one rule on, so red tokens are offered. Moving red 1 puts
        // it on cell 1, and without a six the turn passes to blue.
        b.rollDice(1);
        assertTrue(TokenAnimator.isActive(b.redToken1) && TokenAnimator.isActive(b.redToken4));
        b.moveToken(R.id.fragment_red1);
        assertEquals(1, b.redPos1);
        Games.idle(1000);
        assertEquals(3, b.turnIndex);

        // startOn "1" overrides the settings: the six row is hidden, and a 6 cannot open red, yet
        // it still gives red another roll, so turnIndex stays 1.
        b = Games.board(Games.open(MatchChatActivity.class, new Intent().putExtra("numberOfPlayer", 2).putExtra("startOn", "1")).get());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_six).getVisibility());
        b.rollDice(6);
        assertFalse(b.redToken1.isClickable());
        Games.idle(1000);
        assertEquals(1, b.turnIndex);
        assertTrue(b.rollButton.isClickable());
        b.rollDice(1);
        b.moveToken(R.id.fragment_red2);
        assertEquals(1, b.redPos2);
        Games.idle(1000);
        assertEquals(3, b.turnIndex);
    }

    @Test
    public void tokensRunTheTrackAndSendAnotherColourHomeExceptOnASafeCell() throws Exception {
        GameBoard b = Games.board(Games.open(MatchChatActivity.class, new Intent().putExtra("numberOfPlayer", 2)).get());
        GameItem at = new GameItem();
        // Fields left unassigned stay 0, so every other token starts in its yard; turn 3 gives the
        // first roll to blue.
        at.p11 = 2;
        at.p12 = 9;
        at.p31 = 50;
        at.p32 = 5;
        at.turn = 3;
        b.resume(at);
        // Blue 1 from 50 by 4 goes past 52 onto 2, where red 1 stands; blue then rolls again.
        b.rollDice(4);
        // Two blue tokens can move, so rolling alone moves neither; the tap does.
        assertEquals(50, b.bluePos1);
        b.blueToken1.performClick();
        // bluePos1 holds its destination as soon as the tap lands, while the capture shows only
        // after the animation.
        assertEquals(2, b.bluePos1);
        Games.idle(1500);
        assertEquals(0, b.redPos1);
        // A captured token's view returns to 1.5 cells from the left edge; with cellSize 40 that
        // is a leftMargin of 60.
        assertEquals(3 * b.cellSize / 2, ((RelativeLayout.LayoutParams) b.redToken1.getLayoutParams()).leftMargin);
        assertEquals(3, b.turnIndex);

        // Blue 2 from 5 by 4 joins red 2 on the safe cell 9, and the turn passes to red.
        b.rollDice(4);
        b.blueToken2.performClick();
        Games.idle(1500);
        assertEquals(9, b.bluePos2);
        assertEquals(9, b.redPos2);
        // turnIndex rises by 2 per handover without wrapping, from 3 to 5, so the seat is read as
        // turnIndex % 4, which gives 1, red.
        assertEquals(5, b.turnIndex);
    }

    @Test
    public void tokensEnterTheirHomeColumnAndAllFourHomeWinTheResumedGame() throws Exception {
        GameItem saved = new GameItem();
        // The saved game is picked up again through the gameId extra. Three blue tokens sit on 306
        // and blue 4 on 303.
        saved.gameId = 77;
        saved.matchType = "2player";
        saved.startOn = "6";
        saved.p11 = 49;
        saved.p31 = saved.p32 = saved.p33 = 306;
        saved.p34 = 303;
        saved.turn = 3;
        new LudoRepository().saveGame(saved);
        ActivityController<? extends Activity> game = Games.open(LudoGameActivity.class, new Intent().putExtra("vsComp", true)
                .putExtra("numberOfPlayer", 2).putExtra("userPlayNum", 3).putExtra("gameId", 77));
        GameBoard b = Games.board(game.get());
        // 4 would take blue 4 past its final cell 306; red 1 from 49 by 5 enters its home column.
        b.rollDice(4);
        // 303 + 4 = 307 goes past 306, so no blue token can move and the turn passes to red at 5.
        assertFalse(b.blueToken4.isClickable());
        Games.idle(600);
        assertEquals(5, b.turnIndex);
        b.rollDice(5);
        // 49 + 5 would pass red's track end, so red 1 goes into its home column as 103.
        assertEquals(103, b.redPos1);
        Games.idle(1500);
        // 7 % 4 = 3 gives blue the turn again; a 3 then takes blue 4 from 303 to 306, and all four
        // blue tokens are home.
        assertEquals(7, b.turnIndex);
        b.rollDice(3);
        Games.idle(1000);

        assertTrue(b.gameOver);
        Dialog winner = ShadowDialog.getLatestDialog();
        assertEquals("Congratulation ", ((TextView) winner.findViewById(R.id.tv_dialog_header_winner)).getText().toString());
        assertEquals("Your #Rank 950", ((TextView) winner.findViewById(R.id.tv_dialog_rank)).getText().toString());
        assertEquals(950, GamePrefs.getRank());
        // A finished game is deleted, so no 2player game remains in the repository.
        assertTrue(new LudoRepository().getGamesByMatchType("2player").isEmpty());
        winner.findViewById(R.id.btn_dialog_winner_ok).performClick();
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void theComputerSeatsRollByThemselvesAndThePlayersSeatWaits() throws Exception {
        Activity menu = Robolectric.buildActivity(LudoMainSubCompActivity.class).setup().get();
        menu.findViewById(R.id.btnLudoVsCompMultiplayer).performClick();
        GameBoard b = Games.board(Games.openNext(menu).get());
        Games.idle(300);
        // Red, at index 1, moves first, and the hand hint has not started bouncing yet.
        assertEquals(1, b.turnIndex);
        assertEquals(1f, b.handImage.getScaleX(), 0f);
        // Waits up to 300 × 100 ms for the player's blue seat with its dice ready, skipping the
        // computer's turns.
        for (int i = 0; i < 300 && !(b.turnIndex % 4 == 3 && b.rollButton.isClickable()); i++) {
            Games.idle(100);
        }
        assertTrue(b.turnIndex % 4 == 3 && b.rollButton.isClickable());
        int turn = b.turnIndex;
        Games.idle(100);
        // The hint shows on the first five turns only, and bounces on the player's seat alone.
        if (b.handImage.getVisibility() == View.VISIBLE) {
            assertNotEquals(1f, b.handImage.getScaleX(), 0f);
        }
        // Five seconds with no tap leave the turn and the dice unchanged, so the player's seat
        // never rolls by itself.
        Games.idle(5000);
        assertEquals(turn, b.turnIndex);
        assertTrue(b.rollButton.isClickable());
    }

    @Test
    public void theComputerMovesOneOfSeveralTokensWhileThePlayerChooses() throws Exception {
        GameBoard b = Games.board(Games.open(LudoGameActivity.class, new Intent().putExtra("vsComp", true)
                .putExtra("numberOfPlayer", 2).putExtra("userPlayNum", 3)).get());
        GameItem at = new GameItem();
        // Red sits on 5 and 10 and blue on 30 and 33; turn 1 lets the computer's red roll first.
        at.p11 = 5;
        at.p12 = 10;
        at.p31 = 30;
        at.p32 = 33;
        at.turn = 1;
        b.resume(at);
        // The computer's red moves one of its two tokens by itself; the player's blue waits for a tap.
        b.rollDice(2);
        // With a 2, the computer moved red 1 from 5 to 7 and left red 2 on 10.
        assertEquals(7, b.redPos1);
        assertEquals(10, b.redPos2);
        Games.idle(1000);
        b.rollDice(2);
        Games.idle(1000);
        assertEquals(30, b.bluePos1);
        assertEquals(33, b.bluePos2);
        // Both blue tokens are offered and neither has moved; the tap moves blue 2 from 33 to 35.
        assertTrue(TokenAnimator.isActive(b.blueToken1) && TokenAnimator.isActive(b.blueToken2));
        b.blueToken2.performClick();
        assertEquals(35, b.bluePos2);
    }

    @Test
    public void theOtherPlayersNameLabelsTheBoardAndTheWinnerDialog() throws Exception {
        // Clears earlier game data, so the online game starts from an empty node.
        FirebaseDatabase.getInstance().getReference("games").removeValue();
        // session_code becomes the game id. my_player 1 puts "You" on seat 1, and p2Name labels
        // seat 3.
        ActivityController<? extends Activity> game = Games.open(LudoOnlineActivity.class, new Intent()
                .putExtra("session_code", "4321").putExtra("my_player", 1).putExtra("numberOfPlayer", 2)
                .putExtra("p2Name", "Asha").putExtra("startOn", "6"));
        GameBoard b = Games.board(game.get());
        assertEquals("You", ((TextView) game.get().findViewById(R.id.fragment_player1)).getText().toString());
        assertEquals("Asha", ((TextView) game.get().findViewById(R.id.fragment_player3)).getText().toString());
        Dialog winner = Games.win(b, 3);
        assertEquals("Asha Won the Game", ((TextView) winner.findViewById(R.id.tv_dialog_message_winner)).getText().toString());
        // The dialog names the winner from the seat 3 label, and the rank is read back from
        // GamePrefs after the loss.
        assertEquals(1075, GamePrefs.getRank());
        game.pause().stop().destroy();

        // Without the other player's name, the winning seat's label names the winner.
        GamePrefs.setComputerName("Robo");
        b = Games.board(Games.open(LudoGameActivity.class, new Intent().putExtra("vsComp", true)
                .putExtra("numberOfPlayer", 2).putExtra("userPlayNum", 3)).get());
        winner = Games.win(b, 1);
        assertEquals("Robo Won the Game", ((TextView) winner.findViewById(R.id.tv_dialog_message_winner)).getText().toString());
    }

    @Test
    public void stepAndArrivalSoundsPlayOnlyWhileTheSoundIsOn() throws Exception {
        ActivityController<? extends Activity> game = twoFriends();
        final GameBoard b = Games.board(game.get());
        // Shadow of the pool in use before the sound toggle; both sounds should be played during
        // the first move.
        ShadowSoundPool sounds = shadowOf(soundPool());
        Games.playUntil(b, () -> (b.redPos1 > 1 || b.bluePos1 > 27) && b.rollButton.isClickable());
        assertTrue(sounds.wasResourcePlayed(R.raw.success_1));
        assertTrue(sounds.wasResourcePlayed(R.raw.drop_1));

        game.get().findViewById(R.id.fragment_btn_sound).performClick();
        assertFalse(GamePrefs.isSoundEnabled());
        // The pool is read again after the toggle. The assertFalse calls below hold only if the
        // player now holds another pool, since the old one has already played both sounds.
        ShadowSoundPool silent = shadowOf(soundPool());
        final int[] before = Games.positions(b);
        // Keeps playing until any token position differs from the copy taken before and the dice
        // is ready again.
        Games.playUntil(b, () -> !Arrays.equals(before, Games.positions(b)) && b.rollButton.isClickable());
        assertFalse(silent.wasResourcePlayed(R.raw.success_1));
        assertFalse(silent.wasResourcePlayed(R.raw.drop_1));
    }
}
