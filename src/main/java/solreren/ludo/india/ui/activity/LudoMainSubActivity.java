/*
 * Menu for matches between human players. Each of the three player-count buttons opens
 * MatchChatActivity with vsComp false and a fixed count of 4, 2 or 3. A settings icon opens
 * SettingActivity. All wiring happens in onCreate, and the activity keeps nothing but the button
 * references.
 */
package solreren.ludo.india.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import solreren.ludo.india.R;
import solreren.ludo.india.ui.activity.gactivity.MatchChatActivity;

public class LudoMainSubActivity extends Activity {

    Button multiplayerButton;
    Button twoPlayerButton;
    Button threePlayerButton;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform rejects the
        // request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ludo_activity_main_sub);

        multiplayerButton = (Button) this.findViewById(R.id.btnLudoMultiplayer);
        multiplayerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The three handlers build the same intent and differ only in numberOfPlayer,
                // which is 4 for this button.
                Intent matchChat = new Intent(LudoMainSubActivity.this, MatchChatActivity.class);
                matchChat.putExtra("vsComp", false);
                matchChat.putExtra("numberOfPlayer", 4);
                startActivity(matchChat);
            }
        });

        twoPlayerButton = (Button) this.findViewById(R.id.btnLudoTwoPlayer);

        twoPlayerButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent matchChat = new Intent(LudoMainSubActivity.this, MatchChatActivity.class);
                matchChat.putExtra("vsComp", false);
                matchChat.putExtra("numberOfPlayer", 2);
                startActivity(matchChat);
            }
        });
        threePlayerButton = (Button) this.findViewById(R.id.btnLudoThreePlayer);
        threePlayerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent matchChat = new Intent(LudoMainSubActivity.this, MatchChatActivity.class);
                matchChat.putExtra("vsComp", false);
                matchChat.putExtra("numberOfPlayer", 3);
                startActivity(matchChat);
            }
        });
        // The settings icon is looked up without being kept in a field, because only its click
        // handler is needed.
        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LudoMainSubActivity.this, SettingActivity.class));
            }
        });

    }

}
