/*
 * Supplies the fragments for an icon-tabbed pager in which some tabs are grid pages that can
 * switch in place to a detail page. Each tab fragment is kept in a public static field. The
 * playlist, top album, genre and popular artist tabs are built once with a PageFragmentListener.
 * When that listener is called, it removes the grid from the manager, stores a detail fragment in
 * the same field and calls notifyDataSetChanged. getItemPosition then reports the replaced grid as
 * gone, the pager asks getItem again, and getItem returns the stored detail fragment. The ICONS
 * array sets the tab count and each tab's icon.
 */
package com.renronor.freesongmp3.myui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renronor.freesongmp3.fragmentactivities.GenreOnlineDetailScreen;
import com.renronor.freesongmp3.fragmentactivities.MusicDetailScreen;
import com.renronor.freesongmp3.fragmentactivities.YoutubeDetailScreen;
import com.renronor.freesongmp3.fragmentactivities.YoutubePlaylistDetailScreen;
import com.renronor.freesongmp3.fragments.grid.GridArtistTubeFragmentTabTop;
import com.renronor.freesongmp3.fragments.grid.GridMusicOnlineFragmentTabGenre;
import com.renronor.freesongmp3.fragments.grid.GridMusicOnlineFragmentTabTop;
import com.renronor.freesongmp3.fragments.grid.GridMusicOnlineFragmentTabTopAlbum;
import com.renronor.freesongmp3.fragments.grid.GridPlaylistFragmentTab;
import com.renronor.freesongmp3.fragments.grid.GridSongFragmentTab;
import com.renronor.freesongmp3.fragments.grid.GridVideoTubeFragmentTabFavorites;
import com.renronor.freesongmp3.fragments.grid.GridVideoTubeFragmentTabHistory;
import com.renronor.freesongmp3.fragments.grid.GridVideoTubeFragmentTabTop;
import com.renronor.freesongmp3.fragments.main.ContentBaseFragment;
import com.renronor.freesongmp3.fragments.main.FreeAppFragment;
import com.renronor.freesongmp3.interfacemain.PageFragmentListener;
import com.renronor.freesongmp3.uicustomize.tabpager.PagerSlidingTab;

public class ViewPagerGridAdapter extends FragmentPagerAdapter implements PagerSlidingTab.IconTabProvider {

    /**
     * Kept so the listeners can remove a tab's fragment from the same manager the pager uses.
     */
    private final FragmentManager fragmentManager;
    /**
     * getCount returns this array's length, so the pager asks only for positions below it, and
     * getPageIconResId reads the icon at the same index.
     */
    private final int[] ICONS = {
            2130837783,
            2130837712,
            2130837739,
            2130837772,
            2130837657,
            2130837734,
    };
    /**
     * Static fields outlive the adapter and are shared by every instance. A new adapter works on a
     * new manager, so it drops the tabs created lazily below for an earlier one.
     */
    public static ContentBaseFragment historyFragment;
    public static ContentBaseFragment favoriteFragment;
    public static ContentBaseFragment trendMusicFragment;
    public static ContentBaseFragment mostPopularArtistFragment;
    public static ContentBaseFragment playlistFragment;
    public static ContentBaseFragment topMusicAlbumFragment;
    public static ContentBaseFragment genreMusicOnlineFragment;
    public static ContentBaseFragment topMusicOnlineFragment;
    public static ContentBaseFragment searchFragment;
    public static ContentBaseFragment libraryFragment;
    public static ContentBaseFragment moreAppFragment;

