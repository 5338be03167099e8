/*
 * Feeds a two-page pager for one online artist, with songs on page 0 and albums on page 1, both
 * built for the artist id given to the constructor. The constructor's category number picks which
 * songs and albums categories the pages load. The titles array sets both the page count and the
 * tab labels.
 */
package com.renronor.freesongmp3.myui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renronor.freesongmp3.fragments.main.ContentBaseFragment;
import com.renronor.freesongmp3.fragments.tabs.ArtistOnlineFragmentTabAlbums;
import com.renronor.freesongmp3.fragments.tabs.ArtistOnlineFragmentTabSongs;

public class ViewPagerArtistOnlineAdapter extends FragmentPagerAdapter {

    private String[] titles = {"Songs", "Albums"};

    /**
     * Holds the artist id, which is passed unchanged to both tab fragments.
     */
    private String valueLibSelected = "";

    private int typeLibSelected = 35;

    public ViewPagerArtistOnlineAdapter(FragmentManager fm, String idArtistOnline, int typeLibSelected) {
        super(fm);
        this.valueLibSelected = idArtistOnline;
        this.typeLibSelected = typeLibSelected;
    }

    @Override
    public Fragment getItem(int position) {
        ContentBaseFragment fragment = null;

        switch (position) {
            case 0: {
                // Map the selected artist category to its songs category
                int typeLibSongs = 35;
                // Categories 31, 33 and 37 keep their own number for songs. Any other value, such
                // as 35 or an unknown one, falls back to 35.
                if (typeLibSelected == 31) {
                    typeLibSongs = 31;
                } else if (typeLibSelected == 33) {
                    typeLibSongs = 33;
                } else if (typeLibSelected == 37) {
                    typeLibSongs = 37;
                }

                fragment = ArtistOnlineFragmentTabSongs.newInstance(typeLibSongs, valueLibSelected);
                break;
            }
            case 1: {
                // Map the selected artist category to its albums category
                int typeLibAlbums = 36;

                // For 31, 33 and 37 the album category is the selected one plus one, so 33 maps to
                // 34. Any other value gives 36.
                if (typeLibSelected == 31) {
                    typeLibAlbums = 32;
                }
                if (typeLibSelected == 33) {
                    typeLibAlbums = 34;
                }
                if (typeLibSelected == 37) {
                    typeLibAlbums = 38;
                }

                fragment = ArtistOnlineFragmentTabAlbums.newInstance(typeLibAlbums, valueLibSelected);
                break;
            }
        }

        // A position other than 0 or 1 returns null. getCount is 2, so the pager only asks for
        // those two positions.
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
