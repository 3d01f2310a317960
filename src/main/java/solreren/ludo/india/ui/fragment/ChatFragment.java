/*
 * Shows the activity_game layout and, once that view exists, keeps a Realtime Database reference
 * to one room's chat under the top-level chat node.
 */
package solreren.ludo.india.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import solreren.ludo.india.R;

public class ChatFragment extends Fragment {
    private DatabaseReference chatRef;
    private String roomId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_game, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child key is the text form of roomId, built with "" + roomId.
        chatRef = FirebaseDatabase.getInstance().getReference("chat").child("" + roomId);
    }
}
