/*
 * Lists saved games. The entry whose gameId is -1 shows a fixed new-game label, and every other
 * entry shows the time elapsed since it was last played.
 */
package solreren.ludo.india.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import solreren.ludo.india.R;
import solreren.ludo.india.board.AppUtils;
import solreren.ludo.india.model.GameItem;

public class GameAdapter extends ArrayAdapter<GameItem> {
    private Context context;
    /**
     * Overwritten on every getView call, so it only ever points at the row being drawn.
     */
    private GameItem game;

    public GameAdapter(Context context, ArrayList<GameItem> records) {
        super(context, 0, records);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        game = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_game, parent, false);
        }

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_list_game_title);
        // -1 marks the new-game entry rather than a real saved game.
        if (game.gameId == -1) {
            tvTitle.setText("Start New Game");
        } else {
            tvTitle.setText("Last Play : " + AppUtils.formatElapsed(game.lastPlayTime));
        }
        return convertView;
    }
}
