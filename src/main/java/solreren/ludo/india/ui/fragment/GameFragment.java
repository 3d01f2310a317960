package solreren.ludo.india.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import solreren.ludo.india.R;
import solreren.ludo.india.board.Dialogs;
import solreren.ludo.india.board.GameBoard;
import solreren.ludo.india.board.GameSync;
import solreren.ludo.india.prefs.GamePrefs;

public class GameFragment extends i {
    private GameBoard gameScreen;
    private GameSync onlineGame;
    private int numberOfPlayer;
    private int gameId;
    private int myPlayer;
    private int gameIdOnline;
    private String startOn;
    private int[] diceValue;
    private String self2, android_id, which_online_match;
    private boolean tokenTurn;
    private boolean isOnline;
    private int coin;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_game, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        // gameScreen must exist before readData, which writes its boardPath. It must also be set
        // up before GameSync receives it.
        super.a(view, savedInstanceState);
        gameScreen = new GameBoard(k(), view);
        readData();
        initializeGame();
        onlineGame = new GameSync(k(), gameId, gameScreen);
        gameScreen.setTokenListener(onlineGame);
    }

    private void initializeGame() {
        gameScreen.turnIndex = 1;
        gameScreen.level = gameId;
        gameScreen.playerMode = numberOfPlayer;
        // turnIndex was just set to 1, so only player 1 starts with tokenTurn true.
        tokenTurn = myPlayer == gameScreen.turnIndex;
        gameScreen.humanSeat = myPlayer;
        // isOnline holds the "vsComp" extra, and is false when that extra is absent.
        gameScreen.isHumanPlayer = isOnline;
        // The cases fall through on purpose. 4 players activate yellow, green, red and blue, 3
        // drop yellow, and 2 keep red and blue. Any other count, including 0 when the extra is
        // missing, activates none.
        switch (numberOfPlayer) {
            case 4:
                gameScreen.yellowActive = true;
            case 3:
                gameScreen.greenActive = true;
            case 2:
                gameScreen.redActive = true;
                gameScreen.blueActive = true;
        }
        gameScreen.setUp();
        Dialogs.showDiceDialog(k(), diceValue);
        gameScreen.startTurn();
    }

    private void readData() {
        if (k().getIntent().hasExtra("numberOfPlayer")) {
            numberOfPlayer = k().getIntent().getIntExtra("numberOfPlayer", 4);
        }
        gameId = k().getIntent().getIntExtra("game_id", 0);
        myPlayer = k().getIntent().getIntExtra("my_player", 1);
        if (k().getIntent().hasExtra("gameId")) {
            gameIdOnline = k().getIntent().getIntExtra("gameId", -1);
        }
        // The startOn extra takes precedence over the saved board mode. It matches
        // case-insensitively, and an unrecognised value leaves diceValue null.
        if (k().getIntent().hasExtra("startOn")) {
            startOn = k().getIntent().getStringExtra("startOn");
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
        gameScreen.boardPath = diceValue;
        // self2 holds the other player's name: p2Name for player 1, and p1Name for every other
        // seat.
        if (myPlayer == 1) {
            if (k().getIntent().hasExtra("p2Name")) {
                self2 = k().getIntent().getStringExtra("p2Name");
            }
        } else {
            if (k().getIntent().hasExtra("p1Name")) {
                self2 = k().getIntent().getStringExtra("p1Name");
            }
        }
        if (k().getIntent().hasExtra("android_id")) {
            android_id = k().getIntent().getStringExtra("android_id");
        }
        if (k().getIntent().hasExtra("coin")) {
            coin = k().getIntent().getIntExtra("coin", 0);
        }
        if (k().getIntent().hasExtra("which_online_match")) {
            which_online_match = k().getIntent().getStringExtra("which_online_match");
        }
        if (k().getIntent().hasExtra("vsComp")) {
            isOnline = k().getIntent().getBooleanExtra("vsComp", false);
        }
    }

    @Override
    public void f() {
        super.f();
        gameScreen = null;
    }
}
