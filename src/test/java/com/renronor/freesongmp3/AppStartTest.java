/*
 * Robolectric tests that launch the main activity and check its first screen and its left drawer.
 * The first test seeds one playlist through DatabaseManager before launching. It then checks the
 * toolbar title, the playlist grid, the collapsed sliding panel, and that the activity both
 * started and bound AppService. The second test drives the drawer through chooseMenuItem and reads
 * the shown fragment through current after each choice. close runs after each test, pairing each
 * launch with AppHost.close.
 */
package com.renronor.freesongmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.renronor.freesongmp3.appservice.AppService;
import com.renronor.freesongmp3.database.dao.DatabaseManager;
import com.renronor.freesongmp3.database.datamodel.Playlist;
import com.renronor.freesongmp3.fragments.grid.GridMusicOnlineFragmentTabFavoriteAlbum;
import com.renronor.freesongmp3.fragments.grid.GridMusicOnlineFragmentTabGenre;
import com.renronor.freesongmp3.fragments.grid.GridMusicOnlineFragmentTabTop;
import com.renronor.freesongmp3.fragments.grid.GridMusicOnlineFragmentTabTopAlbum;
import com.renronor.freesongmp3.fragments.grid.GridPlaylistFragmentTab;
import com.renronor.freesongmp3.fragments.grid.GridSongFragmentTab;
import com.renronor.freesongmp3.mainactivities.RenroNorFreeActivity;
import com.renronor.freesongmp3.myui.grid.StaggeredGridView;
import com.renronor.freesongmp3.myui.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start and the side menu, from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void close() {
        // JUnit runs @After methods even when the test fails, so every launch here is followed by
        // this close.
        AppHost.close();
    }

    @Test
    public void startShowsToolbarHomePlaylistsCollapsedPlayerAndAdsService() throws Exception {
        // Called before the insert, so the playlist written below is the one the launched activity
        // reads. The second test launches without it.
        AppHost.newProcess();
        Playlist playlist = new Playlist();
        playlist.setName("Road trip");
        playlist.setType(0);
        // Asserting here stops the test at the seed when insertPlaylist returns -1 or less,
        // instead of failing later at the grid count.
        assertTrue(DatabaseManager.instance(AppHost.app()).insertPlaylist(playlist) > -1);

        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        // The home screen is the playlist tab, so the single seeded playlist is the grid's only
        // item.
        assertTrue(current(activity) instanceof GridPlaylistFragmentTab);
        ListAdapter grid = ((StaggeredGridView) activity.findViewById(R.id.grid_online)).getAdapter();
        assertEquals(1, grid.getCount());
        assertEquals("Road trip", ((Playlist) grid.getItem(0)).getName());

        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout_base_main);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());

        // Each getNextStartedService call removes one intent from the queue. The loop drains all
        // of them, so the AppService start is found wherever it sits among other starts.
        Intent started = shadowOf(AppHost.app()).getNextStartedService();
        boolean adsStarted = false;
        while (started != null) {
            adsStarted |= new ComponentName(activity, AppService.class).equals(started.getComponent());
            started = shadowOf(AppHost.app()).getNextStartedService();
        }
        assertTrue(adsStarted);
        // The activity itself is the ServiceConnection passed to bindService, so it must appear
        // among the bound connections.
        assertTrue(shadowOf(AppHost.app()).getBoundServiceConnections().contains(activity));
    }

    @Test
    public void sideMenuSwitchesScreensAndCloseKeepsTheScreen() throws Exception {
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();
        // Each row holds a drawer tag, the expected fragment class, and the expected toolbar
        // title. A null title only requires a non-empty one. Tag "1" comes last, so the loop ends
        // on the playlist screen that the Close check keeps.
        Object[][] items = {
                {"2", GridSongFragmentTab.class, activity.getString(R.string.library)},
                {"3", GridMusicOnlineFragmentTabFavoriteAlbum.class, activity.getString(R.string.fav_artist_online)},
                {"4", GridMusicOnlineFragmentTabTop.class, null},
                {"5", GridMusicOnlineFragmentTabTopAlbum.class, null},
                {"6", GridMusicOnlineFragmentTabGenre.class, activity.getString(R.string.genre_music_category)},
                {"1", GridPlaylistFragmentTab.class, activity.getString(R.string.playlist)},
        };
        for (Object[] item : items) {
            chooseMenuItem(activity, (String) item[0]);
            // The message names the tag and the fragment actually shown, so a wrong screen is
            // identified on failure.
            assertTrue(item[0] + " shows " + current(activity), ((Class<?>) item[1]).isInstance(current(activity)));
            String title = ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
            if (item[2] != null) {
                assertEquals(item[2], title);
            } else {
                assertTrue(title, title.length() > 0);
            }
        }
        // assertSame, not a class check, proves Close left the very same fragment instance in
        // place rather than rebuilding the screen.
        Fragment before = current(activity);
        chooseMenuItem(activity, "Close");
        assertSame(before, current(activity));
    }

    private static Fragment current(RenroNorFreeActivity activity) {
        // The fragment currently in R.id.container, which is the one every drawer item replaces.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Opens the drawer without animation, clicks the menu view carrying the given tag, then closes
     * the drawer. AppHost.settle follows each step so the next lookup and the caller's checks see
     * its effect.
     */
    private static void chooseMenuItem(RenroNorFreeActivity activity, String name) throws Exception {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        AppHost.settle(100);
        ViewGroup menu = (ViewGroup) activity.findViewById(R.id.id_container_menu_left);
        View item = menu.findViewWithTag(name);
        // Fails with the tag name when no view carries it, rather than with a NullPointerException
        // on the click.
        assertNotNull("menu item " + name, item);
        item.performClick();
        AppHost.settle(300);
        drawer.closeDrawer(GravityCompat.START, false);
        AppHost.settle(100);
    }
}
