/*
 * Lists the saved games of one match type and starts LudoGameActivity against the computer, either
 * continuing the tapped game by its gameId or starting a fresh one when the title is tapped.
 * onCreate reads the match type and player count from the launching intent and wires both click
 * handlers. onResume then fills the list from LudoRepository, so it depends on gameFor having been
 * read in onCreate.
 */
package solreren.ludo.india.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import solreren.ludo.india.R;
import solreren.ludo.india.adapter.GameAdapter;
import solreren.ludo.india.model.GameItem;
import solreren.ludo.india.database.LudoRepository;
import solreren.ludo.india.ui.activity.gactivity.LudoGameActivity;

public class LudoGameListActivity extends Activity {

    private ListView gameList;
    private TextView titleView;
    private GameAdapter adapter;
    private int numberOfPlayer;
    /**
     * Match-type key passed back to LudoRepository; it comes from the gameFor extra and is null
     * when the sender leaves that extra out.
     */
    private String gameFor;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ludo_game_list);
        // With no count in the intent, the screen assumes 4 players.
        numberOfPlayer = getIntent().getIntExtra("numberOfPlayer", 4);
        gameFor = getIntent().getStringExtra("gameFor");
        gameList = (ListView) findViewById(R.id.lv_game);
        titleView = (TextView) findViewById(R.id.tv_game_title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent game = new Intent(LudoGameListActivity.this, LudoGameActivity.class);
                game.putExtra("vsComp", true);
                game.putExtra("numberOfPlayer", numberOfPlayer);
                game.putExtra("userPlayNum", 3);
                startActivity(game);
            }
        });

        gameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GameItem gameItem = (GameItem) parent.getAdapter().getItem(position);
                Intent game = new Intent(LudoGameListActivity.this, LudoGameActivity.class);
                game.putExtra("vsComp", true);
                game.putExtra("numberOfPlayer", numberOfPlayer);
                game.putExtra("userPlayNum", 3);
                // Only this path adds a gameId, taken from the tapped GameItem; the title path
                // starts the game without one.
                game.putExtra("gameId", gameItem.gameId);
                startActivity(game);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so it picks up changes made while another screen
        // was in front. The adapter is created once, and after that it is only cleared and
        // refilled.
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(new LudoRepository().getGamesByMatchType(gameFor));
        } else {
            adapter = new GameAdapter(LudoGameListActivity.this, new LudoRepository().getGamesByMatchType(gameFor));
        }
        gameList.setAdapter(adapter);
    }
}
