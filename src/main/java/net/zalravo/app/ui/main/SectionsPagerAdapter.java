/*
 * Maps each tab position to a favourites page of one type, with a title from the string resource
 * at the same position.
 */
package net.zalravo.app.ui.main;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import net.zalravo.app.R;

/**
 * The pages of FavoriteActivity: the favourite channels, movies and series.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.hub_channels, R.string.vod, R.string.series};
    /**
     * TAB_TITLES and TYPES are read by the same position, so their entries must stay in the same
     * order; the count comes from TYPES, so TAB_TITLES needs at least as many entries.
     */
    private static final String[] TYPES = new String[]{"live", "vod", "serie"};
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only for a page its FragmentManager does not already hold; false
        // selects favourites.
        return PlaceholderFragment.newInstance(TYPES[position], false);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TYPES.length;
    }
}
