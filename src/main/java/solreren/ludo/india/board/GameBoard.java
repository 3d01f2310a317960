/*
 * Drives one Ludo board on screen: it sizes and places the dice, hand, labels, arrows and sixteen
 * token views from the screen width, keeps each token's position as an int, and runs the turn
 * loop. setUp must run first, then optionally resume. startTurn places the dice for the seat at
 * turnIndex % 4 and, on a computer seat, taps it after a second. rollDice, given the rolled value,
 * offers or picks that seat's movable tokens, and moveToken updates the position fields and hands
 * the animation to TokenAnimator. TokenAnimator's MoveListener callbacks re-enable the dice
 * through delayHandler and check for a winner, while taps on tokens and the dice are only
 * forwarded to the GameSync listener.
 */
package solreren.ludo.india.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import solreren.ludo.india.R;
import solreren.ludo.india.database.LudoRepository;
import solreren.ludo.india.model.GameItem;
import solreren.ludo.india.prefs.GamePrefs;

public class GameBoard {
    /**
     * Cast to Activity for runOnUiThread, isFinishing and the winner dialog, so it must be an
     * Activity.
     */
    public Context context;
    private View rootView;
    private String logTag="GAME VIEW";
    /**
     * 0 selects the four local player names in bindPlayerLabels; any other value selects the user
     * and friendName labels. It is also the key, as a decimal string, of the saved game deleted
     * when someone wins.
     */
    public  int gameId;
    /**
     * Shown on the friend's label and, when non-empty, named as the winner whatever colour wins
     * (see winnerName).
     */
    public  String friendName;
    /**
     * A coin match's stake, which each player paid; the winner takes both. 0 in other games.
     */
    public int coin;

    /**
     * boardTop plus half the screen width: with boardTop 395 and width 1080 it is 935, the
     * vertical middle of the board in pixels.
     */
    public int boardCenterX;
    private Handler uiHandler;

    /**
     * Pointer shown over the dice by showHand and hidden by rollDice.
     */
    public ImageView handImage;
    /**
     * Receives every tap on a token or the dice, and the computer's automatic roll. It must be set
     * through setTokenListener before the first turn, since both handlers call it without
     * checking.
     */
    private GameSync tokenListener;

    /**
     * True for a game against the computer; then every seat other than humanSeat is played by
     * computerChoice and computerRoll.
     */
    public boolean vsComputer;
    /**
     * 2 or 3 makes startTurn skip seats; any other value lets all four seats play.
     */
    public int playerMode;
    /**
     * The local player's seat number, compared with turnIndex modulo 4 (1 red, 2 green, 3 blue, 0
     * yellow).
     */
    public int humanSeat;

    /**
     * Labels 1 to 4 belong to red, green, blue and yellow in that order, as showActiveTokens and
     * the winner check pair them.
     */
    private TextView playerLabel1;
    private TextView playerLabel2;
    private TextView playerLabel3;
    private TextView playerLabel4;

    public ImageView profileImageOne;
    public ImageView profileImageTwo;
    /**
     * Shrink-and-grow pulse on the dice, 1900 ms in all, started by startTurn and ended by
     * rollDice and stopAllAnimations.
     */
    public AnimatorSet rollAnimator;
    public ImageView  rollButton;
    /**
     * Set false and then true within startTurn, so it ends true once the dice is placed for the
     * new seat.
     */
    public boolean diceReady;
    /**
     * Turn counter whose value modulo 4 picks the seat: 1 red, 2 green, 3 blue, 0 yellow. rollDice
     * adds one after a roll below 6, so a 6 keeps the same seat.
     */
    public int turnIndex;
    /**
     * Set once a colour has all four tokens home; computerRoll stops rolling after that.
     */
    public boolean gameOver;
    /**
     * handShownCount counts how many times showHand has displayed the hand.
     */
    public int previousTurn, diceValue, handShownCount = 0;
    /**
     * All in pixels and set by layoutViews: cellSize is one of the 15 columns of the square board,
     * halfCell is half of it, and boardTop is the gap above the board. For example, a 1080 px
     * width gives 72 and 36.
     */
    public int cellSize, halfCell, boardTop, screenHeight, screenWidth;
    /**
     * Each token's place: 0 in its yard, 1 to 52 on the shared track, then its colour's home
     * column at 101-106, 201-206, 301-306 or 401-406, where x06 is the final cell. Tokens enter
     * the track at 1 (red), 14 (green), 27 (blue) and 40 (yellow).
     */
    public int redPos1 = 0, redPos2 = 0, redPos3 = 0, redPos4 = 0, greenPos1 = 0, greenPos2 = 0, greenPos3 = 0, greenPos4 = 0,
           bluePos1 = 0, bluePos2 = 0, bluePos3 = 0, bluePos4 = 0,
           yellowPos1 = 0, yellowPos2 = 0, yellowPos3 = 0, yellowPos4 = 0;
    /**
     * Created in setUp and used for the delayed dice enable and the computer roll, so neither may
     * be scheduled before setUp.
     */
    private Handler delayHandler;
    /**
     * Which colours take part. showActiveTokens shows and racks only these colours' tokens and
     * labels, so the flags must be set before setUp.
     */
    public boolean redActive, greenActive, blueActive, yellowActive;
    /**
     * Bound in layoutViews by the fragment_ colour ids, which moveToken, returnToYard and the
     * reset methods switch on.
     */
    public ImageView redToken1, redToken2, redToken3, redToken4,
            greenToken1, greenToken2, greenToken3, greenToken4,
            blueToken1, blueToken2, blueToken3, blueToken4,
            yellowToken1, yellowToken2, yellowToken3, yellowToken4;
    /**
     * Endless slow spins marking the tokens a roll can move; setUpAnimations builds them and
     * stopAllAnimations ends them.
     */
    public ObjectAnimator redSpin1, redSpin2, redSpin3, redSpin4, greenSpin1, greenSpin2, greenSpin3, greenSpin4,
            blueSpin1, blueSpin2, blueSpin3, blueSpin4, yellowSpin1, yellowSpin2, yellowSpin3, yellowSpin4;

    /**
     * Dice values that let yard tokens be offered (see rollDice). It is not assigned in this
     * class, so it is set from outside before rolling.
     */
    public int [] openingDice;
    /**
     * Only stores its arguments; nothing is bound or measured until setUp.
     */
    public GameBoard(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;


    }





    /**
     * Offers each red token the roll can move by giving it tokenClickHandler. A yard token is
     * offered only when modBoard is true, a token on 106 never, and a token the roll would carry
     * past 106 never. Example with dice 4, red at 0, 0, 103, 20 and modBoard false: the yard
     * tokens fail the first test, 103 + 4 = 107 exceeds 106, so only the fourth token is offered.
     */
    private void enableRedMoves(boolean modBoard) {
        if ((redPos1 > 0||modBoard) && redPos1 != 106 && redPos1 + diceValue <= 106)
            redToken1.setOnClickListener(tokenClickHandler);
        if ((redPos2 > 0||modBoard) && redPos2 != 106 && redPos2 + diceValue <= 106)
            redToken2.setOnClickListener(tokenClickHandler);
        if ((redPos3 > 0||modBoard) && redPos3 != 106 && redPos3 + diceValue <= 106)
            redToken3.setOnClickListener(tokenClickHandler);
        if ((redPos4 > 0||modBoard) && redPos4 != 106 && redPos4 + diceValue <= 106)
            redToken4.setOnClickListener(tokenClickHandler);


        // setOnClickListener makes a view clickable, and stopAllAnimations clears clickability
        // whenever a move begins, so clickable tokens here are this roll's offers. With none
        // offered, the dice passes on after 500 ms.
        if(!redToken1.isClickable()&&!redToken2.isClickable()&&!redToken3.isClickable()&&!redToken4.isClickable()){
          scheduleDiceEnable(500);
        }else {
            // Spins the red tokens that TokenAnimator.isActive accepts.
            startTokenAnimations(1);
            // When TokenAnimator picks a token, or the computer picks one for its seat, it moves at
            // once. Every device of an online game has the same roll, so each moves it itself.
            ImageView token = TokenAnimator.findMovableToken(redToken1, redToken2, redToken3, redToken4);
            if (token == null) {
                token = computerChoice(redToken1, redToken2, redToken3, redToken4);
            }
            if (token != null) {
                moveToken(token.getId());
            }
        }
    }

