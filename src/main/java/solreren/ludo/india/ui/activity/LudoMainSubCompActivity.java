/*
 * Menu for games against the computer, with a four-player button, a two-player button and a
 * settings icon. Each game button first asks LudoRepository whether games are saved under its
 * match type. If there are, it opens LudoGameListActivity, which can continue one or start afresh;
 * if not, it goes straight to LudoGameActivity. Both paths set vsComp true and userPlayNum 3, and
 * only the player count and match-type key differ between the buttons.
 */
package solreren.ludo.india.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import solreren.ludo.india.R;
import solreren.ludo.india.database.LudoRepository;
import solreren.ludo.india.ui.activity.gactivity.LudoGameActivity;

public class LudoMainSubCompActivity extends Activity {

    Button vsCompMultiplayerButton;

    Button vsCompTwoPlayerButton;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // As on the other menu, the no-title request must come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ludo_activity_main_sub_comp);

        vsCompMultiplayerButton = (Button) this.findViewById(R.id.btnLudoVsCompMultiplayer);

        vsCompMultiplayerButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The repository is queried on each click, so games saved since the screen opened
                // count. For example, one saved four-player game (size 1) leads to the list, and
                // none (size 0) starts a game at once.
                if (new LudoRepository().getGamesByMatchType("4playerVsComp").size() > 0) {
                    Intent savedGame = new Intent(LudoMainSubCompActivity.this, LudoGameListActivity.class);
                    savedGame.putExtra("gameFor", "4playerVsComp");
                    savedGame.putExtra("vsComp", true);
                    savedGame.putExtra("numberOfPlayer", 4);
                    savedGame.putExtra("userPlayNum", 3);
                    startActivity(savedGame);
                } else {
                    Intent game = new Intent(LudoMainSubCompActivity.this, LudoGameActivity.class);
                    game.putExtra("vsComp", true);
                    game.putExtra("numberOfPlayer", 4);
                    game.putExtra("userPlayNum", 3);
                    startActivity(game);

                }
            }
        });

        vsCompTwoPlayerButton = (Button) this.findViewById(R.id.btnLudoVsCompTwoPlayer);

        vsCompTwoPlayerButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (new LudoRepository().getGamesByMatchType("2player").size() > 0) {
                    Intent savedGame = new Intent(LudoMainSubCompActivity.this, LudoGameListActivity.class);
                    // The list screen queries with this gameFor value, so it must equal the
                    // literal in the size check above; otherwise the check and the list would look
                    // at different match types.
                    savedGame.putExtra("gameFor", "2player");
                    savedGame.putExtra("vsComp", true);
                    savedGame.putExtra("numberOfPlayer", 2);
                    savedGame.putExtra("userPlayNum", 3);
                    startActivity(savedGame);
                } else {
                    Intent game = new Intent(LudoMainSubCompActivity.this, LudoGameActivity.class);
                    game.putExtra("vsComp", true);
                    game.putExtra("numberOfPlayer", 2);
                    game.putExtra("userPlayNum", 3);
                    startActivity(game);

                }
            }
        });
        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LudoMainSubCompActivity.this, SettingActivity.class));
            }
        });
    }
}
