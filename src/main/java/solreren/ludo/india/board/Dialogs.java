/*
 * Builds two modal dialogs sized to 90% of the screen width. The game-result dialog also saves the
 * new rank and coin balance, and the dice dialog shows which dice values open a piece. Each dialog
 * is built only if the activity is not finishing. Each inflates its layout, fills its views and
 * shows itself, and only then sets the window width. Rank and coins are read and written through
 * GamePrefs.
 */
package solreren.ludo.india.board;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import solreren.ludo.india.R;
import solreren.ludo.india.prefs.GamePrefs;

public class Dialogs {
    ///// show game finish dialog
    public static void showWinnerDialog(final Activity activity, int winner, int color, String message, int coin) {
        // Any exception while building or showing the dialog, such as a missing view, is printed
        // and the dialog is skipped.
        try {
            // A finishing activity gets no dialog, and in that case rank and coins are left
            // unchanged too.
            if (!activity.isFinishing()) {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                int screenWidth = displayMetrics.widthPixels;
                // On a 1080-pixel-wide screen this gives 972; the cast drops any fraction.
                int dialogWidth = (int) (screenWidth * 0.9);

                dialog.setContentView(R.layout.dialog_game_finish);
                TextView textHeader = (TextView) dialog.findViewById(R.id.tv_dialog_header_winner);
                TextView textRank = (TextView) dialog.findViewById(R.id.tv_dialog_rank);
                TextView textMessage = (TextView) dialog.findViewById(R.id.tv_dialog_message_winner);
                ImageView imageWinner = (ImageView) dialog.findViewById(R.id.iv_dialog_winner);
                Button buttonOK = (Button) dialog.findViewById(R.id.btn_dialog_winner_ok);
                TextView textCoinBalance = (TextView) dialog.findViewById(R.id.tv_dialog_coin_balance);


                // Equal values count as a win for this player: rank drops by 50 and coins rise.
                // Otherwise rank rises by 75, coins stay as they are, and message is shown as the
                // winner. Example: rank 1000 becomes 950 on a win or 1075 on a loss.
                if (color == winner) {
                    textHeader.setText("Congratulation " + GamePrefs.getUserName());
                    GamePrefs.setRank(GamePrefs.getRank() - 50);
                    textRank.setText("Your #Rank " + GamePrefs.getRank());
                    // The winner of a coin match takes both stakes; coin is 0 in other games.
                    GamePrefs.setCoins(GamePrefs.getCoins() + 2 * coin);
                } else {
                    textHeader.setText("Opps!!! " + GamePrefs.getUserName());
                    textMessage.setText(message+" Won the Game");
                    GamePrefs.setRank(GamePrefs.getRank() + 75);
                    textRank.setText("Your #Rank " + GamePrefs.getRank());
                }
                // Read back after the payout; apply updates the stored value in memory at once, so
                // the new balance shows.
                textCoinBalance.setText(GamePrefs.getCoins() + "");
                // Winners 1 to 4 pick the matching circle image; any other value leaves the
                // layout's own image.
                switch (winner) {
                    case 1: {
                        imageWinner.setImageResource(R.drawable.circle1);
                        break;
                    }
                    case 2: {
                        imageWinner.setImageResource(R.drawable.circle2);
                        break;
                    }
                    case 3: {
                        imageWinner.setImageResource(R.drawable.circle3);
                        break;
                    }
                    case 4: {
                        imageWinner.setImageResource(R.drawable.circle4);
                        break;
                    }
                    default: {

                    }
                }
                // OK closes the dialog and also finishes the host activity.
                buttonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });
                // Back presses and taps outside do not dismiss it, so leaving needs the OK button.
                dialog.setCancelable(false);
                dialog.show();
                // Set on the displayed window; the height wraps the content.
                dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //////// show which dice values open a piece
    public static void showDiceDialog(final Activity activity, int[] dices) {
        // Unlike the winner dialog, errors here are not caught.
        if (!activity.isFinishing()) {
            final Dialog dialog = new Dialog(activity);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int dialogWidth = (int) (screenWidth * 0.9);


            dialog.setContentView(R.layout.dialog_dice);
            CheckBox checkBoxSix = (CheckBox) dialog.findViewById(R.id.cb_six);
            CheckBox checkBoxOne = (CheckBox) dialog.findViewById(R.id.cb_one);
            Button buttonStartGame = (Button) dialog.findViewById(R.id.btn_dialog_start_game);
            // The layout's start button is relabelled and only closes the dialog.
            buttonStartGame.setText("Ok");
            LinearLayout layoutSix = (LinearLayout) dialog.findViewById(R.id.ll_six);
            LinearLayout layoutOne = (LinearLayout) dialog.findViewById(R.id.ll_one);
            // A null or empty array falls back to {1, 6}, so both values are shown.
            if (dices == null) {
                dices = new int[]{1, 6};
            } else if (dices.length == 0) {
                dices = new int[]{1, 6};
            }
            // Any two-element array shows both rows checked, whatever its values. Otherwise only
            // the first element counts: 1 shows the one row, 6 shows the six row, and any other
            // value changes neither row.
            if (dices.length == 2) {
                checkBoxSix.setChecked(true);
                checkBoxOne.setChecked(true);
                layoutSix.setVisibility(View.VISIBLE);
                layoutOne.setVisibility(View.VISIBLE);
            } else if (dices[0] == 1) {
                checkBoxOne.setChecked(true);
                layoutSix.setVisibility(View.GONE);
                layoutOne.setVisibility(View.VISIBLE);

            } else if (dices[0] == 6) {
                checkBoxSix.setChecked(true);
                layoutSix.setVisibility(View.VISIBLE);
                layoutOne.setVisibility(View.GONE);
            }

            // The boxes only display the rule; tapping them does nothing.
            checkBoxSix.setClickable(false);
            checkBoxOne.setClickable(false);

            buttonStartGame.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
