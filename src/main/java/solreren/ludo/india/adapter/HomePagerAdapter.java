/*
 * Supplies the home screen's pages: a GameFragment at position 0 and a ChatFragment at position 1.
 * The chat page is dropped when the adapter is built with type 0.
 */
package solreren.ludo.india.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import solreren.ludo.india.ui.fragment.ChatFragment;
import solreren.ludo.india.ui.fragment.GameFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {
    private final int mode;
    /**
     * Default number of pages; getCount lowers it to 1 for mode 0.
     */
    private static int PAGE_COUNT = 2;

    public HomePagerAdapter(FragmentManager fm, int type) {
        super(fm);
        mode = type;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new GameFragment();
                break;
            case 1:
                fragment = new ChatFragment();
                break;
            // Positions past 1 return null; getCount never reports more than two pages.
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        int count = PAGE_COUNT;
        // Any other mode keeps both pages, for example mode 1 gives a count of 2.
        if (mode == 0) {
            count = 1;
        }
        return count;
    }

}
