/*
 * Hosts a Ludo match. On view creation it builds a GameBoard on the inflated view, reads the
 * launching Intent's extras into fields, copies them into the board, restores a saved game when
 * one was loaded, shows the opening-dice rule and starts the first turn, then hands the board to a
 * GameSync that also becomes its token listener. On view destruction it leaves the sync, saves an
 * unfinished game against the computer through LudoRepository, and drops the board.
 */
package solreren.ludo.india.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import solreren.ludo.india.R;
import solreren.ludo.india.board.Dialogs;
import solreren.ludo.india.board.GameBoard;
import solreren.ludo.india.board.GameSync;
import solreren.ludo.india.database.LudoRepository;
import solreren.ludo.india.model.GameItem;
import solreren.ludo.india.prefs.GamePrefs;

public class GameFragment extends Fragment {
    private GameBoard gameScreen;
    private GameSync gameSync;
    private int numberOfPlayer;
    private int gameId;
    private int myPlayer;
    /**
     * Id from the "gameId" extra of a stored game to resume; separate from gameId, which comes
     * from "game_id".
     */
    private int savedGameId;
    /**
     * Opening rule as text, "both", "1" or "6", kept so saveGame can store it.
     */
    private String startOn;
    /**
     * Opening dice values, {1, 6}, {1} or {6}; null when no rule matched.
     */
    private int[] diceValue;
    private String friendName, android_id, which_online_match;
    /**
     * turnIndex starts at 1, so this is true only when the local seat is 1.
     */
    private boolean tokenTurn;
    private boolean vsComp;
    private int coin;
    private GameItem savedGame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_game, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // gameScreen must exist before readData, which writes its openingDice. It must also be set
        // up before GameSync receives it.
        super.onViewCreated(view, savedInstanceState);
        gameScreen = new GameBoard(getActivity(), view);
        readData();
        initializeGame();
        gameSync = new GameSync(getActivity(), gameId, gameScreen);
        gameScreen.setTokenListener(gameSync);
    }

    private void initializeGame() {
        gameScreen.turnIndex = 1;
        gameScreen.gameId = gameId;
        gameScreen.playerMode = numberOfPlayer;
        tokenTurn = myPlayer == gameScreen.turnIndex;
        gameScreen.humanSeat = myPlayer;
        gameScreen.vsComputer = vsComp;
        // Cases fall through: 4 players activate yellow, green, red and blue; 3 activate green,
        // red and blue; 2 activate red and blue; any other count activates none.
        switch (numberOfPlayer) {
            case 4:
                gameScreen.yellowActive = true;
            case 3:
                gameScreen.greenActive = true;
            case 2:
                gameScreen.redActive = true;
                gameScreen.blueActive = true;
        }
        gameScreen.friendName = friendName;
        gameScreen.coin = coin;
        // setUp runs after every field above is copied; resume runs only when readData loaded a
        // game from the "gameId" extra.
        gameScreen.setUp();
        if (savedGame != null) {
            gameScreen.resume(savedGame);
        }
        // The same array readData gave gameScreen.openingDice.
        Dialogs.showDiceDialog(getActivity(), diceValue);
        gameScreen.startTurn();
    }

    private void readData() {
        // Without this extra numberOfPlayer stays 0, so initializeGame activates no colour and
        // saveGame records "4playerVsComp".
        if (getActivity().getIntent().hasExtra("numberOfPlayer")) {
            numberOfPlayer = getActivity().getIntent().getIntExtra("numberOfPlayer", 4);
        }
        // Defaults to 0; for games against the computer it is replaced at the end of readData.
        gameId = getActivity().getIntent().getIntExtra("game_id", 0);
        // Games against the computer name the player's seat "userPlayNum".
        myPlayer = getActivity().getIntent().getIntExtra("my_player", getActivity().getIntent().getIntExtra("userPlayNum", 1));
        if (getActivity().getIntent().hasExtra("gameId")) {
            savedGameId = getActivity().getIntent().getIntExtra("gameId", -1);
            // The stored game is looked up by its id as a string.
            savedGame = new LudoRepository().getGame("" + savedGameId);
        }
        // A resumed game keeps its own rule. Otherwise the startOn extra takes precedence over the
        // saved board mode. It matches case-insensitively, and an unrecognised value leaves
        // diceValue null.
        if (savedGame != null || getActivity().getIntent().hasExtra("startOn")) {
            startOn = savedGame != null ? savedGame.startOn : getActivity().getIntent().getStringExtra("startOn");
            if (startOn.equalsIgnoreCase("both")) {
                diceValue = new int[]{1, 6};
            } else if (startOn.equalsIgnoreCase("1")) {
                diceValue = new int[]{1};
            } else if (startOn.equalsIgnoreCase("6")) {
                diceValue = new int[]{6};
            }
        } else if (GamePrefs.getBoardMode() == 16) {
            startOn = "both";
            diceValue = new int[]{1, 6};
        } else if (GamePrefs.getBoardMode() == 1) {
            startOn = "1";
            diceValue = new int[]{1};
        } else if (GamePrefs.getBoardMode() == 6) {
            startOn = "6";
            diceValue = new int[]{6};
        }
        gameScreen.openingDice = diceValue;
        // friendName holds the other player's name: p2Name for player 1, and p1Name for every
        // other seat.
        if (myPlayer == 1) {
            if (getActivity().getIntent().hasExtra("p2Name")) {
                friendName = getActivity().getIntent().getStringExtra("p2Name");
            }
        } else {
            if (getActivity().getIntent().hasExtra("p1Name")) {
                friendName = getActivity().getIntent().getStringExtra("p1Name");
            }
        }
        if (getActivity().getIntent().hasExtra("android_id")) {
            android_id = getActivity().getIntent().getStringExtra("android_id");
        }
        if (getActivity().getIntent().hasExtra("coin")) {
            coin = getActivity().getIntent().getIntExtra("coin", 0);
        }
        if (getActivity().getIntent().hasExtra("which_online_match")) {
            which_online_match = getActivity().getIntent().getStringExtra("which_online_match");
        }
        if (getActivity().getIntent().hasExtra("vsComp")) {
            vsComp = getActivity().getIntent().getBooleanExtra("vsComp", false);
        }
        // A game against the computer is kept under its own id, which the board deletes once won.
        if (vsComp) {
            // A resumed game keeps its stored id; a new one gets the current time in whole
            // seconds, cast to int.
            gameId = savedGame != null ? savedGame.gameId : (int) (System.currentTimeMillis() / 1000);
        }
    }

    /**
     * Keeps an unfinished game against the computer, so the list can resume it.
     */
    private void saveGame() {
        GameItem game = new GameItem();
        game.gameId = gameId;
        // Exactly 2 players gives "2player"; any other count, 3 included, gives "4playerVsComp".
        game.matchType = numberOfPlayer == 2 ? "2player" : "4playerVsComp";
        // Seat 1 is red, seat 2 green, seat 3 blue and seat 4 yellow, each with four token
        // positions.
        game.p11 = gameScreen.redPos1; game.p12 = gameScreen.redPos2; game.p13 = gameScreen.redPos3; game.p14 = gameScreen.redPos4;
        game.p21 = gameScreen.greenPos1; game.p22 = gameScreen.greenPos2; game.p23 = gameScreen.greenPos3; game.p24 = gameScreen.greenPos4;
        game.p31 = gameScreen.bluePos1; game.p32 = gameScreen.bluePos2; game.p33 = gameScreen.bluePos3; game.p34 = gameScreen.bluePos4;
        game.p41 = gameScreen.yellowPos1; game.p42 = gameScreen.yellowPos2; game.p43 = gameScreen.yellowPos3; game.p44 = gameScreen.yellowPos4;
        // Records whose turn it is, along with the opening rule, local seat and coin.
        game.turn = gameScreen.turnIndex;
        game.startOn = startOn;
        game.userPlayOn = myPlayer;
        game.coin = coin;
        // Time of saving in milliseconds.
        game.lastPlayTime = System.currentTimeMillis();
        new LudoRepository().saveGame(game);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs while gameScreen is still set; the board is nulled last because saveGame reads its
        // token positions and turn.
        gameSync.leave();
        // Only games against the computer that are not over are saved.
        if (vsComp && !gameScreen.gameOver) {
            saveGame();
        }
        gameScreen = null;
    }
}
