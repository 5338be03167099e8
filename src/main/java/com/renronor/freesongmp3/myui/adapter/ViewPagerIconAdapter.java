/*
 * Uses the same tab-switching scheme as ViewPagerGridAdapter, but with the list-style tab
 * fragments and a different tab order. The playlist, top album, popular artist and genre tabs are
 * each built once with a listener. That listener removes the list fragment, stores a detail
 * fragment in the tab's static field and calls notifyDataSetChanged. getItemPosition then marks
 * the old page as gone, so the pager asks getItem for that position again and receives the detail
 * fragment.
 */
package com.renronor.freesongmp3.myui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renronor.freesongmp3.fragmentactivities.GenreOnlineDetailScreen;
import com.renronor.freesongmp3.fragmentactivities.MusicDetailScreen;
import com.renronor.freesongmp3.fragmentactivities.YoutubeDetailScreen;
import com.renronor.freesongmp3.fragmentactivities.YoutubePlaylistDetailScreen;
import com.renronor.freesongmp3.fragments.main.ContentBaseFragment;
import com.renronor.freesongmp3.fragments.main.FreeAppFragment;
import com.renronor.freesongmp3.fragments.tabs.ArtistTubeFragmentTabTop;
import com.renronor.freesongmp3.fragments.tabs.MusicOnlineFragmentTabGenre;
import com.renronor.freesongmp3.fragments.tabs.MusicOnlineFragmentTabTop;
import com.renronor.freesongmp3.fragments.tabs.MusicOnlineFragmentTabTopAlbum;
import com.renronor.freesongmp3.fragments.tabs.PlaylistFragmentTab;
import com.renronor.freesongmp3.fragments.tabs.VideoTubeFragmentTabFavorites;
import com.renronor.freesongmp3.fragments.tabs.VideoTubeFragmentTabHistory;
import com.renronor.freesongmp3.fragments.tabs.VideoTubeFragmentTabTop;
import com.renronor.freesongmp3.interfacemain.PageFragmentListener;
import com.renronor.freesongmp3.uicustomize.tabpager.PagerSlidingTab;

public class ViewPagerIconAdapter extends FragmentPagerAdapter implements PagerSlidingTab.IconTabProvider {

    private final FragmentManager fragmentManager;
    /**
     * getCount returns this array's length, and getPageIconResId indexes it directly, so the tab
     * count and the icons both come from here.
     */
    private final int[] SWITCH_ICONS = {};
    public static ContentBaseFragment historyFragment;
    public static ContentBaseFragment favoriteFragment;
    public static ContentBaseFragment trendMusicFragment;
    public static ContentBaseFragment mostPopularArtistFragment;
    public static ContentBaseFragment playlistFragment;
    public static ContentBaseFragment topMusicAlbumFragment;
    public static ContentBaseFragment genreMusicOnlineFragment;
    public static ContentBaseFragment topMusicOnlineFragment;
    public static ContentBaseFragment moreAppFragment;

    /**
     * No static field is reset here. A fragment cached by an earlier adapter, including one
     * already swapped to a detail page, is returned by getItem as it is.
     */
    public ViewPagerIconAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public int getCount() {
        return SWITCH_ICONS.length;
    }

    @Override
    public int getPageIconResId(int position) {
        return SWITCH_ICONS[position];
    }

