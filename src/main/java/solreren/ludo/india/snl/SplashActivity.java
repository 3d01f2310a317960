package solreren.ludo.india.snl;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import solreren.ludo.india.board.AppUtils;

/**
 * Snakes & Ladders for two players on BoardView. A tap on the DiceView rolls for the player whose
 * turn it is; a snake's head or a ladder's foot moves them to its other end, and the first to
 * reach 100 wins. A roll that would pass 100 leaves the player where they are.
 */
public class SplashActivity extends Activity {
    private static final int[][] SNAKES = {{17, 7}, {54, 34}, {62, 19}, {64, 60}, {87, 36}, {93, 73}, {95, 75}, {98, 79}};
    private static final int[][] LADDERS = {{4, 14}, {9, 31}, {21, 42}, {28, 84}, {51, 67}, {72, 91}, {80, 99}};

    /** Snakes and ladders by the cell they start from; BoardView draws them all. */
    private final HashMap<Integer, Link> links = new HashMap<>();
    private BoardView boardView;
    private DiceView diceView;
    private TextView statusText;
    private final int[] positions = {1, 1};
    private int turn = 0;
    private boolean won;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        HashMap<Integer, Integer> ladders = new HashMap<>();
        for (int[] snake : SNAKES) {
            links.put(snake[0], new Link(snake[0], snake[1], Color.RED));
        }
        for (int[] ladder : LADDERS) {
            links.put(ladder[0], new Link(ladder[0], ladder[1], Color.GREEN));
            ladders.put(ladder[0], ladder[1]);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.DKGRAY);
        statusText = new TextView(this);
        statusText.setTextColor(Color.WHITE);
        statusText.setTextSize(20);
        int width = getResources().getDisplayMetrics().widthPixels;
        boardView = new BoardView(this, links, ladders);
        diceView = new DiceView(this);
        int diceSize = width / 4;
        layout.addView(statusText);
        layout.addView(boardView, new LinearLayout.LayoutParams(width, width));
        layout.addView(diceView, new LinearLayout.LayoutParams(diceSize, diceSize));
        setContentView(layout);
        diceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(AppUtils.rollDice());
            }
        });
        showTurn();
    }

    /**
     * Moves the player whose turn it is by dice, follows a snake or a ladder from where they land,
     * and passes the turn on. Nothing moves once a player has won.
     */
    public void play(int dice) {
        if (won) {
            return;
        }
        diceView.setDiceValue(dice);
        int position = positions[turn] + dice;
        if (position <= 100) {
            Link link = links.get(position);
            positions[turn] = link == null ? position : link.target;
        }
        boardView.setPlayerPositions(positions[0], positions[1]);
        if (positions[turn] == 100) {
            won = true;
            statusText.setText("Player " + (turn + 1) + " wins!");
        } else {
            turn = 1 - turn;
            showTurn();
        }
    }

    public int getPosition(int player) {
        return positions[player - 1];
    }

    private void showTurn() {
        statusText.setText("Player " + (turn + 1) + ": tap the dice");
    }
}
