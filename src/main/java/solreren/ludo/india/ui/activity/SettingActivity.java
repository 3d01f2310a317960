/*
 * Settings screen that edits five display names, the sound switch and two opening rules, all kept
 * in GamePrefs. onCreate fills every control from GamePrefs and hooks up listeners. The sound
 * toggle updates SoundManager and GamePrefs at once, and the two opening checkboxes guard each
 * other. onPause writes back both checkbox states and all five names, putting a default in place
 * of any empty name.
 */
package solreren.ludo.india.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import solreren.ludo.india.R;
import solreren.ludo.india.board.SoundManager;
import solreren.ludo.india.prefs.GamePrefs;

public class SettingActivity extends Activity {
    EditText player1Name;
    EditText player2Name;
    EditText player3Name;
    EditText player4Name;
    EditText computerName;
    /**
     * firstCheckBox holds the open-on-1 rule and secondCheckBox the open-on-6 rule, as the loads
     * and saves below show.
     */
    CheckBox firstCheckBox;
    CheckBox secondCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        firstCheckBox = (CheckBox) findViewById(R.id.rb1);
        secondCheckBox = (CheckBox) findViewById(R.id.rb6);
        player1Name = (EditText) findViewById(R.id.et_p1);
        player2Name = (EditText) findViewById(R.id.et_p2);
        player3Name = (EditText) findViewById(R.id.et_p3);
        player4Name = (EditText) findViewById(R.id.et_p4);
        computerName = (EditText) findViewById(R.id.et_pc);
        // The fields open with the stored names, so onPause keeps them when only something else
        // changes.
        player1Name.setText(GamePrefs.getPlayer1Name());
        player2Name.setText(GamePrefs.getPlayer2Name());
        player3Name.setText(GamePrefs.getPlayer3Name());
        player4Name.setText(GamePrefs.getPlayer4Name());
        computerName.setText(GamePrefs.getComputerName());
        ToggleButton soundToggleButton = (ToggleButton) findViewById(R.id.btn_sound);
        soundToggleButton.setChecked(GamePrefs.isSoundEnabled());
        // SoundManager is set up with the stored flag on entry. Each time the toggle flips, it is
        // set up again with the new value before that value is saved.
        SoundManager.init(this, GamePrefs.isSoundEnabled());
        soundToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundManager.init(SettingActivity.this, isChecked);
                GamePrefs.setSoundEnabled(isChecked);
            }
        });
        firstCheckBox.setChecked(GamePrefs.getCanPlayerOpenOn1());
        secondCheckBox.setChecked(GamePrefs.getCanPlayerOpenOn6());
        // At least one of the two opening rules must stay checked
        firstCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check is stored at once; an uncheck is written later by onPause. For
                // example, with first on and second off, unchecking first turns second on, and
                // second's own listener then stores open-on-6 as true.
                if (isChecked) {
                    GamePrefs.setCanPlayerOpenOn1(isChecked);
                } else if (!secondCheckBox.isChecked()) {
                    secondCheckBox.setChecked(true);
                }
            }
        });
        secondCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirror of the listener above with the roles swapped. With first off and second
                // on, unchecking second checks first, which stores open-on-1 as true.
                if (isChecked) {
                    GamePrefs.setCanPlayerOpenOn6(isChecked);
                } else if (!firstCheckBox.isChecked()) {
                    firstCheckBox.setChecked(true);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both rules are saved here from the checkbox states, which is the point where an
        // unchecked box gets written as false.
        GamePrefs.setCanPlayerOpenOn6(secondCheckBox.isChecked());
        GamePrefs.setCanPlayerOpenOn1(firstCheckBox.isChecked());
        // Debug output under the tag "text": the raw field contents first, then the values after
        // the empty-name defaults are applied.
        Log.d("text", "onPause: " + player1Name.getText().toString());
        Log.d("text", "onPause: " + player2Name.getText().toString());
        Log.d("text", "onPause: " + player3Name.getText().toString());
        Log.d("text", "onPause: " + player4Name.getText().toString());
        Log.d("text", "onPause: " + computerName.getText().toString());
        Log.d("text", "onPause: " + (TextUtils.isEmpty(player1Name.getText()) ? "Player1" : player1Name.getText().toString()));
        Log.d("text", "onPause: " + (TextUtils.isEmpty(player2Name.getText()) ? "Player2" : player2Name.getText().toString()));
        Log.d("text", "onPause: " + (TextUtils.isEmpty(player3Name.getText()) ? "Player3" : player3Name.getText().toString()));
        Log.d("text", "onPause: " + (TextUtils.isEmpty(player4Name.getText()) ? "Player4" : player4Name.getText().toString()));
        Log.d("text", "onPause: " + (TextUtils.isEmpty(computerName.getText()) ? "Computer" : computerName.getText().toString()));
        // An empty field is saved as its default. A cleared player-3 field becomes "Player3", and
        // an empty computer field becomes "Computer".
        GamePrefs.setPlayer1Name(TextUtils.isEmpty(player1Name.getText()) ? "Player1" : player1Name.getText().toString());
        GamePrefs.setPlayer2Name(TextUtils.isEmpty(player2Name.getText()) ? "Player2" : player2Name.getText().toString());
        GamePrefs.setPlayer3Name(TextUtils.isEmpty(player3Name.getText()) ? "Player3" : player3Name.getText().toString());
        GamePrefs.setPlayer4Name(TextUtils.isEmpty(player4Name.getText()) ? "Player4" : player4Name.getText().toString());
        GamePrefs.setComputerName(TextUtils.isEmpty(computerName.getText()) ? "Computer" : computerName.getText().toString());
    }
}