    @Override
    public Fragment getItem(int position) {
        ContentBaseFragment fragment = null;

        switch (position) {
            case 0: {
                // created once so the tab keeps its state
                if (playlistFragment == null) {
                    playlistFragment = PlaylistFragmentTab.newInstance(2, new PageFragmentListener() {
                        @Override
                        public void onSwitchToNextFragment(String valueLibSelected, String valueHeader, String type) {
                            // commit only schedules the removal. It runs later on the main thread,
                            // after this listener returns and after notifyDataSetChanged has been
                            // called.
                            fragmentManager.beginTransaction().remove(playlistFragment).commit();
                            // The detail fragment gets only the category and the chosen value;
                            // valueHeader and type are not passed on.
                            playlistFragment = YoutubePlaylistDetailScreen.MusicYoutubePlaylistDetailFragment.newInstance(2
                                    , valueLibSelected);
                            playlistFragment.setShowingChild(true);

                            // After this runs, getItemPosition returns POSITION_NONE for the old
                            // PlaylistFragmentTab because playlistFragment now holds the detail
                            // type, and getItem(0) returns that detail fragment.
                            notifyDataSetChanged();
                        }
                    });
                }

                fragment = playlistFragment;
                break;
            }

            case 1: {
                // The favorites, top music and trend tabs get a new fragment on each getItem call,
                // which overwrites their static field.
                favoriteFragment = VideoTubeFragmentTabFavorites.newInstance(7);
                fragment = favoriteFragment;
                break;
            }
            case 2: {
                topMusicOnlineFragment = MusicOnlineFragmentTabTop.newInstance(20);
                fragment = topMusicOnlineFragment;
                break;
            }
            case 3: {
                trendMusicFragment = VideoTubeFragmentTabTop.newInstance(11);
                fragment = trendMusicFragment;
                break;
            }
            case 4: {

                // Cached while the field is not null. The listener swaps in a
                // MusicDetailFragmentTab for category 25 and the chosen value.
                if (topMusicAlbumFragment == null) {
                    topMusicAlbumFragment = MusicOnlineFragmentTabTopAlbum.newInstance(25, new PageFragmentListener() {
                        @Override
                        public void onSwitchToNextFragment(String valueLibSelected, String valueHeader, String type) {
                            fragmentManager.beginTransaction().remove(topMusicAlbumFragment).commit();
                            topMusicAlbumFragment = MusicDetailScreen.MusicDetailFragmentTab.newInstance(25, valueLibSelected);
                            topMusicAlbumFragment.setShowingChild(true);

                            notifyDataSetChanged();
                        }
                    });
                }

                fragment = topMusicAlbumFragment;
                break;
            }
            case 5: {

                if (mostPopularArtistFragment == null) {
                    // Popular artist list for category 15. After the swap this tab shows a
                    // MusicYoutubeDetailFragment for the same category.
                    mostPopularArtistFragment = ArtistTubeFragmentTabTop.newInstance(15, new PageFragmentListener() {
                        @Override
                        public void onSwitchToNextFragment(String valueLibSelected, String valueHeader, String type) {
                            fragmentManager.beginTransaction().remove(mostPopularArtistFragment).commit();
                            mostPopularArtistFragment = YoutubeDetailScreen.MusicYoutubeDetailFragment.newInstance(15, valueLibSelected);
                            mostPopularArtistFragment.setShowingChild(true);

                            notifyDataSetChanged();
                        }
                    });

                }

                fragment = mostPopularArtistFragment;
                break;
            }
            case 6: {

                if (genreMusicOnlineFragment == null) {
                    // Built with its constructor. Its listener swaps in GenreOnlineFragmentSongs
                    // with category 33 and the chosen value.
                    genreMusicOnlineFragment = new MusicOnlineFragmentTabGenre(new PageFragmentListener() {
                        @Override
                        public void onSwitchToNextFragment(String valueLibSelected, String valueHeader, String type) {
                            fragmentManager.beginTransaction().remove(genreMusicOnlineFragment).commit();
                            genreMusicOnlineFragment = GenreOnlineDetailScreen.GenreOnlineFragmentSongs.newInstance(33, valueLibSelected);
                            genreMusicOnlineFragment.setShowingChild(true);

                            notifyDataSetChanged();
                        }
                    });
                }

                fragment = genreMusicOnlineFragment;
                break;

            }

            case 7: {
                historyFragment = VideoTubeFragmentTabHistory.newInstance(14);
                fragment = historyFragment;
                break;
            }

            case 8: {
                moreAppFragment = new FreeAppFragment();
                fragment = moreAppFragment;
                break;
            }
        }

        // Any position without a case returns null.
        return fragment;
    }

    /**
     * A list type returns POSITION_NONE only after its field has been swapped to the matching
     * detail type, so a list that has not been swapped is kept. A detail type returns
     * POSITION_NONE every time. FreeAppFragment and the other tabs get POSITION_UNCHANGED.
     */
    @Override
    public int getItemPosition(Object object) {
        // Tabs that switched to or from a detail fragment must be recreated
        if (object instanceof ArtistTubeFragmentTabTop && mostPopularArtistFragment instanceof YoutubeDetailScreen.MusicYoutubeDetailFragment) {
            return POSITION_NONE;
        } else if (object instanceof PlaylistFragmentTab && playlistFragment instanceof YoutubePlaylistDetailScreen.MusicYoutubePlaylistDetailFragment) {
            return POSITION_NONE;
        } else if (object instanceof MusicOnlineFragmentTabTopAlbum && topMusicAlbumFragment instanceof MusicDetailScreen.MusicDetailFragmentTab) {
            return POSITION_NONE;
        } else if (object instanceof MusicOnlineFragmentTabGenre && genreMusicOnlineFragment instanceof GenreOnlineDetailScreen.GenreOnlineFragmentSongs) {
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