    public ViewPagerGridAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
        // Clearing these makes the first getItem for each of those tabs build a fresh grid whose
        // listener is bound to this adapter's manager. The other static fields are overwritten on
        // every getItem anyway.
        playlistFragment = topMusicAlbumFragment = genreMusicOnlineFragment = mostPopularArtistFragment = null;
    }

    @Override
    public int getCount() {
        return ICONS.length;
    }

    @Override
    public int getPageIconResId(int position) {
        // Position must be below ICONS.length; a larger one throws ArrayIndexOutOfBoundsException.
        return ICONS[position];
    }

    @Override
    public Fragment getItem(int position) {

        ContentBaseFragment fragment = null;

        switch (position) {
            case 0: {
                // Tabs without a listener get a new fragment on every getItem call, and their
                // static field is overwritten with it.
                libraryFragment = GridSongFragmentTab.newInstance(0);
                fragment = libraryFragment;
                break;
            }
            case 1: {
                // created once so the tab keeps its state
                if (playlistFragment == null) {
                    playlistFragment = GridPlaylistFragmentTab.newInstance(2, new PageFragmentListener() {
                        @Override
                        public void onSwitchToNextFragment(String valueLibSelected, String valueHeader, String type) {
                            // commitNow removes the grid synchronously. It is therefore out of the
                            // manager before notifyDataSetChanged runs, and the pager must call
                            // getItem for this position instead of finding and reattaching the old
                            // fragment.
                            fragmentManager.beginTransaction().remove(playlistFragment).commitNow();
                            // The field now holds the detail fragment, and getItem returns it from
                            // here on because the null check no longer passes.
                            playlistFragment = YoutubePlaylistDetailScreen.MusicYoutubePlaylistDetailFragment.newInstance(2
                                    , valueLibSelected, valueHeader, type);
                            playlistFragment.setShowingChild(true);

                            // Makes the pager call getItemPosition for each page. For example, the
                            // old GridPlaylistFragmentTab gets POSITION_NONE because
                            // playlistFragment is now the detail type, so the pager drops it and
                            // calls getItem(1), which returns the detail fragment.
                            notifyDataSetChanged();
                        }
                    });
                }

                fragment = playlistFragment;
                break;
            }

            case 2: {
                // getItemPosition returns POSITION_NONE for this type as well, so every
                // notifyDataSetChanged makes the pager destroy and re-instantiate this page.
                searchFragment = MusicDetailScreen.MusicDetailFragmentTab.newInstance(3);
                fragment = searchFragment;
                break;
            }
            case 3: {
                topMusicOnlineFragment = GridMusicOnlineFragmentTabTop.newInstance(20);
                fragment = topMusicOnlineFragment;
                break;
            }
            case 4: {

                // Built only while the field is null. After the listener fires, the field holds
                // the MusicDetailFragmentTab instead.
                if (topMusicAlbumFragment == null) {
                    topMusicAlbumFragment = GridMusicOnlineFragmentTabTopAlbum.newInstance(25, new PageFragmentListener() {
                        @Override
                        public void onSwitchToNextFragment(String valueLibSelected, String valueHeader, String type) {
                            // Same swap as the playlist tab: remove the grid now, store a detail
                            // fragment for category 25 with the chosen value and header, then
                            // notify.
                            fragmentManager.beginTransaction().remove(topMusicAlbumFragment).commitNow();
                            topMusicAlbumFragment = MusicDetailScreen.MusicDetailFragmentTab.newInstance(25, valueLibSelected, valueHeader);
                            topMusicAlbumFragment.setShowingChild(true);

                            notifyDataSetChanged();
                        }
                    });
                }

                fragment = topMusicAlbumFragment;
                break;
            }
            case 5: {

                if (genreMusicOnlineFragment == null) {
                    // Created with a constructor rather than newInstance. Its listener swaps in
                    // GenreOnlineFragmentSongs with category 33, the chosen value and the header.
                    genreMusicOnlineFragment = new GridMusicOnlineFragmentTabGenre(new PageFragmentListener() {
                        @Override
                        public void onSwitchToNextFragment(String valueLibSelected, String valueHeader, String type) {
                            fragmentManager.beginTransaction().remove(genreMusicOnlineFragment).commitNow();
                            genreMusicOnlineFragment = GenreOnlineDetailScreen.GenreOnlineFragmentSongs.newInstance(33, valueLibSelected, valueHeader);
                            genreMusicOnlineFragment.setShowingChild(true);

                            notifyDataSetChanged();
                        }
                    });
                }

                fragment = genreMusicOnlineFragment;
                break;
            }
            case 6: {
                trendMusicFragment = GridVideoTubeFragmentTabTop.newInstance(11);
                fragment = trendMusicFragment;
                break;
            }
            case 7: {
                //get more app fragment
                moreAppFragment = new FreeAppFragment();
                fragment = moreAppFragment;
                break;
            }
            case 8: {

                if (mostPopularArtistFragment == null) {
                    // Popular artist grid for category 15. Its listener swaps in a
                    // MusicYoutubeDetailFragment for the same category.
                    mostPopularArtistFragment = GridArtistTubeFragmentTabTop.newInstance(15, new PageFragmentListener() {
                        @Override
                        public void onSwitchToNextFragment(String valueLibSelected, String valueHeader, String type) {
                            fragmentManager.beginTransaction().remove(mostPopularArtistFragment).commitNow();
                            mostPopularArtistFragment = YoutubeDetailScreen.MusicYoutubeDetailFragment.newInstance(15, valueLibSelected, valueHeader);
                            mostPopularArtistFragment.setShowingChild(true);

                            notifyDataSetChanged();
                        }
                    });

                }

                fragment = mostPopularArtistFragment;
                break;
            }
            case 9: {
                historyFragment = GridVideoTubeFragmentTabHistory.newInstance(14);
                fragment = historyFragment;
                break;
            }
            case 10: {
                favoriteFragment = GridVideoTubeFragmentTabFavorites.newInstance(7);
                fragment = favoriteFragment;
                break;
            }
        }

        // Any position without a case returns null.
        return fragment;
    }

    /**
     * A grid type returns POSITION_NONE only once its static field holds the matching detail type,
     * so a grid still shown is left in place. A detail type returns POSITION_NONE every time.
     * Everything else, such as the library tab, returns POSITION_UNCHANGED and keeps its page.
     */
    @Override
    public int getItemPosition(Object object) {
        // Tabs that switched to or from a detail fragment must be recreated
        if (object instanceof GridArtistTubeFragmentTabTop && mostPopularArtistFragment instanceof YoutubeDetailScreen.MusicYoutubeDetailFragment) {
            return POSITION_NONE;
        } else if (object instanceof GridPlaylistFragmentTab && playlistFragment instanceof YoutubePlaylistDetailScreen.MusicYoutubePlaylistDetailFragment) {
            return POSITION_NONE;
        } else if (object instanceof GridMusicOnlineFragmentTabTopAlbum && topMusicAlbumFragment instanceof MusicDetailScreen.MusicDetailFragmentTab) {
            return POSITION_NONE;
        } else if (object instanceof GridMusicOnlineFragmentTabGenre && genreMusicOnlineFragment instanceof GenreOnlineDetailScreen.GenreOnlineFragmentSongs) {
            return POSITION_NONE;
        } else if (object instanceof YoutubeDetailScreen.MusicYoutubeDetailFragment) {
            return POSITION_NONE;
        } else if (object instanceof YoutubePlaylistDetailScreen.MusicYoutubePlaylistDetailFragment) {
            return POSITION_NONE;
        } else if (object instanceof MusicDetailScreen.MusicDetailFragmentTab) {
            return POSITION_NONE;
        } else if (object instanceof GenreOnlineDetailScreen.GenreOnlineFragmentSongs) {
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }
}
