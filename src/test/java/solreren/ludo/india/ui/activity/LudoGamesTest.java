/*
 * Plays Ludo through the menus. Against the computer, a game starts at once until a game of that
 * player count has been saved; after that, the menu opens a list offering the saved game or a
 * fresh one. Leaving a game saves it, and choosing it from the list restores every token, the turn
 * and the game id. On one device, the friends' screen shows only the seats in play. leave() backs
 * out of a game and lets two seconds of posted work run before the next step reads what was saved.
 */
package solreren.ludo.india.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;

import solreren.ludo.india.R;
import solreren.ludo.india.board.GameBoard;
import solreren.ludo.india.board.Games;
import solreren.ludo.india.database.LudoRepository;
import solreren.ludo.india.model.GameItem;
import solreren.ludo.india.ui.activity.gactivity.LudoGameActivity;
import solreren.ludo.india.ui.activity.gactivity.MatchChatActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LudoGamesTest {

    @Before
    public void pauseFrames() {
        // With frames paused, frame callbacks advance only as far as the tests' idling moves the
        // main looper's clock.
        ShadowChoreographer.setPaused(true);
    }

    private static void leave(ActivityController<? extends Activity> game) {
        // The back press comes first so the screen handles leaving while it is still alive; the
        // lifecycle is then run to its end.
        game.get().onBackPressed();
        game.pause().stop().destroy();
        Games.idle(2000);
    }

    /**
     * A token's place on the board as "left,top", so two placements compare as one string.
     */
    private static String margins(ImageView token) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) token.getLayoutParams();
        return params.leftMargin + "," + params.topMargin;
    }

    private static ListView savedGames(ActivityController<? extends Activity> list) {
        ListView rows = list.get().findViewById(R.id.lv_game);
        // Makes the list build its rows, so that child counts and item clicks work without a
        // layout pass.
        shadowOf(rows).populateItems();
        return rows;
    }

    @Test
    public void againstTheComputerAGameStartsAtOnceUntilOneOfThatKindIsSavedThenTheListOffersIt() throws Exception {
        Activity menu = Robolectric.buildActivity(LudoMainSubCompActivity.class).setup().get();
        menu.findViewById(R.id.btnLudoVsCompTwoPlayer).performClick();
        ActivityController<? extends Activity> game = Games.openNext(menu);
        assertTrue(game.get() instanceof LudoGameActivity);
        GameBoard b = Games.board(game.get());
        // The two-player game seats red and blue only.
        assertTrue(b.redActive && b.blueActive && !b.greenActive && !b.yellowActive);
        int gameId = b.gameId;
        leave(game);

        // Only a two-player game is saved, so the multiplayer button still starts a game directly.
        menu.findViewById(R.id.btnLudoVsCompMultiplayer).performClick();
        assertEquals(LudoGameActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // With a two-player game saved, the same button now opens the list, with one row showing
        // the last play time.
        menu.findViewById(R.id.btnLudoVsCompTwoPlayer).performClick();
        ActivityController<? extends Activity> list = Games.openNext(menu);
        ListView rows = savedGames(list);
        assertEquals(1, rows.getChildCount());
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_list_game_title)).getText().toString().startsWith("Last Play : "));

        // The title starts a fresh game: no game id, but still two players.
        list.get().findViewById(R.id.tv_game_title).performClick();
        Intent fresh = shadowOf(list.get()).getNextStartedActivity();
        assertFalse(fresh.hasExtra("gameId"));
        assertEquals(2, fresh.getIntExtra("numberOfPlayer", 0));
        // Choosing the row passes the saved game's id to the game screen.
        shadowOf(rows).performItemClick(0);
        assertEquals(gameId, shadowOf(list.get()).getNextStartedActivity().getIntExtra("gameId", 0));
    }

    @Test
    public void leavingAGameAgainstTheComputerSavesItAndChoosingItPutsEveryTokenAndTheTurnBack() throws Exception {
        Activity menu = Robolectric.buildActivity(LudoMainSubCompActivity.class).setup().get();
        menu.findViewById(R.id.btnLudoVsCompMultiplayer).performClick();
        ActivityController<? extends Activity> game = Games.openNext(menu);
        final GameBoard b = Games.board(game.get());
        // Left when the player's dice waits, so no move is under way.
        Games.playUntil(b, () -> Arrays.stream(Games.positions(b)).filter(p -> p > 0).count() >= 2
                && b.turnIndex % 4 == 3 && b.rollButton.isClickable());
        // The board's state is captured now, because leaving ends the game screen.
        int[] positions = Games.positions(b);
        ImageView[] tokens = Games.tokens(b);
        int turn = b.turnIndex;
        leave(game);
        // The saved game keeps the time it was left, as the list shows it, and a game id with no
        // row finds nothing.
        LudoRepository games = new LudoRepository();
        GameItem saved = games.getGamesByMatchType("4playerVsComp").get(0);
        assertEquals(saved.lastPlayTime, games.getGame("" + saved.gameId).lastPlayTime);
        assertNull(games.getGame("" + (saved.gameId + 1)));

        menu.findViewById(R.id.btnLudoVsCompMultiplayer).performClick();
        ActivityController<? extends Activity> list = Games.openNext(menu);
        // The list's first row is the game just left, and the board it opens is compared with the
        // captured one.
        shadowOf(savedGames(list)).performItemClick(0);
        GameBoard resumed = Games.board(Games.openNext(list.get()).get());
        assertArrayEquals(positions, Games.positions(resumed));
        for (int i = 0; i < positions.length; i++) {
            final int position = positions[i];
            // Tokens sharing a cell are drawn stacked while played, so only lone ones compare.
            if (position == 0 || Arrays.stream(positions).filter(p -> p == position).count() == 1) {
                assertEquals(margins(tokens[i]), margins(Games.tokens(resumed)[i]));
            }
        }
        assertEquals(turn, resumed.turnIndex);
        assertEquals(b.gameId, resumed.gameId);
        // Resuming reused the saved row, leaving one game of this kind.
        assertEquals(1, new LudoRepository().getGamesByMatchType("4playerVsComp").size());
    }

    /**
     * Each button opens the friends' screen; a seat's label and first token are visible only if
     * the seat's digit is in the matching playing string. For example, with "13" seats 1 and 3
     * show and 2 and 4 are gone. Every label reads "Player n" when no names are set.
     */
    @Test
    public void onOneDeviceTwoToFourFriendsPlayOnlyTheirColours() throws Exception {
        Activity menu = Robolectric.buildActivity(LudoMainSubActivity.class).setup().get();
        int[] buttons = {R.id.btnLudoMultiplayer, R.id.btnLudoThreePlayer, R.id.btnLudoTwoPlayer};
        String[] playing = {"1234", "123", "13"};
        int[] labels = {R.id.fragment_player1, R.id.fragment_player2, R.id.fragment_player3, R.id.fragment_player4};
        int[] tokens = {R.id.fragment_red1, R.id.fragment_green1, R.id.fragment_blue1, R.id.fragment_yellow1};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            ActivityController<? extends Activity> game = Games.openNext(menu);
            assertTrue(game.get() instanceof MatchChatActivity);
            for (int seat = 1; seat <= 4; seat++) {
                int shown = playing[i].contains("" + seat) ? View.VISIBLE : View.GONE;
                TextView label = game.get().findViewById(labels[seat - 1]);
                // The message joins the seats in play with the seat checked, for example "132".
                assertEquals(playing[i] + seat, shown, label.getVisibility());
                assertEquals(shown, game.get().findViewById(tokens[seat - 1]).getVisibility());
                assertEquals("Player " + seat, label.getText().toString());
            }
            leave(game);
        }
    }
}
