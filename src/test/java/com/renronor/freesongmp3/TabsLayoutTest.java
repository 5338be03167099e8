/*
 * Robolectric test of the main screen in tabs layout: it stores a playlist, launches the main
 * activity and checks the six-page pager and its icon strip. It then taps tabs and first grid
 * items, expecting each detail fragment to take the grid's place inside the pager. The static
 * fragment fields of ViewPagerGridAdapter are read after each tap to see which page is live. A
 * search submit, a receiver count and a relaunch end the scenario.
 */
package com.renronor.freesongmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;

import com.renronor.freesongmp3.configuration.ConfigApp;
import com.renronor.freesongmp3.database.dao.DatabaseManager;
import com.renronor.freesongmp3.database.datamodel.Playlist;
import com.renronor.freesongmp3.fragmentactivities.GenreOnlineDetailScreen;
import com.renronor.freesongmp3.fragmentactivities.MusicDetailScreen;
import com.renronor.freesongmp3.fragmentactivities.YoutubePlaylistDetailScreen;
import com.renronor.freesongmp3.fragments.grid.GridMusicOnlineFragmentTabGenre;
import com.renronor.freesongmp3.fragments.grid.GridMusicOnlineFragmentTabTopAlbum;
import com.renronor.freesongmp3.fragments.grid.GridPlaylistFragmentTab;
import com.renronor.freesongmp3.mainactivities.RenroNorFreeActivity;
import com.renronor.freesongmp3.myui.adapter.ViewPagerGridAdapter;
import com.renronor.freesongmp3.myui.grid.StaggeredGridView;
import com.renronor.freesongmp3.uicustomize.tabpager.PagerSlidingTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** The tabs layout (ConfigApp.IS_MENU_LEFT false), from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class TabsLayoutTest {

    /**
     * Value of the static ConfigApp.IS_MENU_LEFT before this test; close restores it so later
     * tests in the same JVM see it unchanged.
     */
    private boolean menuLeft;

    @Before
    public void tabsLayout() {
        menuLeft = ConfigApp.IS_MENU_LEFT;
        // Set before any launch, so the activity builds the tabs layout rather than the left-menu
        // one.
        ConfigApp.IS_MENU_LEFT = false;
    }

    @After
    public void close() {
        AppHost.close();
        ConfigApp.IS_MENU_LEFT = menuLeft;
    }

    @Test
    public void gridTabsSwitchToTheirDetailsAndSearchSelectsTheSearchTab() throws Exception {
        AppHost.newProcess();
        Playlist playlist = new Playlist();
        playlist.setName("Road trip");
        playlist.setType(0);
        // Stored before launch so the playlist grid has one known item; the insert result must be
        // above -1.
        assertTrue(DatabaseManager.instance(AppHost.app()).insertPlaylist(playlist) > -1);

        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();

        // The static mainTabFragment must be the very fragment in the container, not just one of
        // its type.
        assertSame(RenroNorFreeActivity.mainTabFragment,
                activity.getSupportFragmentManager().findFragmentById(R.id.container));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_tab_pager);
        ViewPagerGridAdapter adapter = (ViewPagerGridAdapter) pager.getAdapter();
        assertEquals(6, adapter.getCount());
        ViewGroup tabs = (ViewGroup) ((PagerSlidingTab) activity.findViewById(R.id.main_tab_strip)).getChildAt(0);
        assertEquals(6, tabs.getChildCount());
        for (int i = 0; i < 6; i++) {
            // Robolectric's drawable shadow records the resource each button's icon came from,
            // which must match the adapter's icon for that page.
            assertEquals(adapter.getPageIconResId(i),
                    shadowOf(((ImageButton) tabs.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }

        // playlists: the grid gives way to the playlist's songs
        tapTab(pager, tabs, 1);
        // Read before the tap, while the field holds the grid; assertDetailShown reads the field
        // again after the tap, when it must hold the detail fragment.
        Fragment grid = ViewPagerGridAdapter.playlistFragment;
        assertTrue(grid instanceof GridPlaylistFragmentTab);
        // The first item is the playlist stored above, so its name shows the grid reads the
        // database.
        assertEquals("Road trip", ((Playlist) tapFirstItem(grid)).getName());
        assertDetailShown(pager, grid, ViewPagerGridAdapter.playlistFragment,
                YoutubePlaylistDetailScreen.MusicYoutubePlaylistDetailFragment.class);

        // top albums and genres of the online service
        tapTab(pager, tabs, 4);
        grid = ViewPagerGridAdapter.topMusicAlbumFragment;
        assertTrue(grid instanceof GridMusicOnlineFragmentTabTopAlbum);
        tapFirstItem(grid);
        assertDetailShown(pager, grid, ViewPagerGridAdapter.topMusicAlbumFragment, MusicDetailScreen.MusicDetailFragmentTab.class);

        tapTab(pager, tabs, 5);
        grid = ViewPagerGridAdapter.genreMusicOnlineFragment;
        assertTrue(grid instanceof GridMusicOnlineFragmentTabGenre);
        tapFirstItem(grid);
        assertDetailShown(pager, grid, ViewPagerGridAdapter.genreMusicOnlineFragment,
                GenreOnlineDetailScreen.GenreOnlineFragmentSongs.class);

        // a search submit selects the search tab
        activity.invalidateOptionsMenu();
        // Idles the main looper so the invalidated menu is rebuilt before the toolbar's items are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().size() > 0);
        // The second argument submits the query, as the keyboard's search key would.
        activity.searchView.setQuery("love", true);
        AppHost.settle(500);
        // Page 2 of the six is the search page.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(ViewPagerGridAdapter.searchFragment.isAdded());

        // the library page shown again listens once for the menu's scan
        tapTab(pager, tabs, 0);
        // Exactly one receiver for the scan action: showing page 0 again must not register a
        // second one.
        assertEquals(1, shadowOf(AppHost.app()).getReceiversForIntent(
                new Intent("com.renronor.freesongmp3.ACTION_UPDATE_SCAN_SONG_ITUBEMUSICMP3")).size());

        // finished and started again, the playlist tab is its grid again and opens the playlist
        AppHost.close();
        activity = AppHost.<RenroNorFreeActivity>launch().get();
        pager = (ViewPager) activity.findViewById(R.id.main_tab_pager);
        tapTab(pager, (ViewGroup) ((PagerSlidingTab) activity.findViewById(R.id.main_tab_strip)).getChildAt(0), 1);
        grid = ViewPagerGridAdapter.playlistFragment;
        assertTrue(grid instanceof GridPlaylistFragmentTab);
        tapFirstItem(grid);
        assertDetailShown(pager, grid, ViewPagerGridAdapter.playlistFragment,
                YoutubePlaylistDetailScreen.MusicYoutubePlaylistDetailFragment.class);
    }

    private static void tapTab(ViewPager pager, ViewGroup tabs, int position) throws Exception {
        // performClick is true only when the tab button has a click listener.
        assertTrue(tabs.getChildAt(position).performClick());
        AppHost.settle(1500);
        assertEquals(position, pager.getCurrentItem());
    }

    /** Taps the first item of the grid page and returns it. */
    private static Object tapFirstItem(Fragment page) throws Exception {
        assertTrue(page.isAdded());
        StaggeredGridView grid = (StaggeredGridView) page.getView().findViewById(R.id.grid_online);
        for (int i = 0; i < 100 && grid.getAdapter().getCount() == 0; i++) {
            AppHost.settle(100); // the online service answers on a worker thread
        }
        ListAdapter items = grid.getAdapter();
        assertTrue(page + " has items", items.getCount() > 0);
        Object item = items.getItem(0);
        // The row view comes from getView(0, null, grid), so the click does not depend on laid-out
        // children; the item is read first because the click replaces the page.
        grid.performItemClick(items.getView(0, null, grid), 0, items.getItemId(0));
        AppHost.settle(1500);
        return item;
    }

    /**
     * The detail view's parent must be the pager itself, which shows the detail took the grid's
     * place in the pager.
     */
    private static void assertDetailShown(ViewPager pager, Fragment grid, Fragment now, Class<?> detail) {
        assertTrue(now + " is a " + detail.getSimpleName(), detail.isInstance(now));
        assertFalse(grid.isAdded());
        assertTrue(now.isAdded() && now.getView() != null);
        assertSame(pager, now.getView().getParent());
    }
}
