package solreren.ludo.india.ui.activity.gactivity;

import android.os.Bundle;

/**
 * The online game, hosted as MatchChatActivity hosts it. The session code is the game's id, so the
 * board names both players and the chat page is shown beside the game.
 */
public class LudoOnlineActivity extends MatchChatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("game_id", Integer.parseInt(getIntent().getStringExtra("session_code")));
        super.onCreate(savedInstanceState);
    }
}
