/*
 * Entry screen for friend matches: one button opens StartOnlineFriendActivity, the other
 * JoinOnlineFriendActivity, and this screen finishes when either opens. The name field is shown
 * only when no user name is saved.
 */
package solreren.ludo.india.ui.activity.oactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import solreren.ludo.india.R;
import solreren.ludo.india.prefs.GamePrefs;

public class OnlineFriendActivity extends Activity {

    EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_online);
        Button startGameButton = (Button) findViewById(R.id.startbtn);
        Button joinGameButton = (Button) findViewById(R.id.joinbtn);
        nameEdit = (EditText) findViewById(R.id.ed_name);
        // The field's visibility records whether a name is still needed; both button handlers test
        // it instead of reading the saved name again.
        if (TextUtils.isEmpty(GamePrefs.getUserName())) {
            nameEdit.setVisibility(View.VISIBLE);
        } else {
            nameEdit.setVisibility(View.GONE);
        }
        startGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a saved name the next screen opens straight away; otherwise a typed name is
                // required and passed as the playerName extra, which the join screen prefers to
                // the saved name.
                if (nameEdit.getVisibility() == View.GONE) {
                    startActivity(new Intent(view.getContext(), StartOnlineFriendActivity.class));
                    finish();
                } else {
                    if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                        nameEdit.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                    } else {
                        startActivity(new Intent(view.getContext(), StartOnlineFriendActivity.class).putExtra("playerName", nameEdit.getText().toString()));
                        finish();
                    }
                }

            }
        });
        // Same rule as the start button, leading to the join screen.
        joinGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nameEdit.getVisibility() == View.GONE) {
                    startActivity(new Intent(view.getContext(), JoinOnlineFriendActivity.class));
                    finish();
                } else {
                    if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                        nameEdit.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                    } else {
                        startActivity(new Intent(view.getContext(), JoinOnlineFriendActivity.class).putExtra("playerName", nameEdit.getText().toString()));
                        finish();
                    }
                }
            }
        });
    }
}
