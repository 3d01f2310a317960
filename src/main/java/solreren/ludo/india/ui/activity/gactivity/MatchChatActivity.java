/*
 * Shows a swipeable pager whose pages come from HomePagerAdapter, built with the game id taken
 * from the launching intent.
 */
package solreren.ludo.india.ui.activity.gactivity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import solreren.ludo.india.R;
import solreren.ludo.india.adapter.HomePagerAdapter;

public class MatchChatActivity extends AppCompatActivity {
    private int gameId;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_chat);
        // A missing game_id extra yields 0, and that 0 is passed to the adapter unchanged.
        gameId = getIntent().getIntExtra("game_id", 0);

        HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), gameId);
        ViewPager viewPager = findViewById(R.id.vp_match_chat);
        viewPager.setAdapter(homePagerAdapter);
    }
}