    /**
     * Sizes each label to four cells by one and puts red's and green's in the board's top row,
     * blue's and yellow's in the bottom row (boardTop + 14 cells), then fills in the names. It
     * needs cellSize and boardTop, so layoutViews must run first.
     */
    private void bindPlayerLabels(View root) {
        playerLabel1 = root.findViewById(R.id.fragment_player1);
        playerLabel2 = root.findViewById(R.id.fragment_player2);
        playerLabel3 = root.findViewById(R.id.fragment_player3);
        playerLabel4 = root.findViewById(R.id.fragment_player4);


        playerLabel1.getLayoutParams().height = (cellSize);
        playerLabel1.getLayoutParams().width = (4 * cellSize);
        playerLabel2.getLayoutParams().height = (cellSize);
        playerLabel2.getLayoutParams().width = (4 * cellSize);
        playerLabel3.getLayoutParams().height = (cellSize);
        playerLabel3.getLayoutParams().width = (4 * cellSize);
        playerLabel4.getLayoutParams().height = (cellSize);
        playerLabel4.getLayoutParams().width = (4 * cellSize);

        // Red's and yellow's labels start one cell from the left and green's and blue's ten cells
        // in, so each four-cell label spans columns 1-4 or 10-13.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerLabel1.getLayoutParams();
        params.leftMargin = (1 * cellSize);
        params.topMargin = (boardTop);
        playerLabel1.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) playerLabel2.getLayoutParams();
        params.leftMargin = (10 * cellSize);
        params.topMargin = (boardTop);
        playerLabel2.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) playerLabel3.getLayoutParams();
        params.leftMargin = (10 * cellSize);
        params.topMargin = (boardTop + 14 * cellSize);
        playerLabel3.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) playerLabel4.getLayoutParams();
        params.leftMargin = (1 * cellSize);
        params.topMargin = (boardTop + 14 * cellSize);
        playerLabel4.setLayoutParams(params);

        // Against the computer the local player's name is always on blue's label, whatever
        // humanSeat holds.
        if (vsComputer) {
            playerLabel1.setText(GamePrefs.getComputerName());
            playerLabel2.setText(GamePrefs.getComputerName());
            playerLabel3.setText("You");
            playerLabel4.setText(GamePrefs.getComputerName());
        } else {
            // gameId 0 names all four seats from GamePrefs. Otherwise only labels 1 and 3 are
            // filled, swapping the user and the friend by humanSeat, and "You" or "Friend" is used
            // when a name is empty.
            if(gameId==0){
                playerLabel1.setText(GamePrefs.getPlayer1Name());
                playerLabel2.setText(GamePrefs.getPlayer2Name());
                playerLabel3.setText(GamePrefs.getPlayer3Name());
                playerLabel4.setText(GamePrefs.getPlayer4Name());
            }
            else {
                if (humanSeat == 1) {
                    playerLabel1.setText(TextUtils.isEmpty(GamePrefs.getUserName()) ? "You" : GamePrefs.getUserName());
                    playerLabel3.setText(TextUtils.isEmpty(friendName) ? "Friend" : friendName);
                } else {
                    playerLabel3.setText(TextUtils.isEmpty(GamePrefs.getUserName()) ? "You" : GamePrefs.getUserName());
                    playerLabel1.setText(TextUtils.isEmpty(friendName) ? "Friend" : friendName);
                }
            }
        }
    }

    /**
     * Same rules as red, bounded by green's final cell 206. Green at 203 is offered only on a roll
     * of 1 to 3, and a track token such as 45 is offered on any roll, since 45 + 6 stays far below
     * 206.
     */
    private void enableGreenMoves(boolean modBoard) {
        if ((greenPos1 > 0||modBoard) && greenPos1 != 206 && greenPos1 + diceValue <= 206)
            greenToken1.setOnClickListener(tokenClickHandler);
        if ((greenPos2 > 0||modBoard) && greenPos2 != 206 && greenPos2 + diceValue <= 206)
            greenToken2.setOnClickListener(tokenClickHandler);
        if ((greenPos3 > 0||modBoard) && greenPos3 != 206 && greenPos3 + diceValue <= 206)
            greenToken3.setOnClickListener(tokenClickHandler);
        if ((greenPos4 > 0||modBoard) && greenPos4 != 206 && greenPos4 + diceValue <= 206)
            greenToken4.setOnClickListener(tokenClickHandler);

        // No green token is offered, so the next turn begins after 500 ms.
        if(!greenToken1.isClickable()&&!greenToken2.isClickable()&&!greenToken3.isClickable()&&!greenToken4.isClickable()){
            scheduleDiceEnable(500);
        }else {
            // Spins green's movable tokens, then moves at once when TokenAnimator or the computer
            // picks one.
            startTokenAnimations(2);
            ImageView token = TokenAnimator.findMovableToken(greenToken1, greenToken2, greenToken3, greenToken4);
            if (token == null) {
                token = computerChoice(greenToken1, greenToken2, greenToken3, greenToken4);
            }
            if (token != null) {
                moveToken(token.getId());
            }
        }
    }

    /**
     * Blue's version, bounded by 306. A token on 302 accepts rolls up to 4, and a yard token is
     * offered only when modBoard is true.
     */
    private void enableBlueMoves(boolean modBoard) {
        if ((bluePos1 > 0||modBoard) && bluePos1 != 306 && bluePos1 + diceValue <= 306)
            blueToken1.setOnClickListener(tokenClickHandler);
        if ((bluePos2 > 0||modBoard) && bluePos2 != 306 && bluePos2 + diceValue <= 306)
            blueToken2.setOnClickListener(tokenClickHandler);
        if ((bluePos3 > 0||modBoard) && bluePos3 != 306 && bluePos3 + diceValue <= 306)
            blueToken3.setOnClickListener(tokenClickHandler);
        if ((bluePos4 > 0||modBoard) && bluePos4 != 306 && bluePos4 + diceValue <= 306)
            blueToken4.setOnClickListener(tokenClickHandler);

        if(!blueToken1.isClickable()&&!blueToken2.isClickable()&&!blueToken3.isClickable()&&!blueToken4.isClickable()){
            scheduleDiceEnable(500);
        }else {
            // Spins blue's movable tokens, then moves one at once when TokenAnimator or the
            // computer picks it.
            startTokenAnimations(3);
            ImageView token = TokenAnimator.findMovableToken(blueToken1, blueToken2, blueToken3, blueToken4);
            if (token == null) {
                token = computerChoice(blueToken1, blueToken2, blueToken3, blueToken4);
            }
            if (token != null) {
                moveToken(token.getId());
            }
        }
    }

    /**
     * Yellow's version, bounded by 406. A token already on 406 is never offered, and one on 404
     * only on rolls of 1 or 2.
     */
    private void enableYellowMoves(boolean modBoard) {
        if ((yellowPos1 > 0||modBoard) && yellowPos1 != 406 && yellowPos1 + diceValue <= 406)
            yellowToken1.setOnClickListener(tokenClickHandler);
        if ((yellowPos2 > 0||modBoard) && yellowPos2 != 406 && yellowPos2 + diceValue <= 406)
            yellowToken2.setOnClickListener(tokenClickHandler);
        if ((yellowPos3 > 0||modBoard) && yellowPos3 != 406 && yellowPos3 + diceValue <= 406)
            yellowToken3.setOnClickListener(tokenClickHandler);
        if ((yellowPos4 > 0||modBoard) && yellowPos4 != 406 && yellowPos4 + diceValue <= 406)
            yellowToken4.setOnClickListener(tokenClickHandler);


        // No yellow token is offered, so the next turn begins after 500 ms.
        if(!yellowToken1.isClickable()&&!yellowToken2.isClickable()&&!yellowToken3.isClickable()&&!yellowToken4.isClickable()){
           scheduleDiceEnable(500);
        }else {
            // Spins yellow's movable tokens, then moves one at once when TokenAnimator or the
            // computer picks it.
            startTokenAnimations(4);
            ImageView token = TokenAnimator.findMovableToken(yellowToken1, yellowToken2, yellowToken3, yellowToken4);
            if (token == null) {
                token = computerChoice(yellowToken1, yellowToken2, yellowToken3, yellowToken4);
            }
            if (token != null) {
                moveToken(token.getId());
            }
        }
    }



    /**
     * The winner as the dialog names them: the other player's name where the game has one, else
     * the winning seat's label (the computer's name, or the seat's player name).
     */
    private String winnerName(TextView seatLabel) {
        return TextUtils.isEmpty(friendName) ? seatLabel.getText().toString() : friendName;
    }

    /**
     * True on a seat the computer plays: in a game against it, every seat but humanSeat.
     */
    private boolean isComputerTurn() {
        // Comparing modulo 4 lets turnIndex run past 4: turnIndex 7 with humanSeat 3 is the
        // human's turn.
        return vsComputer && turnIndex % 4 != humanSeat % 4;
    }

    /**
     * On the computer's seat, the first token that can move; otherwise null, as the player picks.
     */
    private ImageView computerChoice(ImageView... tokens) {
        if (isComputerTurn()) {
            // Takes tokens in the order passed, 1 to 4, so the computer moves the lowest-numbered
            // token that TokenAnimator.isActive accepts.
            for (ImageView token : tokens) {
                if (TokenAnimator.isActive(token)) {
                    return token;
                }
            }
        }
        return null;
    }

    /**
     * The computer's seat rolls by itself, unless its dice was tapped already, while its game is
     * on screen.
     */
    private Runnable computerRoll = new Runnable() {
        @Override
        public void run() {
            // rollDice makes the dice unclickable, so a dice already rolled by hand is not rolled
            // again. The finishing check stops rolls after the screen closes.
            if (!gameOver && rollButton.isClickable() && !((Activity) context).isFinishing()) {
                // Goes the same way as a tap on the dice, through the listener, rather than
                // calling rollDice directly.
                tokenListener.onPieceTapped(R.id.fragment_roll);
            }
        }
    };

    /**
     * Puts every token where a saved game left it and gives the turn to whoever had it. Runs after
     * setUp, which has put all tokens in their yards.
     */
    public void resume(GameItem game) {
        // Copies the saved positions first, because the arrays below and all later moves read
        // these fields.
        redPos1 = game.p11; redPos2 = game.p12; redPos3 = game.p13; redPos4 = game.p14;
        greenPos1 = game.p21; greenPos2 = game.p22; greenPos3 = game.p23; greenPos4 = game.p24;
        bluePos1 = game.p31; bluePos2 = game.p32; bluePos3 = game.p33; bluePos4 = game.p34;
        yellowPos1 = game.p41; yellowPos2 = game.p42; yellowPos3 = game.p43; yellowPos4 = game.p44;
        ImageView[] tokens = {redToken1, redToken2, redToken3, redToken4, greenToken1, greenToken2, greenToken3, greenToken4,
                blueToken1, blueToken2, blueToken3, blueToken4, yellowToken1, yellowToken2, yellowToken3, yellowToken4};
        int[] positions = {redPos1, redPos2, redPos3, redPos4, greenPos1, greenPos2, greenPos3, greenPos4,
                bluePos1, bluePos2, bluePos3, bluePos4, yellowPos1, yellowPos2, yellowPos3, yellowPos4};
        // Yard tokens (position 0) are skipped, as setUp has already racked them; each other token
        // is placed straight on its cell.
        for (int i = 0; i < tokens.length; i++) {
            if (positions[i] > 0) {
                TokenAnimator.placeToken(tokens[i], positions[i], moveCallback);
            }
        }
        // The next startTurn uses this value to place the dice for the saved seat.
        turnIndex = game.turn;
    }

    /**
     * Shared by the dice and every offered token. It only forwards the tapped view's id, so the
     * listener decides what a tap does.
     */
    View.OnClickListener tokenClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tokenListener.onPieceTapped(v.getId());
        }
    };

    /**
     * Posts enableDiceRunnable, which starts the next turn. delayMillis is 500 after a roll with
     * no move and 300 after a move finishes.
     */
    private void scheduleDiceEnable(int delayMillis) {
        delayHandler.postDelayed(enableDiceRunnable, delayMillis);
        Log.d(logTag, "setDiceClickableDelay: ");
    }

    /**
     * Hands the turn back to the seat recorded by rollDice and racks the token in its own yard by
     * matching its id to a colour. An id that belongs to no colour changes only turnIndex.
     */
    private void returnToYard(ImageView token) {
        int id = token.getId();
        turnIndex=previousTurn;
        if(id==R.id.fragment_red1||id==R.id.fragment_red2||id==R.id.fragment_red3||id==R.id.fragment_red4)
            resetRedToken(token);
        else if(id==R.id.fragment_green1||id==R.id.fragment_green2||id==R.id.fragment_green3||id==R.id.fragment_green4)
            resetGreenToken(token);
        else if(id==R.id.fragment_blue1||id==R.id.fragment_blue2||id==R.id.fragment_blue3||id==R.id.fragment_blue4)
            resetBlueToken(token);
        else if(id==R.id.fragment_yellow1||id==R.id.fragment_yellow2||id==R.id.fragment_yellow3||id==R.id.fragment_yellow4)
            resetYellowToken(token);
    }

    /**
     * colorIndex uses seat numbering, 1 red to 4 yellow; any other value starts nothing.
     */
    private void startTokenAnimations(int colorIndex) {

        switch (colorIndex) {

            case 1:
                if(TokenAnimator.isActive(redToken1))redSpin1.start();
                if(TokenAnimator.isActive(redToken2))redSpin2.start();
                if(TokenAnimator.isActive(redToken3))redSpin3.start();
                if(TokenAnimator.isActive(redToken4))redSpin4.start();
                break;
            case 2:
                if(TokenAnimator.isActive(greenToken1))greenSpin1.start();
                if(TokenAnimator.isActive(greenToken2))greenSpin2.start();
                if(TokenAnimator.isActive(greenToken3))greenSpin3.start();
                if(TokenAnimator.isActive(greenToken4))greenSpin4.start();
                break;
            case 3:
                if(TokenAnimator.isActive(blueToken1))blueSpin1.start();
                if(TokenAnimator.isActive(blueToken2))blueSpin2.start();
                if(TokenAnimator.isActive(blueToken3))blueSpin3.start();
                if(TokenAnimator.isActive(blueToken4))blueSpin4.start();
                break;
            case 4:
                if(TokenAnimator.isActive(yellowToken1))yellowSpin1.start();
                if(TokenAnimator.isActive(yellowToken2))yellowSpin2.start();
                if(TokenAnimator.isActive(yellowToken3))yellowSpin3.start();
                if(TokenAnimator.isActive(yellowToken4))yellowSpin4.start();
                break;
        }
    }


    /**
     * Re-lays the tokens left on a cell after one moves off it. One token is set back to the plain
     * cell, and two to four are drawn stacked. An empty cell, or more than four tokens, leaves the
     * views as they are.
     */
    private void placeTokensAt(int cellIndex) {
        ArrayList<ImageView> tokens = collectTokensAt(cellIndex);
        switch (tokens.size()) {
            case 1:
                TokenAnimator.resetToken(tokens.get(0), cellIndex);
                break;
            case 2:
                TokenAnimator.stackTwoTokens(tokens.get(0), tokens.get(1), cellIndex);
                break;
            case 3:
                TokenAnimator.stackThreeTokens(tokens.get(0), tokens.get(1), tokens.get(2), cellIndex);
                break;
            case 4:
                TokenAnimator.stackFourTokens(tokens.get(0), tokens.get(1), tokens.get(2), tokens.get(3), cellIndex);
                break;
        }
    }

    /**
     * Gathers the tokens whose stored position equals cellIndex, in red, green, blue, yellow order
     * and 1 to 4 within a colour, so stacks come out in the same order each time. Tokens on a
     * colour's final cell are left out, so finished tokens are never re-stacked.
     */
    private ArrayList<ImageView> collectTokensAt(int cellIndex) {
        ArrayList<ImageView> tokens = new ArrayList<>();

        if (redPos1 == cellIndex&&redPos1!=106) tokens.add(redToken1);
        if (redPos2 == cellIndex&&redPos2!=106) tokens.add(redToken2);
        if (redPos3 == cellIndex&&redPos3!=106) tokens.add(redToken3);
        if (redPos4 == cellIndex&&redPos4!=106) tokens.add(redToken4);

        if (greenPos1 == cellIndex&&greenPos1!=206) tokens.add(greenToken1);
        if (greenPos2 == cellIndex&&greenPos2!=206) tokens.add(greenToken2);
        if (greenPos3 == cellIndex&&greenPos3!=206) tokens.add(greenToken3);
        if (greenPos4 == cellIndex&&greenPos4!=206) tokens.add(greenToken4);

        if (bluePos1 == cellIndex&&bluePos1!=306) tokens.add(blueToken1);
        if (bluePos2 == cellIndex&&bluePos2!=306) tokens.add(blueToken2);
        if (bluePos3 == cellIndex&&bluePos3!=306) tokens.add(blueToken3);
        if (bluePos4 == cellIndex&&bluePos4!=306) tokens.add(blueToken4);

        if (yellowPos1 == cellIndex&&yellowPos1!=406) tokens.add(yellowToken1);
        if (yellowPos2 == cellIndex&&yellowPos2!=406) tokens.add(yellowToken2);
        if (yellowPos3 == cellIndex&&yellowPos3!=406) tokens.add(yellowToken3);
        if (yellowPos4 == cellIndex&&yellowPos4!=406) tokens.add(yellowToken4);

        return tokens;
    }

    /**
     * Resetting sets each position to 0 as well as placing the view, so this also clears positions
     * left from any earlier game.
     */
    private void showActiveTokens() {
        if (redActive) {
            redToken1.setVisibility(View.VISIBLE);
            redToken2.setVisibility(View.VISIBLE);
            redToken3.setVisibility(View.VISIBLE);
            redToken4.setVisibility(View.VISIBLE);
            resetRedToken(redToken1);
            resetRedToken(redToken2);
            resetRedToken(redToken3);
            resetRedToken(redToken4);
            playerLabel1.setVisibility(View.VISIBLE);
        }
        if (greenActive) {
            greenToken1.setVisibility(View.VISIBLE);
            greenToken2.setVisibility(View.VISIBLE);
            greenToken3.setVisibility(View.VISIBLE);
            greenToken4.setVisibility(View.VISIBLE);
            resetGreenToken(greenToken1);
            resetGreenToken(greenToken2);
            resetGreenToken(greenToken3);
            resetGreenToken(greenToken4);
            playerLabel2.setVisibility(View.VISIBLE);
        }
        if (blueActive) {
            blueToken1.setVisibility(View.VISIBLE);
            blueToken2.setVisibility(View.VISIBLE);
            blueToken3.setVisibility(View.VISIBLE);
            blueToken4.setVisibility(View.VISIBLE);
            resetBlueToken(blueToken1);
            resetBlueToken(blueToken2);
            resetBlueToken(blueToken3);
            resetBlueToken(blueToken4);
            playerLabel3.setVisibility(View.VISIBLE);
        }
        if (yellowActive) {
            yellowToken1.setVisibility(View.VISIBLE);
            yellowToken2.setVisibility(View.VISIBLE);
            yellowToken3.setVisibility(View.VISIBLE);
            yellowToken4.setVisibility(View.VISIBLE);
            resetYellowToken(yellowToken1);
            resetYellowToken(yellowToken2);
            resetYellowToken(yellowToken3);
            resetYellowToken(yellowToken4);
            playerLabel4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each spin turns its token 1800 degrees, five full turns, every 7000 ms at a steady rate, and
     * repeats forever. Ending a spin leaves it at 1800 degrees, so the token is upright.
     */
    private void setUpAnimations() {

        redSpin1 = ObjectAnimator.ofFloat(redToken1, "rotation", 0f, 1800f);
        redSpin1.setDuration(7000);
        redSpin1.setRepeatCount(ObjectAnimator.INFINITE);
        redSpin1.setInterpolator(new LinearInterpolator());

        redSpin2 = ObjectAnimator.ofFloat(redToken2, "rotation", 0f, 1800f);
        redSpin2.setDuration(7000);
        redSpin2.setRepeatCount(ObjectAnimator.INFINITE);
        redSpin2.setInterpolator(new LinearInterpolator());

        redSpin3 = ObjectAnimator.ofFloat(redToken3, "rotation", 0f, 1800f);
        redSpin3.setDuration(7000);
        redSpin3.setRepeatCount(ObjectAnimator.INFINITE);
        redSpin3.setInterpolator(new LinearInterpolator());

        redSpin4 = ObjectAnimator.ofFloat(redToken4, "rotation", 0f, 1800f);
        redSpin4.setDuration(7000);
        redSpin4.setRepeatCount(ObjectAnimator.INFINITE);
        redSpin4.setInterpolator(new LinearInterpolator());

        greenSpin1 = ObjectAnimator.ofFloat(greenToken1, "rotation", 0f, 1800f);
        greenSpin1.setDuration(7000);
        greenSpin1.setRepeatCount(ObjectAnimator.INFINITE);
        greenSpin1.setInterpolator(new LinearInterpolator());

        greenSpin2 = ObjectAnimator.ofFloat(greenToken2, "rotation", 0f, 1800f);
        greenSpin2.setDuration(7000);
        greenSpin2.setRepeatCount(ObjectAnimator.INFINITE);
        greenSpin2.setInterpolator(new LinearInterpolator());

        greenSpin3 = ObjectAnimator.ofFloat(greenToken3, "rotation", 0f, 1800f);
        greenSpin3.setDuration(7000);
        greenSpin3.setRepeatCount(ObjectAnimator.INFINITE);
        greenSpin3.setInterpolator(new LinearInterpolator());

        greenSpin4 = ObjectAnimator.ofFloat(greenToken4, "rotation", 0f, 1800f);
        greenSpin4.setDuration(7000);
        greenSpin4.setRepeatCount(ObjectAnimator.INFINITE);
        greenSpin4.setInterpolator(new LinearInterpolator());

        blueSpin1 = ObjectAnimator.ofFloat(blueToken1, "rotation", 0f, 1800f);
        blueSpin1.setDuration(7000);
        blueSpin1.setRepeatCount(ObjectAnimator.INFINITE);
        blueSpin1.setInterpolator(new LinearInterpolator());

        blueSpin2 = ObjectAnimator.ofFloat(blueToken2, "rotation", 0f, 1800f);
        blueSpin2.setDuration(7000);
        blueSpin2.setRepeatCount(ObjectAnimator.INFINITE);
        blueSpin2.setInterpolator(new LinearInterpolator());

        blueSpin3 = ObjectAnimator.ofFloat(blueToken3, "rotation", 0f, 1800f);
        blueSpin3.setDuration(7000);
        blueSpin3.setRepeatCount(ObjectAnimator.INFINITE);
        blueSpin3.setInterpolator(new LinearInterpolator());

        blueSpin4 = ObjectAnimator.ofFloat(blueToken4, "rotation", 0f, 1800f);
        blueSpin4.setDuration(7000);
        blueSpin4.setRepeatCount(ObjectAnimator.INFINITE);
        blueSpin4.setInterpolator(new LinearInterpolator());

        yellowSpin1 = ObjectAnimator.ofFloat(yellowToken1, "rotation", 0f, 1800f);
        yellowSpin1.setDuration(7000);
        yellowSpin1.setRepeatCount(ObjectAnimator.INFINITE);
        yellowSpin1.setInterpolator(new LinearInterpolator());

        yellowSpin2 = ObjectAnimator.ofFloat(yellowToken2, "rotation", 0f, 1800f);
        yellowSpin2.setDuration(7000);
        yellowSpin2.setRepeatCount(ObjectAnimator.INFINITE);
        yellowSpin2.setInterpolator(new LinearInterpolator());

        yellowSpin3 = ObjectAnimator.ofFloat(yellowToken3, "rotation", 0f, 1800f);
        yellowSpin3.setDuration(7000);
        yellowSpin3.setRepeatCount(ObjectAnimator.INFINITE);
        yellowSpin3.setInterpolator(new LinearInterpolator());

        yellowSpin4 = ObjectAnimator.ofFloat(yellowToken4, "rotation", 0f, 1800f);
        yellowSpin4.setDuration(7000);
        yellowSpin4.setRepeatCount(ObjectAnimator.INFINITE);
        yellowSpin4.setInterpolator(new LinearInterpolator());

        // The dice pulse runs five stages in sequence: 1 to 0.95 in 300 ms, to 0.75 in 150, to 0.9
        // in 600, to 0.65 in 150 and back to 1 in 700, 1900 ms in all.
        ObjectAnimator scaleXOne = ObjectAnimator.ofFloat(rollButton, "scaleX", 1f, 0.95f);
        ObjectAnimator scaleYOne = ObjectAnimator.ofFloat(rollButton, "scaleY", 1f, 0.95f);
        AnimatorSet rollOne = new AnimatorSet();
        rollOne.playTogether(scaleXOne, scaleYOne);
        rollOne.setDuration(300);

        ObjectAnimator scaleXTwo = ObjectAnimator.ofFloat(rollButton, "scaleX", 0.95f, 0.75f);
        ObjectAnimator scaleYTwo = ObjectAnimator.ofFloat(rollButton, "scaleY", 0.95f, 0.75f);
        AnimatorSet rollTwo = new AnimatorSet();
        rollTwo.playTogether(scaleXTwo, scaleYTwo);
        rollTwo.setDuration(150);

        ObjectAnimator scaleXThree = ObjectAnimator.ofFloat(rollButton, "scaleX", 0.75f, 0.9f);
        ObjectAnimator scaleYThree = ObjectAnimator.ofFloat(rollButton, "scaleY", 0.75f, 0.9f);
        AnimatorSet rollThree = new AnimatorSet();
        rollThree.playTogether(scaleXThree, scaleYThree);
        rollThree.setDuration(600);

        ObjectAnimator scaleXFour = ObjectAnimator.ofFloat(rollButton, "scaleX", 0.9f, 0.65f);
        ObjectAnimator scaleYFour = ObjectAnimator.ofFloat(rollButton, "scaleY", 0.9f, 0.65f);
        AnimatorSet rollFour = new AnimatorSet();
        rollFour.playTogether(scaleXFour, scaleYFour);
        rollFour.setDuration(150);

        ObjectAnimator scaleXFive = ObjectAnimator.ofFloat(rollButton, "scaleX", 0.65f, 1f);
        ObjectAnimator scaleYFive = ObjectAnimator.ofFloat(rollButton, "scaleY", 0.65f, 1f);
        AnimatorSet rollFive = new AnimatorSet();
        rollFive.playTogether(scaleXFive, scaleYFive);
        rollFive.setDuration(700);

        rollAnimator = new AnimatorSet();
        rollAnimator.playSequentially(rollOne, rollTwo, rollThree, rollFour, rollFive);
        // When the pulse ends, naturally or through end(), a 250 ms animation from the current
        // scale back to 1 leaves the dice drawn at full size.
        rollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                ObjectAnimator scaleXEnd = ObjectAnimator.ofFloat(rollButton, "scaleX", 1f);
                ObjectAnimator scaleYEnd = ObjectAnimator.ofFloat(rollButton, "scaleY", 1f);
                AnimatorSet rollEnd = new AnimatorSet();
                rollEnd.playTogether(scaleXEnd, scaleYEnd);
                rollEnd.setDuration(250);
                rollEnd.start();
            }
        });
    }

    /**
     * Bounces the hand from full size down to 60 percent. A repeat count of 2 plays it three
     * times, three seconds in all.
     */
    private void animateHand() {
        ObjectAnimator handX = ObjectAnimator.ofFloat(handImage, "scaleX", 1f, 0.6f);
        ObjectAnimator handY = ObjectAnimator.ofFloat(handImage, "scaleY", 1f, 0.6f);
        handX.setDuration(1000);
        handX.setRepeatCount(2);
        handX.setInterpolator(new BounceInterpolator());
        handY.setDuration(1000);
        handY.setRepeatCount(2);
        handY.setInterpolator(new BounceInterpolator());
        AnimatorSet handAnimator = new AnimatorSet();
        handAnimator.playTogether(handX, handY);
        handAnimator.start();
    }


    /**
     * Order matters: layoutViews binds the views and computes the cellSize and boardTop that the
     * label, dice and yard layouts use, and setUpAnimations needs the bound token and dice views.
     * The handlers are created last, so startTurn and scheduleDiceEnable can run only after setUp.
     * vsComputer, gameId, humanSeat, friendName and the Active flags must be set before it.
     */
    public void setUp( ) {
        layoutViews(rootView);
        bindPlayerLabels(rootView);
        layoutRoll();
        showActiveTokens();
        setUpAnimations();
        uiHandler = new Handler();
        delayHandler = new Handler();
        Log.d(logTag, "setUpGameEnvernoment: ");
    }

    /**
     * Only the first five calls show the hand (handShownCount 0 to 4); after that it never appears
     * again on this board. It is tinted with the seat colour and bounces only on humanSeat's turn.
     */
    public void showHand(int turnIndex) {
        if (handShownCount <= 4) {
            handShownCount++;
            // Tints the hand in the seat's colour: 1 red, 2 green, 3 blue, 0 yellow.
            if(turnIndex% 4 == 1) {
                handImage.setColorFilter(Color.RED);

            }else if (turnIndex % 4 == 2) {
                handImage.setColorFilter(Color.GREEN);

            }else if (turnIndex % 4 == 3) {
                handImage.setColorFilter(Color.BLUE);

            }else if(turnIndex % 4 == 0) {
                handImage.setColorFilter(Color.YELLOW);

            }
            // View.setZ exists from API 21, one above KITKAT_WATCH; it lifts the hand above the
            // board views.
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
                handImage.setZ(2);
            handImage.setVisibility(View.VISIBLE);
            if(turnIndex%4==humanSeat)
                animateHand();
        }
    }

    public void layoutViews(View rootView) {
        // When GamePrefs.getScreenHeight() is non-zero it is used as screenHeight, and the width
        // saved in GamePrefs replaces the display width.
        if(GamePrefs.getScreenHeight()==0) {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels - 50;
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }else{
            screenHeight =GamePrefs.getScreenHeight();
            screenWidth =GamePrefs.getScreenWidth();
        }
        // The board is a square as wide as the screen, centred vertically. Example: width 1080 and
        // screenHeight 1870 give boardTop (1870 - 1080) / 2 = 395, cellSize 72 and halfCell 36.
        boardTop = (screenHeight - screenWidth) / 2;
        boardCenterX = boardTop + screenWidth / 2;
        cellSize = screenWidth / 15;
        halfCell = cellSize / 2;
        // Published to TurnState's static fields so code outside this object can read the same
        // geometry.
        TurnState.cellSize =    cellSize;
        TurnState.boardTop = boardTop;
        TurnState.boardWidth =   screenWidth;

        rollButton = rootView.findViewById(R.id.fragment_roll);
        handImage = rootView.findViewById(R.id.fragment_hand);
        profileImageOne = rootView.findViewById(R.id.fragment_iv_profile_one);
        profileImageTwo = rootView.findViewById(R.id.fragment_iv_profile_two);

        redToken1 = rootView.findViewById(R.id.fragment_red1);
        redToken2 = rootView.findViewById(R.id.fragment_red2);
        redToken3 = rootView.findViewById(R.id.fragment_red3);
        redToken4 = rootView.findViewById(R.id.fragment_red4);

        greenToken1 = rootView.findViewById(R.id.fragment_green1);
        greenToken2 = rootView.findViewById(R.id.fragment_green2);
        greenToken3 = rootView.findViewById(R.id.fragment_green3);
        greenToken4 = rootView.findViewById(R.id.fragment_green4);

        blueToken1 = rootView.findViewById(R.id.fragment_blue1);
        blueToken2 = rootView.findViewById(R.id.fragment_blue2);
        blueToken3 = rootView.findViewById(R.id.fragment_blue3);
        blueToken4 = rootView.findViewById(R.id.fragment_blue4);

        yellowToken1 = rootView.findViewById(R.id.fragment_yellow1);
        yellowToken2 = rootView.findViewById(R.id.fragment_yellow2);
        yellowToken3 = rootView.findViewById(R.id.fragment_yellow3);
        yellowToken4 = rootView.findViewById(R.id.fragment_yellow4);

        // Each arrow is two cells square, set on the board's left, top, right and bottom edges by
        // its margins.
        ImageView arrowRed = rootView.findViewById(R.id.fragment_tv_arrow_red);
        ImageView arrowGreen = rootView.findViewById(R.id.fragment_tv_arrow_green);
        ImageView arrowBlue = rootView.findViewById(R.id.fragment_tv_arrow_blue);
        ImageView arrowYellow = rootView.findViewById(R.id.fragment_tv_arrow_yellow);
        arrowRed.setVisibility(View.VISIBLE);
        arrowGreen.setVisibility(View.VISIBLE);
        arrowBlue.setVisibility(View.VISIBLE);
        arrowYellow.setVisibility(View.VISIBLE);
        arrowRed.getLayoutParams().height = (2 * cellSize);
        arrowRed.getLayoutParams().width = (2 * cellSize);
        RelativeLayout.LayoutParams arrorPararms = (RelativeLayout.LayoutParams) arrowRed.getLayoutParams();
        arrorPararms.leftMargin = (0 * cellSize);
        arrorPararms.topMargin = (boardTop + 7 * cellSize);
        arrowRed.setLayoutParams(arrorPararms);

        arrowGreen.getLayoutParams().height = (2 * cellSize);
        arrowGreen.getLayoutParams().width = (2 * cellSize);
        arrorPararms = (RelativeLayout.LayoutParams) arrowGreen.getLayoutParams();
        arrorPararms.leftMargin = (6 * cellSize);
        arrorPararms.topMargin = (boardTop + 0 * cellSize);
        arrowGreen.setLayoutParams(arrorPararms);

        arrowBlue.getLayoutParams().height = (2 * cellSize);
        arrowBlue.getLayoutParams().width = (2 * cellSize);
        arrorPararms = (RelativeLayout.LayoutParams) arrowBlue.getLayoutParams();
        arrorPararms.leftMargin = (13 * cellSize);
        arrorPararms.topMargin = (boardTop + 6 * cellSize);
        arrowBlue.setLayoutParams(arrorPararms);


        arrowYellow.getLayoutParams().height = (2 * cellSize);
        arrowYellow.getLayoutParams().width = (2 * cellSize);
        arrorPararms = (RelativeLayout.LayoutParams) arrowYellow.getLayoutParams();
        arrorPararms.leftMargin = (7 * cellSize);
        arrorPararms.topMargin = (boardTop + 13 * cellSize);
        arrowYellow.setLayoutParams(arrorPararms);

        if(TextUtils.isEmpty("")){
            profileImageOne.setVisibility(View.GONE);
            profileImageTwo.setVisibility(View.GONE);
        }else{
            profileImageOne.setVisibility(View.VISIBLE);
            profileImageTwo.setVisibility(View.VISIBLE);
            profileImageOne.getLayoutParams().height = (3 * cellSize);
            profileImageOne.getLayoutParams().width = (2 * cellSize);
            RelativeLayout.LayoutParams layoutPararmsOne = (RelativeLayout.LayoutParams) profileImageOne.getLayoutParams();

            layoutPararmsOne.leftMargin = (0 * cellSize);
            layoutPararmsOne.topMargin = (boardTop - 3 * cellSize);
            profileImageOne.setLayoutParams(layoutPararmsOne);


            profileImageTwo.getLayoutParams().height = (3 * cellSize);
            profileImageTwo.getLayoutParams().width = (2 * cellSize);
            layoutPararmsOne = (RelativeLayout.LayoutParams) profileImageTwo.getLayoutParams();

            layoutPararmsOne.leftMargin = (screenWidth - 2 * cellSize);
            layoutPararmsOne.topMargin = (boardTop + screenWidth);
            profileImageTwo.setLayoutParams(layoutPararmsOne);
        }

        // The toggle starts from the saved sound setting; each change re-initialises SoundManager
        // and saves the new state.
        ToggleButton toggleButton = rootView.findViewById(R.id.fragment_btn_sound);
        toggleButton.setChecked(GamePrefs.isSoundEnabled());
        SoundManager.init(context, GamePrefs.isSoundEnabled());
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundManager.init(context, isChecked);
                GamePrefs.setSoundEnabled(isChecked);
            }
        });

    }

    /**
     * Sends a red token to its yard: position 0, size one cell, and one of four slots on a
     * two-cell grid in the top-left corner. Slot margins are 1.5 or 3.5 cells, rounded down by
     * integer division: with cellSize 72 they are 108 and 252 pixels. Ids other than the four red
     * tokens do nothing.
     */
    public void resetRedToken(ImageView token) {
        switch (token.getId()) {

            case R.id.fragment_red1:
                redPos1 = 0;
                redToken1.getLayoutParams().height = cellSize;
                redToken1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutPararms = (RelativeLayout.LayoutParams) redToken1.getLayoutParams();
                layoutPararms.leftMargin = ((3 * cellSize) / 2);
                layoutPararms.topMargin = (boardTop + (3 * cellSize) / 2);
                redToken1.setLayoutParams(layoutPararms);
                break;
            case R.id.fragment_red2:
                redPos2 = 0;
                redToken2.getLayoutParams().height = cellSize;
                redToken2.getLayoutParams().width = cellSize;
                layoutPararms = (RelativeLayout.LayoutParams) redToken2.getLayoutParams();
                layoutPararms.leftMargin = (cellSize * 2 + (3 * cellSize) / 2);
                layoutPararms.topMargin = (boardTop + (3 * cellSize) / 2);
                redToken2.setLayoutParams(layoutPararms);
                break;
            case R.id.fragment_red3:
                redPos3 = 0;
                redToken3.getLayoutParams().height = cellSize;
                redToken3.getLayoutParams().width = cellSize;
                layoutPararms = (RelativeLayout.LayoutParams) redToken3.getLayoutParams();
                layoutPararms.leftMargin = (3 * cellSize) / 2;
                layoutPararms.topMargin = (cellSize * 2 + boardTop + (3 * cellSize) / 2);
                redToken3.setLayoutParams(layoutPararms);
                break;
            case R.id.fragment_red4:
                redPos4 = 0;
                redToken4.getLayoutParams().height = cellSize;
                redToken4.getLayoutParams().width = cellSize;
                layoutPararms = (RelativeLayout.LayoutParams) redToken4.getLayoutParams();
                layoutPararms.leftMargin = (cellSize * 2 + (3 * cellSize) / 2);

                layoutPararms.topMargin = (cellSize * 2 + boardTop + (3 * cellSize) / 2);
                redToken4.setLayoutParams(layoutPararms);
                break;
        }
    }

    /**
     * Replaces the listener; later taps and computer rolls go to the new one.
     */
    public void setTokenListener(GameSync listener) {
        this.tokenListener = listener;
    }

    /**
     * Puts the dice, three cells square, over the board's centre, columns and rows 6 to 8, until
     * startTurn moves it to a seat's corner.
     */
    public void layoutRoll() {
        rollButton.getLayoutParams().height = (3 * cellSize);
        rollButton.getLayoutParams().width = (3 * cellSize);
        RelativeLayout.LayoutParams layoutPararms = (RelativeLayout.LayoutParams) rollButton.getLayoutParams();
        layoutPararms.leftMargin = (6 * cellSize);
        layoutPararms.topMargin = (boardTop + 6 * cellSize);
        rollButton.setLayoutParams(layoutPararms);

        handImage.getLayoutParams().height = (5 * cellSize);
        handImage.getLayoutParams().width = (4 * cellSize);
        layoutPararms = (RelativeLayout.LayoutParams) rollButton.getLayoutParams();
        layoutPararms.leftMargin = (6 * cellSize);
        layoutPararms.topMargin = (boardTop + 6 * cellSize);
        handImage.setLayoutParams(layoutPararms);

    }
    /**
     * Values outside 1 to 6 leave the image unchanged.
     */
    public void setDiceFace(int dice){
        if(dice==1)
            rollButton.setImageResource(R.drawable.one);
        if(dice==2)
            rollButton.setImageResource(R.drawable.two);
        if(dice==3)
            rollButton.setImageResource(R.drawable.three);
        if(dice==4)
            rollButton.setImageResource(R.drawable.four);
        if(dice==5)
            rollButton.setImageResource(R.drawable.five);
        if(dice==6)
            rollButton.setImageResource(R.drawable.six);

    }

    /**
     * Green's yard is the top-right corner, with slot margins of 10.5 or 12.5 cells across and 1.5
     * or 3.5 down, each rounded down in pixels.
     */
    public void resetGreenToken(ImageView token) {
        switch (token.getId()) {
            case R.id.fragment_green1:
                greenPos1 = 0;
                greenToken1.getLayoutParams().height = cellSize;
                greenToken1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutPararms = (RelativeLayout.LayoutParams) greenToken1.getLayoutParams();
                layoutPararms.leftMargin = (cellSize * 9 + (3 * cellSize) / 2);

                layoutPararms.topMargin = (boardTop + (3 * cellSize) / 2);
                greenToken1.setLayoutParams(layoutPararms);
                break;
            case R.id.fragment_green2:
                greenPos2 = 0;
                greenToken2.getLayoutParams().height = cellSize;
                greenToken2.getLayoutParams().width = cellSize;
                layoutPararms = (RelativeLayout.LayoutParams) greenToken2.getLayoutParams();
                layoutPararms.leftMargin = (cellSize * 11 + (3 * cellSize) / 2);
                layoutPararms.topMargin = (boardTop + (3 * cellSize) / 2);
                greenToken2.setLayoutParams(layoutPararms);
                break;
            case R.id.fragment_green3:
                greenPos3 = 0;
                greenToken3.getLayoutParams().height = cellSize;
                greenToken3.getLayoutParams().width = cellSize;
                layoutPararms = (RelativeLayout.LayoutParams) greenToken3.getLayoutParams();
                layoutPararms.leftMargin = (cellSize * 9 + (3 * cellSize) / 2);

                layoutPararms.topMargin = (cellSize * 2 + boardTop + (3 * cellSize) / 2);
                greenToken3.setLayoutParams(layoutPararms);
                break;
            case R.id.fragment_green4:
                greenPos4 = 0;
                greenToken4.getLayoutParams().height = cellSize;
                greenToken4.getLayoutParams().width = cellSize;
                layoutPararms = (RelativeLayout.LayoutParams) greenToken4.getLayoutParams();
                layoutPararms.leftMargin = (cellSize * 11 + (3 * cellSize) / 2);

                layoutPararms.topMargin = (cellSize * 2 + boardTop + (3 * cellSize) / 2);
                greenToken4.setLayoutParams(layoutPararms);
                break;
        }
    }

    /**
     * Red's dice spot, above the board's top-left corner. It moves two cells right when the first
     * profile image is shown, so it clears that two-cell-wide image.
     */
    public void layoutRollLeft() {
        if(profileImageOne.getVisibility()==View.GONE) {
            rollButton.getLayoutParams().height = (3 * cellSize);
            rollButton.getLayoutParams().width = (3 * cellSize);
            RelativeLayout.LayoutParams layoutPararms = (RelativeLayout.LayoutParams) rollButton.getLayoutParams();
            layoutPararms.leftMargin = (0 * cellSize);
            layoutPararms.topMargin = (boardTop - 3 * cellSize);
            rollButton.setLayoutParams(layoutPararms);
        }else{
            rollButton.getLayoutParams().height = (3 * cellSize);
            rollButton.getLayoutParams().width = (3 * cellSize);
            RelativeLayout.LayoutParams layoutPararms = (RelativeLayout.LayoutParams) rollButton.getLayoutParams();
            layoutPararms.leftMargin = (2 * cellSize);
            layoutPararms.topMargin = (boardTop - 3 * cellSize);
            rollButton.setLayoutParams(layoutPararms);

        }
    }

    /**
     * Entry point once the dice value is known. The seat's moves are offered before the turn
     * advances, so they belong to the seat that rolled.
     */
    public void rollDice(int dice) {
        diceValue=dice;
        // modBoard is true when AppUtils.containsValue finds the dice value in openingDice; it
        // decides whether yard tokens may be offered.
        boolean modBoard= AppUtils.containsValue(openingDice,dice);
        setDiceFace(dice);
        handImage.setVisibility(View.GONE);
        // Kept so that returnToYard can give the turn back to this seat.
        previousTurn = turnIndex;
        // Stops further taps on the dice; startTurn's setOnClickListener makes it clickable again.
        rollButton.setClickable(false);
        rollAnimator.end();
        if (turnIndex % 4 == 1) {
            enableRedMoves(modBoard);
        } else if (turnIndex % 4 == 2) {
            enableGreenMoves(modBoard);
        } else if (turnIndex % 4 == 3) {
            enableBlueMoves(modBoard);
        } else if (turnIndex % 4 == 0) {
            enableYellowMoves(modBoard);
        }
        // Example: turnIndex 5 (red) rolling 3 leaves it at 6 (green); rolling 6 leaves it at 5.
        if (dice < 6) {
            turnIndex++;
            Log.d("LUDO", "diceRun: " + turnIndex);
        }
    }
    /**
     * Blue's yard is the bottom-right corner, at 10.5 or 12.5 cells both across and down.
     */
    public void resetBlueToken(ImageView token) {
        switch (token.getId()) {
            case R.id.fragment_blue1:
                bluePos1 = 0;
                blueToken1.getLayoutParams().height = cellSize;
                blueToken1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutPararms = (RelativeLayout.LayoutParams) blueToken1.getLayoutParams();
                layoutPararms.leftMargin = (9 * cellSize + (3 * cellSize) / 2);
                layoutPararms.topMargin = (9 * cellSize + boardTop + (3 * cellSize) / 2);
                blueToken1.setLayoutParams(layoutPararms);
                break;
            case R.id.fragment_blue2:
                bluePos2 = 0;
                blueToken2.getLayoutParams().height = cellSize;
                blueToken2.getLayoutParams().width = cellSize;
                layoutPararms = (RelativeLayout.LayoutParams) blueToken2.getLayoutParams();
                layoutPararms.leftMargin = (cellSize * 11 + (3 * cellSize) / 2);
                layoutPararms.topMargin = (cellSize * 9 + boardTop + (3 * cellSize) / 2);
                blueToken2.setLayoutParams(layoutPararms);
                break;
            case R.id.fragment_blue3:
                bluePos3 = 0;
                blueToken3.getLayoutParams().height = cellSize;
                blueToken3.getLayoutParams().width = cellSize;
                layoutPararms = (RelativeLayout.LayoutParams) blueToken3.getLayoutParams();
                layoutPararms.leftMargin = (cellSize * 9 + (3 * cellSize) / 2);
                layoutPararms.topMargin = (cellSize * 11 + boardTop + (3 * cellSize) / 2);
                blueToken3.setLayoutParams(layoutPararms);
                break;
            case R.id.fragment_blue4:
                bluePos4 = 0;
                blueToken4.getLayoutParams().height = cellSize;
                blueToken4.getLayoutParams().width = cellSize;
                layoutPararms = (RelativeLayout.LayoutParams) blueToken4.getLayoutParams();
                layoutPararms.leftMargin = (cellSize * 11 + (3 * cellSize) / 2);
                layoutPararms.topMargin = (cellSize * 11 + boardTop + (3 * cellSize) / 2);
                blueToken4.setLayoutParams(layoutPararms);
                break;
        }
    }

    /**
     * Green's dice spot, above the board's top-right corner and flush with the right edge.
     */
    public void layoutRollRight() {
        rollButton.getLayoutParams().height = (3 * cellSize);
        rollButton.getLayoutParams().width = (3 * cellSize);
        RelativeLayout.LayoutParams layoutPararms = (RelativeLayout.LayoutParams) rollButton.getLayoutParams();
        layoutPararms.leftMargin = (screenWidth - 3 * cellSize);
        layoutPararms.topMargin = (boardTop - 3 * cellSize);
        rollButton.setLayoutParams(layoutPararms);

    }

    /**
     * Moves the token with this view id by diceValue, or brings it out of its yard; id 0 does
     * nothing. Positions are updated here at once, while TokenAnimator animates the steps and
     * reports back through moveCallback.
     */
    public void moveToken(int id) {
        if (id != 0) {
           View  token = rootView.findViewById(id);
            // Draws the moving token over the others on its path.
            token.bringToFront();
            // Clears every offer and spin so nothing else can be tapped while this move plays.
            stopAllAnimations();

            // Positions past 52 wrap around the track; passing a colour's last track cell
            // moves the token into its home column (100/200/300/400 range).
            switch (id) {
                // A blue yard token is placed on 27, and the list passed includes it, because its
                // position is set before collectTokensAt runs.
                case R.id.fragment_blue1:
                    if (bluePos1 == 0) {
                        bluePos1 = 27;
                        TokenAnimator.launchFromHome(blueToken1, collectTokensAt(bluePos1), moveCallback);
                    } else {
                        TokenAnimator.startTokenMove(blueToken1, bluePos1, diceValue, moveCallback);
                        previousPosition = bluePos1;
                        bluePos1 += diceValue;
                        // Example: 50 + 6 = 56 wraps to 4. The < 70 bound keeps home-column
                        // values, which are 300 or more, from wrapping.
                        if (bluePos1 > 52 && bluePos1 < 70) {
                            bluePos1 -= 52;
                        }
                        // Crossing from 25 or below to above 25 enters the column: 24 + 5 = 29
                        // becomes 304, and 25 + 1 becomes 301. A token leaving its start cell 27
                        // does not count as crossing, since its previous position is above 25.
                        if (bluePos1 > 25 && previousPosition < 26)
                            bluePos1 = (bluePos1 - 25) + 300;
                        // Re-lays any tokens the mover left behind on its old cell.
                        placeTokensAt(previousPosition);
                    }
                    break;
                case R.id.fragment_blue2:
                    if (bluePos2 == 0) {
                        bluePos2 = 27;
                        TokenAnimator.launchFromHome(blueToken2, collectTokensAt(bluePos2), moveCallback);
                    } else {
                        TokenAnimator.startTokenMove(blueToken2, bluePos2, diceValue, moveCallback);
                        previousPosition = bluePos2;
                        bluePos2 += diceValue;
                        if (bluePos2 > 52 && bluePos2 < 70) {
                            bluePos2 -= 52;
                        }
                        if (bluePos2 > 25 && previousPosition < 26)
                            bluePos2 = (bluePos2 - 25) + 300;
                        placeTokensAt(previousPosition);
                    }
                    break;
                case R.id.fragment_blue3:
                    if (bluePos3 == 0) {
                        bluePos3 = 27;
                        TokenAnimator.launchFromHome(blueToken3, collectTokensAt(bluePos3), moveCallback);
                    } else {
                        TokenAnimator.startTokenMove(blueToken3, bluePos3, diceValue, moveCallback);
                        previousPosition = bluePos3;
                        bluePos3 += diceValue;
                        if (bluePos3 > 52 && bluePos3 < 70) {
                            bluePos3 -= 52;
                        }
                        if (bluePos3 > 25 && previousPosition < 26)
                            bluePos3 = (bluePos3 - 25) + 300;
                        placeTokensAt(previousPosition);
                    }
                    break;
                case R.id.fragment_blue4:
                    if (bluePos4 == 0) {
                        bluePos4 = 27;
                        TokenAnimator.launchFromHome(blueToken4, collectTokensAt(bluePos4), moveCallback);
                    } else {
                        TokenAnimator.startTokenMove(blueToken4, bluePos4, diceValue, moveCallback);
                        previousPosition = bluePos4;
                        bluePos4 += diceValue;
                        if (bluePos4 > 52 && bluePos4 < 70) {
                            bluePos4 -= 52;
                        }
                        if (bluePos4 > 25 && previousPosition < 26)
                            bluePos4 = (bluePos4 - 25) + 300;
                        placeTokensAt(previousPosition);
                    }
                    break;
                case R.id.fragment_green1:
                    // Green enters at 14 and turns into its column after 12: 10 + 4 = 14 becomes
                    // 202.
                    if (greenPos1 == 0) {
                        greenPos1 = 14;
                        TokenAnimator.launchFromHome(greenToken1, collectTokensAt(greenPos1), moveCallback);
                    } else {
                        TokenAnimator.startTokenMove(greenToken1, greenPos1, diceValue, moveCallback);
                        previousPosition = greenPos1;
                        greenPos1 += diceValue;
                        if (greenPos1 > 52 && greenPos1 < 70) {
                            greenPos1 -= 52;
                        }
                        if (greenPos1 > 12 && previousPosition < 13)
                            greenPos1 = (greenPos1 - 12) + 200;
                        placeTokensAt(previousPosition);
                    }
                    break;
                case R.id.fragment_green2:
                    if (greenPos2 == 0) {
                        greenPos2 = 14;
                        TokenAnimator.launchFromHome(greenToken2, collectTokensAt(greenPos2), moveCallback);
                    } else {
                        TokenAnimator.startTokenMove(greenToken2, greenPos2, diceValue, moveCallback);
                        previousPosition = greenPos2;
                        greenPos2 += diceValue;
                        if (greenPos2 > 52 && greenPos2 < 70) {
                            greenPos2 -= 52;
                        }
                        if (greenPos2 > 12 && previousPosition < 13)
                            greenPos2 = (greenPos2 - 12) + 200;
                        placeTokensAt(previousPosition);
                    }
                    break;
                case R.id.fragment_green3:
                    if (greenPos3 == 0) {
                        greenPos3 = 14;
                        TokenAnimator.launchFromHome(greenToken3, collectTokensAt(greenPos3), moveCallback);
                    } else {
                        TokenAnimator.startTokenMove(greenToken3, greenPos3, diceValue, moveCallback);
                        previousPosition = greenPos3;
                        greenPos3 += diceValue;
                        if (greenPos3 > 52 && greenPos3 < 70) {
                            greenPos3 -= 52;
                        }
                        if (greenPos3 > 12 && previousPosition < 13)
                            greenPos3 = (greenPos3 - 12) + 200;
                        placeTokensAt(previousPosition);
                    }
                    break;
                case R.id.fragment_green4:
                    if (greenPos4 == 0) {
                        greenPos4 = 14;
                        TokenAnimator.launchFromHome(greenToken4, collectTokensAt(greenPos4), moveCallback);
                    } else {
                        previousPosition = greenPos4;
                        TokenAnimator.startTokenMove(greenToken4, greenPos4, diceValue, moveCallback);
                        greenPos4 += diceValue;
                        if (greenPos4 > 52 && greenPos4 < 70) {
                            greenPos4 -= 52;
                        }
                        if (greenPos4 > 12 && previousPosition < 13)
                            greenPos4 = (greenPos4 - 12) + 200;
                        placeTokensAt(previousPosition);
                    }
                    break;
                case R.id.fragment_red1:
                    // Red enters at 1 and never wraps. On passing 51 it adds 49, so 48 + 6 = 54
                    // becomes 103 and 51 + 1 = 52 becomes 101.
                    if (redPos1 == 0) {
                        redPos1 = 1;
                        TokenAnimator.launchFromHome(redToken1, collectTokensAt(redPos1), moveCallback);
                    } else {
                        TokenAnimator.startTokenMove(redToken1, redPos1, diceValue, moveCallback);
                        previousPosition = redPos1;
                        redPos1 += diceValue;
                        // The < 70 bound leaves values already in the 100s untouched, for example
                        // 101 + 3 = 104.
                        if (redPos1 > 51 && redPos1 < 70) {
                            redPos1 += 49;
                        }
                        placeTokensAt(previousPosition);
                    }
                    break;
                case R.id.fragment_red2:
                    if (redPos2 == 0) {
                        redPos2 = 1;
                        TokenAnimator.launchFromHome(redToken2, collectTokensAt(redPos2), moveCallback);
                    } else {
                        TokenAnimator.startTokenMove(redToken2, redPos2, diceValue, moveCallback);
                        previousPosition = redPos2;
                        redPos2 += diceValue;
                        if (redPos2 > 51 && redPos2 < 70) {
                            redPos2 += 49;
                        }
                        placeTokensAt(previousPosition);
                    }
                    break;
                case R.id.fragment_red3:
                    if (redPos3 == 0) {
                        redPos3 = 1;
                        TokenAnimator.launchFromHome(redToken3, collectTokensAt(redPos3), moveCallback);
                    } else {
                        TokenAnimator.startTokenMove(redToken3, redPos3, diceValue, moveCallback);
                        previousPosition = redPos3;
                        redPos3 += diceValue;
                        if (redPos3 > 51 && redPos3 < 70) {
                            redPos3 += 49;
                        }
                        placeTokensAt(previousPosition);
                    }
                    break;
                case R.id.fragment_red4:
                    if (redPos4 == 0) {
                        redPos4 = 1;
                        TokenAnimator.launchFromHome(redToken4, collectTokensAt(redPos4), moveCallback);
                    } else {
                        TokenAnimator.startTokenMove(redToken4, redPos4, diceValue, moveCallback);
                        previousPosition = redPos4;
                        redPos4 += diceValue;
                        if (redPos4 > 51 && redPos4 < 70) {
                            redPos4 += 49;
                        }
                        placeTokensAt(previousPosition);
                    }
                    break;
                case R.id.fragment_yellow1:
                    // Yellow enters at 40, wraps past 52 and turns after 38: 36 + 5 = 41 becomes
                    // 403, while 50 + 6 = 56 wraps to 4.
                    if (yellowPos1 == 0) {
                        yellowPos1 = 40;
                        TokenAnimator.launchFromHome(yellowToken1, collectTokensAt(yellowPos1), moveCallback);
                    } else {
                        TokenAnimator.startTokenMove(yellowToken1, yellowPos1, diceValue, moveCallback);
                        previousPosition = yellowPos1;
                        yellowPos1 += diceValue;
                        if (yellowPos1 > 52 && yellowPos1 < 70) {
                            yellowPos1 -= 52;
                        }
                        if (yellowPos1 > 38 && previousPosition < 39)
                            yellowPos1 = (yellowPos1 - 38) + 400;
                        placeTokensAt(previousPosition);
                    }
                    break;
                case R.id.fragment_yellow2:
                    if (yellowPos2 == 0) {
                        yellowPos2 = 40;
                        TokenAnimator.launchFromHome(yellowToken2, collectTokensAt(yellowPos2), moveCallback);
                    } else {
                        TokenAnimator.startTokenMove(yellowToken2, yellowPos2, diceValue, moveCallback);
                        previousPosition = yellowPos2;
                        yellowPos2 += diceValue;
                        if (yellowPos2 > 52 && yellowPos2 < 70) {
                            yellowPos2 -= 52;
                        }
                        if (yellowPos2 > 38 && previousPosition < 39)
                            yellowPos2 = (yellowPos2 - 38) + 400;
                        placeTokensAt(previousPosition);
                    }
                    break;
                case R.id.fragment_yellow3:
                    if (yellowPos3 == 0) {
                        yellowPos3 = 40;
                        TokenAnimator.launchFromHome(yellowToken3, collectTokensAt(yellowPos3), moveCallback);
                    } else {
                        TokenAnimator.startTokenMove(yellowToken3, yellowPos3, diceValue, moveCallback);
                        previousPosition = yellowPos3;
                        yellowPos3 += diceValue;
                        if (yellowPos3 > 52 && yellowPos3 < 70) {
                            yellowPos3 -= 52;
                        }
                        if (yellowPos3 > 38 && previousPosition < 39)
                            yellowPos3 = (yellowPos3 - 38) + 400;
                        placeTokensAt(previousPosition);
                    }
                    break;
                case R.id.fragment_yellow4:
                    if (yellowPos4 == 0) {
                        yellowPos4 = 40;
                        TokenAnimator.launchFromHome(yellowToken4, collectTokensAt(yellowPos4), moveCallback);
                    } else {
                        TokenAnimator.startTokenMove(yellowToken4, yellowPos4, diceValue, moveCallback);
                        previousPosition = yellowPos4;
                        yellowPos4 += diceValue;
                        if (yellowPos4 > 52 && yellowPos4 < 70) {
                            yellowPos4 -= 52;
                        }
                        if (yellowPos4 > 38 && previousPosition < 39)
                            yellowPos4 = (yellowPos4 - 38) + 400;
                        placeTokensAt(previousPosition);
                    }
                    break;
            }
        }
    }

    /**
     * Cell the last moved token left; it is used only to re-lay that cell and is overwritten by
     * each move.
     */
    public int previousPosition;
     /**
      * TokenAnimator's callbacks for moves started here. It keeps no state of its own and reads
      * the board's position fields.
      */
     TokenAnimator.MoveListener moveCallback = new TokenAnimator.MoveListener() {
        @Override
        public void onStep(ImageView token, int colorIndex, int position) {
            // Passes the step's cell and the tokens already on it, so animateMove can lay them out
            // together.
            TokenAnimator.animateMove(token, position,collectTokensAt(position), moveCallback);
        }

        @Override
        public void onTokenArrived(ImageView token) {
            // returnToYard puts the arrived token back in its yard slot and sets turnIndex back
            // to the seat that rolled.
            returnToYard(token);
        }

        // runOnUiThread runs the Runnable at once when already on the UI thread and posts it
        // otherwise.
        @Override
        public void onMoveFinished() {

            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(logTag,"run: runOnUiThread");
                    // re-enable the dice after a short delay
                    scheduleDiceEnable(300);
                }
            });
        }
        // Uses the same test as rollDice's increment, so for a roll below 6 it takes turnIndex
        // back by one. It then checks the colours in the order red, green, blue, yellow.
        @Override
        public void onTurnOver() {
            if(diceValue!= 6)
                turnIndex--;
            // All four tokens of a colour in its final home cell means that colour won
            if (redPos1==106&&redPos2==106&&redPos3==106&&redPos4==106) {
                // gameOver keeps computerRoll from rolling again.
                gameOver=true;
                // The saved game for this id is removed once a winner is found. If several
                // colours are complete, only the first one checked is reported.
                new LudoRepository().deleteGame(""+gameId);
                // Passes the winning seat number, humanSeat and the stake to the dialog; a game
                // that is not a coin match passes 0.
                Dialogs.showWinnerDialog(((Activity) context),1,humanSeat, winnerName(playerLabel1), coin);


            }else if (greenPos1==206&&greenPos2==206&&greenPos3==206&&greenPos4==206) {
                gameOver=true;
                new LudoRepository().deleteGame(""+gameId);
                Dialogs.showWinnerDialog(((Activity) context),2,humanSeat, winnerName(playerLabel2), coin);


            }else if (bluePos1==306&&bluePos2==306&&bluePos3==306&&bluePos4==306) {
                gameOver=true;
                new LudoRepository().deleteGame(""+gameId);
                Dialogs.showWinnerDialog(((Activity) context),3,humanSeat, winnerName(playerLabel3), coin);

            }
            else if (yellowPos1==406&&yellowPos2==406&&yellowPos3==406&&yellowPos4==406) {
                gameOver=true;
                new LudoRepository().deleteGame(""+gameId);
                Dialogs.showWinnerDialog(((Activity) context),4,humanSeat, winnerName(playerLabel4), coin);

            }
        }
    };

    /**
     * Removing its own pending posts first means two enables scheduled close together start only
     * one turn.
     */
    private Runnable enableDiceRunnable = new Runnable() {
        @Override
        public void run() {
            delayHandler.removeCallbacks(enableDiceRunnable);
            Log.d(logTag, "removeCallbacks: ");
            startTurn();
        }
    };

    /**
     * Yellow's yard is the bottom-left corner, at 1.5 or 3.5 cells across and 10.5 or 12.5 down.
     */
    public void resetYellowToken(ImageView token) {
        switch (token.getId()) {
            case R.id.fragment_yellow1:
                yellowPos1 = 0;
                yellowToken1.getLayoutParams().height = cellSize;
                yellowToken1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutPararms = (RelativeLayout.LayoutParams) yellowToken1.getLayoutParams();
                layoutPararms.leftMargin = ((3 * cellSize) / 2);
                layoutPararms.topMargin = (9 * cellSize + boardTop + (3 * cellSize) / 2);
                yellowToken1.setLayoutParams(layoutPararms);
                break;
            case R.id.fragment_yellow2:
                yellowPos2 = 0;
                yellowToken2.getLayoutParams().height = cellSize;
                yellowToken2.getLayoutParams().width = cellSize;
                layoutPararms = (RelativeLayout.LayoutParams) yellowToken2.getLayoutParams();
                layoutPararms.leftMargin = (cellSize * 2 + (3 * cellSize) / 2);
                layoutPararms.topMargin = (9 * cellSize + boardTop + (3 * cellSize) / 2);
                yellowToken2.setLayoutParams(layoutPararms);
                break;
            case R.id.fragment_yellow3:
                yellowPos3 = 0;
                yellowToken3.getLayoutParams().height = cellSize;
                yellowToken3.getLayoutParams().width = cellSize;
                layoutPararms = (RelativeLayout.LayoutParams) yellowToken3.getLayoutParams();
                layoutPararms.leftMargin = (3 * cellSize / 2);
                layoutPararms.topMargin = (11 * cellSize + boardTop + (3 * cellSize) / 2);
                yellowToken3.setLayoutParams(layoutPararms);
                break;
            case R.id.fragment_yellow4:
                yellowPos4 = 0;
                yellowToken4.getLayoutParams().height = cellSize;
                yellowToken4.getLayoutParams().width = cellSize;
                layoutPararms = (RelativeLayout.LayoutParams) yellowToken4.getLayoutParams();
                layoutPararms.leftMargin = (cellSize * 2 + (3 * cellSize) / 2);
                layoutPararms.topMargin = (11 * cellSize + boardTop + (3 * cellSize) / 2);
                yellowToken4.setLayoutParams(layoutPararms);
                break;
        }
    }

    /**
     * Blue's dice spot, just below the board at the right. It moves two cells left when the
     * profile images are shown, ending where the second image begins at the right edge.
     */
    public void layoutRollBottomRight() {
        if(profileImageOne.getVisibility()==View.GONE) {
            rollButton.getLayoutParams().height = (3 * cellSize);
            rollButton.getLayoutParams().width = (3 * cellSize);
            RelativeLayout.LayoutParams layoutPararms = (RelativeLayout.LayoutParams) rollButton.getLayoutParams();
            layoutPararms.leftMargin = (screenWidth - 3 * cellSize);

            layoutPararms.topMargin = (boardTop + (screenWidth));
            rollButton.setLayoutParams(layoutPararms);
        }else{
            rollButton.getLayoutParams().height = (3 * cellSize);
            rollButton.getLayoutParams().width = (3 * cellSize);
            RelativeLayout.LayoutParams layoutPararms = (RelativeLayout.LayoutParams) rollButton.getLayoutParams();
            layoutPararms.leftMargin = (screenWidth - 5 * cellSize);

            layoutPararms.topMargin = (boardTop + (screenWidth));
            rollButton.setLayoutParams(layoutPararms);
        }
    }

    /**
     * Yellow's dice spot, just below the board at the left edge.
     */
    public void layoutRollBottomLeft() {
        rollButton.getLayoutParams().height = (3 * cellSize);
        rollButton.getLayoutParams().width = (3 * cellSize);
        RelativeLayout.LayoutParams layoutPararms = (RelativeLayout.LayoutParams) rollButton.getLayoutParams();
        layoutPararms.leftMargin = (0 * cellSize);
        layoutPararms.topMargin = (boardTop + (screenWidth));
        rollButton.setLayoutParams(layoutPararms);

    }

    /**
     * Listeners stay attached, but an unclickable view gets no clicks, so this withdraws every
     * offer. The enable moves methods rely on these cleared flags to tell which tokens the next
     * roll offers.
     */
    public void stopAllAnimations() {
        rollButton.setClickable(false);
        redToken1.setClickable(false);
        redToken2.setClickable(false);
        redToken3.setClickable(false);
        redToken4.setClickable(false);
        greenToken1.setClickable(false);
        greenToken2.setClickable(false);
        greenToken3.setClickable(false);
        greenToken4.setClickable(false);
        blueToken1.setClickable(false);
        blueToken2.setClickable(false);
        blueToken3.setClickable(false);
        blueToken4.setClickable(false);
        yellowToken1.setClickable(false);
        yellowToken2.setClickable(false);
        yellowToken3.setClickable(false);
        yellowToken4.setClickable(false);
        rollAnimator.end();
        redSpin1.end();
        redSpin2.end();
        redSpin3.end();
        redSpin4.end();
        greenSpin1.end();
        greenSpin2.end();
        greenSpin3.end();
        greenSpin4.end();
        blueSpin1.end();
        blueSpin2.end();
        blueSpin3.end();
        blueSpin4.end();
        yellowSpin1.end();
        yellowSpin2.end();
        yellowSpin3.end();
        yellowSpin4.end();
    }

    public void startTurn() {
        // Skip the seats that are not playing in 2- and 3-player games
        if (playerMode == 2) {
            // In 2-player games only odd turnIndex values play (red and blue): 2 becomes 3 and 4
            // becomes 5.
            if ( turnIndex % 2 == 0)
                turnIndex++;
        } else if (playerMode == 3) {
            // In 3-player games yellow's turns (turnIndex % 4 == 0) are skipped: 8 becomes 9.
            if (turnIndex % 4 == 0)
                turnIndex++;
        }


        // Starts the dice pulse and shows the plain dice face until the next roll.
        rollAnimator.start();
        diceReady = false;
        rollButton.setImageResource(R.drawable.icon);
        // Moves the dice to the corner of the seat whose turn it is.
        if (turnIndex % 4 == 1) {
            layoutRollLeft();
        } else if (turnIndex % 4 == 2) {
            layoutRollRight();
        } else if (turnIndex % 4 == 3) {
            layoutRollBottomRight();
        } else if (turnIndex % 4 == 0) {
            layoutRollBottomLeft();
        }
        diceReady = true;
        // Attaching the listener makes the dice clickable again after rollDice disabled it.
        rollButton.setOnClickListener(tokenClickHandler);
        // Clears a computer roll still pending from an earlier turn before scheduling one for this
        // seat, so at most one is waiting.
        delayHandler.removeCallbacks(computerRoll);
        if (isComputerTurn()) {
            delayHandler.postDelayed(computerRoll, 1000);
        }
        showHand(turnIndex);
        Log.d(logTag, "Start: ");

    }
}
