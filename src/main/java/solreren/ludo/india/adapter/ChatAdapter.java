/*
 * Renders each ScoreRecord as a chat row and reuses recycled views. The row layout holds two
 * boxes. Records whose name equals "me" in any case fill the first box, and all other records fill
 * the second. The unused box is hidden.
 */
package solreren.ludo.india.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import solreren.ludo.india.R;
import solreren.ludo.india.board.AppUtils;
import solreren.ludo.india.model.ScoreRecord;

public class ChatAdapter extends ArrayAdapter<ScoreRecord> {
    public ChatAdapter(Context context, ArrayList<ScoreRecord> records) {
        super(context, 0, records);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ScoreRecord record = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflated with attachToRoot false because the list attaches the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_chat, parent, false);
        }
        LinearLayout box1 = (LinearLayout) convertView.findViewById(R.id.ll_box);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_dialog_chat_title);
        TextView tvTitle1 = (TextView) convertView.findViewById(R.id.tv_dialog_chat_title2);

        TextView tvMessage = (TextView) convertView.findViewById(R.id.tv_dialog_chat_message);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_dialog_chat_time);

        LinearLayout box2 = (LinearLayout) convertView.findViewById(R.id.ll_box2);
        TextView tvMessage1 = (TextView) convertView.findViewById(R.id.tv_dialog_chat_message2);
        TextView tvTime1 = (TextView) convertView.findViewById(R.id.tv_dialog_chat_time2);

        // record.name must be non-null or this throws. Both branches set the visibility of both
        // boxes, so a recycled row never keeps the box shown for an earlier record.
        if (record.name.equalsIgnoreCase("me")) {

            box1.setVisibility(View.VISIBLE);
            tvTitle.setText("Me :");
            box2.setVisibility(View.GONE);

            tvMessage.setText(record.message);
            tvTime.setText(AppUtils.timeAgo(record.timestamp));

        } else {

            box1.setVisibility(View.GONE);
            box2.setVisibility(View.VISIBLE);
            // Only the second box gets a sender label here, and the first box's title is left
            // unchanged while it is hidden.
            tvTitle1.setText("From :");
            tvMessage1.setText(record.message);
            tvTime1.setText(AppUtils.timeAgo(record.timestamp));

        }

        return convertView;
    }
}
