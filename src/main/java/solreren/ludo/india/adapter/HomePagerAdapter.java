package solreren.ludo.india.adapter;

import android.support.v4.app.i;
import android.support.v4.app.n;
import android.support.v4.app.r;

import solreren.ludo.india.ui.fragment.ChatFragment;
import solreren.ludo.india.ui.fragment.GameFragment;

public class HomePagerAdapter extends r {
    private final int mode;
    private static int PAGE_COUNT = 2;

    public HomePagerAdapter(n fm, int type) {
        super(fm);
        mode = type;
    }

    @Override
    public i a(int position) {
        i fragment = null;
        switch (position) {
            case 0:
                fragment = new GameFragment();
                break;
            case 1:
                fragment = new ChatFragment();
                break;
            // Positions past 1 return null; b never reports more than two pages.
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int b() {
        // Mode 0 shows only the first page; any other mode shows both pages.
        int count = PAGE_COUNT;
        if (mode == 0) {
            count = 1;
        }
        return count;
    }

}
