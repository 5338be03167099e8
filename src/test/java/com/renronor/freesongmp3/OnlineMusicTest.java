/*
 * Drives the app's online screens under Robolectric against the music service at
 * ConfigApp.SERVER_URL. Each test launches the main activity through AppHost, picks a screen from
 * the left drawer by its tag, and checks the toolbar title, the grid rows and what was cached in
 * the app's database. Playback is driven by hand: a tap queues a start request for
 * MusicPlayerService, started() takes that request from the shadow application, and the test
 * builds and starts the service itself, then settles so the stream lookup can finish. Some tests
 * point SERVER_URL at a local HttpServer that delays or garbles answers, or at a port nothing
 * listens on. close() restores the saved URL and stops that server after every test.
 */
package com.renronor.freesongmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renronor.freesongmp3.configuration.ConfigApp;
import com.renronor.freesongmp3.database.dao.DaoAlbumOnline;
import com.renronor.freesongmp3.database.dao.DaoRegionSong;
import com.renronor.freesongmp3.database.dao.DaoSongOnline;
import com.renronor.freesongmp3.database.dao.DatabaseManager;
import com.renronor.freesongmp3.database.datamodel.AlbumOnline;
import com.renronor.freesongmp3.database.datamodel.Genre;
import com.renronor.freesongmp3.database.datamodel.MoreApp;
import com.renronor.freesongmp3.database.datamodel.Region;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.fragmentactivities.GenreOnlineDetailScreen;
import com.renronor.freesongmp3.fragmentactivities.MusicDetailScreen;
import com.renronor.freesongmp3.fragments.tabs.ArtistOnlineFragmentTabSongs;
import com.renronor.freesongmp3.mainactivities.RenroNorFreeActivity;
import com.renronor.freesongmp3.managementbase.SharedPreferenceManager;
import com.renronor.freesongmp3.musicplayercore.MusicPlayerService;
import com.renronor.freesongmp3.myui.grid.StaggeredGridView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Online screens, region, search, album art and the app info, from their starts,
 * with the online service replacement (stubs/server, catalogue.tsv) on ConfigApp.SERVER_URL.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineMusicTest {

    /**
     * Read once when the class loads, before any test changes ConfigApp.SERVER_URL, so it keeps
     * the real service address for expected stream URLs and for close() to restore.
     */
    private static final String SERVER = ConfigApp.SERVER_URL;
    /**
     * The Top 100 titles expected for the default region, in grid order; the cache check and the
     * service-down test compare against the same list, so the order matters.
     */
    private static final List<String> US_TOP = Arrays.asList("Golden Morning", "Open Window", "Hello Sunday",
            "Salt and Rope", "Quiet Avenue", "Signal Bloom", "Night Grid", "Tokyo Rain Loop");

    /**
     * Set only by the tests that need a local server in front of the service or in place of it; it
     * stays null otherwise, which is why close() checks it.
     */
    private HttpServer brokenService;

    @Before
    public void freshPlayer() {
        // A new process has no player yet (the service keeps it in statics).
        MusicPlayerService.mPlayer = null;
        // Both statics are reset because a run of an earlier test would otherwise leave its player
        // and state behind for the next test to find.
        MusicPlayerService.mState = MusicPlayerService.State.Stopped;
        // The device's player knows every stream it is handed: three minutes of sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    @After
    public void close() {
        // Runs before SERVER_URL is restored, so the host is shut down while the test's own
        // address is still in place.
        AppHost.close();
        ConfigApp.SERVER_URL = SERVER;
        if (brokenService != null) {
            // A delay of zero stops the server at once without waiting for open exchanges to
            // finish.
            brokenService.stop(0);
        }
    }

    @Test
    public void top100ShowsSavedRegionCachesItAndATapPlaysTheStream() throws Exception {
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();
        // The drawer item tagged "4" is the screen this test expects to carry the Top 100 title
        // for the saved region.
        chooseMenuItem(activity, "4");

        assertEquals(activity.getString(R.string.online_top100, "United States"), title(activity));
        assertEquals(US_TOP, titles(grid(activity)));
        // The same list must also be stored under region "US" and the top-song genre id, which is
        // what later lets the service-down test show it without the service.
        assertEquals(US_TOP, titlesOf(new DaoRegionSong(activity).selectAllRegionSongs("US", DaoRegionSong.ID_GENRE_TOP_SONG)));

        MediaPlayer player = tapAndPlay(grid(activity), 0);
        // The first row, Golden Morning, must resolve to tone_a.wav on the real service; the
        // song's URI and the player's data source are both checked, so a stream stored on the song
        // but not handed to the player would fail here.
        assertEquals(SERVER + "media/tone_a.wav", MusicPlayerService.currentSong.getUri());
        assertEquals(DataSource.toDataSource(SERVER + "media/tone_a.wav"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals("Golden Morning", MusicPlayerService.currentSong.getTitle());
    }

    /** The first song's stream is found only after the user has skipped on to the next song. */
    @Test
    public void aStreamFoundAfterASkipStaysWithItsSong() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL the
        // app will use.
        brokenService = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        brokenService.createContext("/", exchange -> {
            // The leading slash is dropped so the rest of the request URI can be appended to
            // SERVER, which ends in a slash.
            String path = exchange.getRequestURI().toString().substring(1);
            // Only the stream lookup for the first song is held back; every other request is
            // forwarded at once.
            if (path.startsWith("stream?q=Golden")) {
                try {
                    // Three seconds is long enough for the skip below to happen first, and short
                    // enough to arrive within the five-second settle.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    return;
                }
            }
            // Every request is answered with the real service's bytes for the same path, so apart
            // from the delay the app sees the normal service.
            byte[] body = new URL(SERVER + path).openStream().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // A pooled executor runs each exchange on its own thread; with the default executor the
        // sleeping handler would hold up the next song's lookup as well.
        brokenService.setExecutor(Executors.newCachedThreadPool());
        brokenService.start();
        ConfigApp.SERVER_URL = "http://localhost:" + brokenService.getAddress().getPort() + "/";
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();
        chooseMenuItem(activity, "4");

        // Only the tap happens here; the service is started by hand next, because the test host
        // does not run services itself.
        tap(grid(activity), 0);
        // This consumes the queued play request, so the later call to started() sees only what the
        // next button sends.
        ServiceController<MusicPlayerService> service = Robolectric.buildService(MusicPlayerService.class,
                started(MusicPlayerService.ACTION_PLAY)).create().startCommand(0, 1);
        activity.findViewById(R.id.nextbtn).performClick();
        // The same service instance receives the skip as a second start id, as the system would
        // deliver it.
        service.withIntent(started(MusicPlayerService.ACTION_SKIP)).startCommand(0, 2);
        // Waits past the delayed answer, so the check below runs after the first song's stream has
        // finally come in.
        AppHost.settle(5000);

        assertEquals("Open Window", MusicPlayerService.currentSong.getTitle());
        // Open Window must end up with tone_b.wav and be playing; the late answer for Golden
        // Morning must not replace the current song or its stream.
        assertEquals(DataSource.toDataSource(SERVER + "media/tone_b.wav"), shadowOf(MusicPlayerService.mPlayer).getDataSource());
        assertTrue(MusicPlayerService.mPlayer.isPlaying());
    }

    @Test
    public void topAlbumsOpenAnAlbumWhoseSongsPlay() throws Exception {
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();
        // The item tagged "5" is the screen expected to show the week's top albums for the region.
        chooseMenuItem(activity, "5");
        assertEquals(activity.getString(R.string.online_album_top_week, "United States"), title(activity));
        StaggeredGridView albums = grid(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            names.add(((AlbumOnline) albums.getAdapter().getItem(i)).getName());
        }
        assertEquals(Arrays.asList("Morning Lights", "Paper Harbour", "Blue Hours", "Circuit Garden", "Sakura Static"), names);
        // The second album is cached with the genre id "rock", checked by its id rather than its
        // name.
        assertEquals("rock", new DaoAlbumOnline(activity).selectRow("paper-harbour").getIdGenre());

        tap(albums, 1);
        // The tap only asks for the album detail screen; startNextActivity builds it from the
        // intent the app sent.
        FragmentActivity detail = startNextActivity(activity, MusicDetailScreen.class);
        assertEquals("Paper Harbour", title(detail));
        assertEquals(Arrays.asList("Salt and Rope", "Lighthouse Keeper", "Northern Pier"), titles(grid(detail)));

        // Row 2 is Northern Pier, the third song of the album, whose stream is expected to be
        // tone_c.wav.
        MediaPlayer player = tapAndPlay(grid(detail), 2);
        assertEquals(SERVER + "media/tone_c.wav", MusicPlayerService.currentSong.getUri());
        assertEquals(DataSource.toDataSource(SERVER + "media/tone_c.wav"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void genresOpenAGenreWhoseSongsPlay() throws Exception {
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();
        // The item tagged "6" opens the genre grid, expected to hold four genres with Jazz at
        // index 2.
        chooseMenuItem(activity, "6");
        StaggeredGridView genres = grid(activity);
        assertEquals(4, genres.getAdapter().getCount());
        assertEquals("Jazz", ((Genre) genres.getAdapter().getItem(2)).getName());

        tap(genres, 2);
        FragmentActivity detail = startNextActivity(activity, GenreOnlineDetailScreen.class);
        assertEquals("Jazz", title(detail));
        assertEquals(Arrays.asList("Quiet Avenue", "Late Train Home"), titles(grid(detail)));

        MediaPlayer player = tapAndPlay(grid(detail), 1);
        assertEquals("Late Train Home", MusicPlayerService.currentSong.getTitle());
        assertTrue(player.isPlaying());
    }

    @Test
    public void albumAddedToFavouriteShowsUnderFavouriteAlbums() throws Exception {
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();
        chooseMenuItem(activity, "4");
        StaggeredGridView top = grid(activity);
        // The cell at index 5 is built directly from the adapter, so its more button can be
        // clicked without the grid laying it out.
        View cell = top.getAdapter().getView(5, null, top);
        cell.findViewById(R.id.img_grid_song_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is answered through its shadow listener with the menu item this app uses for
        // the favourite action; the toast naming Circuit Garden confirms which album was added.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.item_reset_score));
        assertEquals(activity.getString(R.string.base_added_to_favorite, "Circuit Garden"), ShadowToast.getTextOfLatestToast());

        // The item tagged "3" is the favourite albums screen, which must now hold exactly the one
        // album just added.
        chooseMenuItem(activity, "3");
        StaggeredGridView favourites = grid(activity);
        assertEquals(1, favourites.getAdapter().getCount());
        assertEquals("Circuit Garden", ((AlbumOnline) favourites.getAdapter().getItem(0)).getName());

        tap(favourites, 0);
        FragmentActivity detail = startNextActivity(activity, MusicDetailScreen.class);
        // The favourite album's detail lists its own three songs, showing that the stored album
        // still leads to its tracks.
        assertEquals(Arrays.asList("Signal Bloom", "Copper Leaves", "Night Grid"), titles(grid(detail)));
    }

    @Test
    public void nationDialogSavesTheRegionAndTop100ShowsIt() throws Exception {
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_nation);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        List<String> shown = items(list);
        List<String> regions = new ArrayList<>();
        // The dialog rows are compared, in order, with the regions the activity itself reports, so
        // the list is neither reordered nor filtered.
        for (Region region : activity.processGetAllRegion()) {
            regions.add(region.getName());
        }
        assertEquals(regions, shown);
        // The saved region (the default) is the one marked; OK keeps it.
        assertEquals(shown.indexOf("United States"), dialog.getSelectedIndex());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Pressing OK with the marked row unchanged must still store the region, here US.
        AppHost.settle(100);
        assertEquals("US", SharedPreferenceManager.getInstance(activity).getRegion().getId());

        shadowOf(activity).clickMenuItem(R.id.action_nation);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        list = dialog.getListView();
        int japan = shown.indexOf("Japan");
        // The Japan row is found by name in the first dialog's list, so the test does not depend
        // on where Japan sits in it.
        tapRow(list, japan);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.settle(100);
        assertEquals("JP", SharedPreferenceManager.getInstance(activity).getRegion().getId());

        chooseMenuItem(activity, "4");
        // After the region changes, the Top 100 screen's title and songs follow the newly saved
        // region rather than the default one.
        assertEquals(activity.getString(R.string.online_top100, "Japan"), title(activity));
        assertEquals(Arrays.asList("Northern Pier", "Quiet Avenue", "Signal Bloom", "Kite Season", "Petal Noise",
                "Tokyo Rain Loop", "Last Blossom"), titles(grid(activity)));
    }

    @Test
    public void searchSuggestsSavedQueriesAndShowsSongsAndAlbumsThatPlay() throws Exception {
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();
        assertNotNull(activity.searchView);
        // The second argument submits the query, which opens the online search results for it.
        activity.searchView.setQuery("lanterns", true);
        AppHost.settle(800);

        assertEquals("lanterns", title(activity));
        Fragment results = current(activity);
        ViewPager pager = (ViewPager) results.getView().findViewById(R.id.search_online_pager);
        assertEquals("Songs", pager.getAdapter().getPageTitle(0));
        assertEquals("Albums", pager.getAdapter().getPageTitle(1));
        StaggeredGridView songs = null;
        StaggeredGridView albums = null;
        // The result pages are told apart by type: the songs tab is an
        // ArtistOnlineFragmentTabSongs, and any other page is taken to be the albums tab.
        for (Fragment page : results.getChildFragmentManager().getFragments()) {
            StaggeredGridView grid = (StaggeredGridView) page.getView().findViewById(R.id.grid_online);
            if (page instanceof ArtistOnlineFragmentTabSongs) {
                songs = grid;
            } else {
                albums = grid;
            }
        }
        assertEquals(Arrays.asList("Salt and Rope", "Lighthouse Keeper", "Northern Pier", "River Lanterns"), titles(songs));
        assertEquals(1, albums.getAdapter().getCount());
        assertEquals("Paper Harbour", ((AlbumOnline) albums.getAdapter().getItem(0)).getName());

        // Typing a prefix without submitting makes the suggestions adapter offer saved queries;
        // the submitted "lanterns" must be the one match, read from column 1 of its cursor.
        activity.searchView.setQuery("lant", false);
        Cursor suggestions = activity.mSuggestionsAdapter.getCursor();
        assertEquals(1, suggestions.getCount());
        suggestions.moveToFirst();
        assertEquals("lanterns", suggestions.getString(1));

        // Index 3 is River Lanterns, the last song of the search results, which must play from the
        // search grid too.
        MediaPlayer player = tapAndPlay(songs, 3);
        assertEquals("River Lanterns", MusicPlayerService.currentSong.getTitle());
        assertTrue(player.isPlaying());
    }

    @Test
    public void libraryAlbumArtIsAskedFromTheServiceAndStored() throws Exception {
        DeviceMedia media = new DeviceMedia();
        media.addSong("Golden Morning", "Ada Vale", "Morning Lights");
        media.addSong("Kitchen Demo", "Home Recorder", "Tapes");
        // The fake provider is registered under the media store authority, so the app's library
        // scan reads these two songs instead of Robolectric's own media store.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();
        // The item tagged "2" is taken to be the library screen; the settle gives the art lookup
        // for each song time to finish.
        chooseMenuItem(activity, "2");
        AppHost.settle(1500);

        List<Song> library = DatabaseManager.instance(activity).getAllSongs();
        assertEquals(2, library.size());
        for (Song song : library) {
            // Only Golden Morning, whose album is Morning Lights, is expected to get art from the
            // service; the other song must keep an empty art field, and the title is the assertion
            // message so a failure names the song.
            assertEquals(song.getTitle(), song.getTitle().equals("Golden Morning") ? SERVER + "art/morning_lights.png" : "",
                    song.getAlbumArt());
        }
    }

    @Test
    public void appInfoFillsMoreAppsAndTheQuitDialog() throws Exception {
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();

        shadowOf(activity).clickMenuItem(R.id.action_more_apps);
        MaterialDialog apps = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.base_more_apps_title), apps.getTitleView().getText().toString());
        // Each more-apps row is its name and description joined by a newline, in the order the
        // service lists them.
        assertEquals(Arrays.asList("Radio Waves\nListen to radio stations", "Lyrics Book\nRead the words of your songs"),
                items(apps.getListView()));
        tapRow(apps.getListView(), 1);
        // Tapping the second app must open its store page through a market URI built from its
        // package id.
        assertEquals("market://details?id=com.renronor.lyricsdemo",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        apps.dismiss();

        // Back on the main screen opens the quit dialog, whose text and button label come from the
        // app info the service sent.
        activity.onBackPressed();
        MaterialDialog quit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you enjoy the music? Please rate the app.", quit.getContentView().getText().toString());
        assertEquals("Rate", quit.getActionButton(DialogAction.POSITIVE).getText().toString());
    }

    /** Service down: stored app info, cached lists; what was never cached says the service is away. */
    @Test
    public void serviceDownFallsBackToWhatIsStored() throws Exception {
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();
        chooseMenuItem(activity, "4");
        // The first launch leaves the Top 100 list cached; closing the host lets the next launch
        // start anew with that storage kept.
        AppHost.close();
        // A day later the service cannot be reached.
        SharedPreferenceManager.getInstance(AppHost.app()).setDateLastPlay(0);
        // A port that was bound and released has nothing listening, so every request to the
        // service fails to connect.
        ConfigApp.SERVER_URL = "http://localhost:" + closedPort() + "/";

        activity = AppHost.<RenroNorFreeActivity>launch().get();
        List<String> names = new ArrayList<>();
        // The more-apps list and quit button text must come from what the first launch stored.
        for (MoreApp app : activity.moreAppList) {
            names.add(app.getName());
        }
        assertEquals(Arrays.asList("Radio Waves", "Lyrics Book"), names);
        assertEquals("Rate", activity.currentApp.getQuitButtonText());

        chooseMenuItem(activity, "4");
        assertEquals(US_TOP, titles(grid(activity)));
        // The cached list shows, but the stream lookup fails, so the tap must end in the not-found
        // toast rather than playback.
        tapAndPlay(grid(activity), 0);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_can_not_find_the_song, "Golden Morning")));

        // Genres were never opened while the service was up, so nothing is cached: the grid is
        // empty, a load-failure toast shows and the no-item text is visible.
        chooseMenuItem(activity, "6");
        assertEquals(0, grid(activity).getAdapter().getCount());
        assertEquals(activity.getString(R.string.frag_load_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.frag_no_online_item), noItemText(activity));
    }

    /** The service knows nothing: an empty region, a cached album it no longer has, a lost song. */
    @Test
    public void emptyResultsKeepTheCacheAndAnUnknownSongIsNotFound() throws Exception {
        // The song and album are written before the activity starts, so the app finds them already
        // in its database.
        AppHost.newProcess();
        Song lost = new Song();
        lost.setSongId("x1");
        lost.setIdSong("x1");
        lost.setTitle("Vanished Tune");
        lost.setArtist("Nobody Known");
        lost.setAlbum("Lost Tapes");
        lost.setIdAlbum("lost-tapes");
        lost.setTypeStore(1);
        lost.setTypeSong(2);
        // The list is wrapped in a new ArrayList so the DAO gets a list it can change, which
        // Arrays.asList is not.
        new DaoSongOnline(AppHost.app()).insertRowCollection(new ArrayList<>(Arrays.asList(lost)));
        AlbumOnline album = new AlbumOnline();
        album.setId("lost-tapes");
        album.setName("Lost Tapes");
        album.setTypeAlbum(26);
        new DaoAlbumOnline(AppHost.app()).insertRow(album);

        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();
        // The region is set after launch and before the Top 100 screen opens, so that screen asks
        // the service for Brazil.
        SharedPreferenceManager.getInstance(activity).setRegion(new Region("BR", "Brazil", "", "", true));
        chooseMenuItem(activity, "4");
        assertEquals(0, grid(activity).getAdapter().getCount());
        // An empty answer leaves the grid empty and shows the no-item text instead of an error.
        assertEquals(activity.getString(R.string.frag_no_online_item), noItemText(activity));

        chooseMenuItem(activity, "3");
        tap(grid(activity), 0);
        FragmentActivity detail = startNextActivity(activity, MusicDetailScreen.class);
        // The cached album still opens and lists its stored song, even though the service no
        // longer has either.
        assertEquals(Arrays.asList("Vanished Tune"), titles(grid(detail)));
        tapAndPlay(grid(detail), 0);
        assertEquals(activity.getString(R.string.toast_can_not_find_the_song, "Vanished Tune"),
                ShadowToast.getTextOfLatestToast());
        // Either no player was ever made or the one there is not playing; both mean the lost song
        // did not start.
        assertTrue(MusicPlayerService.mPlayer == null || !MusicPlayerService.mPlayer.isPlaying());
    }

    /** A service that answers with something that is not its JSON: nothing is shown, nothing breaks. */
    @Test
    public void malformedResponsesGiveEmptyListsAndNoApps() throws Exception {
        brokenService = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        brokenService.createContext("/", exchange -> {
            // The body opens with HTML and breaks off inside a JSON string, so it can be read
            // neither as HTML nor as JSON.
            byte[] body = "<html>{\"songs\":[{\"title\":".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        brokenService.start();
        ConfigApp.SERVER_URL = "http://localhost:" + brokenService.getAddress().getPort() + "/";

        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_more_apps);
        // With no usable app list, the more-apps action shows a toast instead of a dialog.
        assertEquals(activity.getString(R.string.base_no_more_apps), ShadowToast.getTextOfLatestToast());

        chooseMenuItem(activity, "4");
        // Each online screen must come up empty, not crash, when every answer is garbled.
        assertEquals(0, grid(activity).getAdapter().getCount());
        assertEquals(activity.getString(R.string.frag_no_online_item), noItemText(activity));
        chooseMenuItem(activity, "5");
        assertEquals(0, grid(activity).getAdapter().getCount());
        chooseMenuItem(activity, "6");
        assertEquals(0, grid(activity).getAdapter().getCount());
    }

    // ------------------------------------------------------------------------------------------

    /**
     * The device's media store as the app reads it: the songs the media scanner listed, and no
     * genres (Robolectric's own media store answers a genre query with song rows).
     */
    private static class DeviceMedia extends ContentProvider {
        /**
         * Rows are kept in insertion order, and query() returns them in that order.
         */
        private final List<ContentValues> songs = new ArrayList<>();

        void addSong(String title, String artist, String album) {
            ContentValues song = new ContentValues();
            // Ids start at 1 and grow with each song, so each row has its own id.
            song.put(MediaStore.Audio.Media._ID, songs.size() + 1);
            song.put(MediaStore.Audio.Media.TITLE, title);
            song.put(MediaStore.Audio.Media.ARTIST, artist);
            song.put(MediaStore.Audio.Media.ALBUM, album);
            song.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
            song.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/" + title + ".mp3");
            song.put(MediaStore.Audio.Media.DURATION, 200000);
            song.put(MediaStore.Audio.Media.DATE_ADDED, 1700000000);
            songs.add(song);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any other URI, such as a genre query, gets an empty cursor with the same columns.
            if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
                for (ContentValues song : songs) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        row[i] = song.get(projection[i]);
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static int closedPort() throws Exception {
        // The socket is closed on return, so the port it held is free but unused when the caller
        // connects to it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static Fragment current(RenroNorFreeActivity activity) {
        // The drawer screens are swapped into R.id.container, so this is the screen chosen last.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static StaggeredGridView grid(Activity activity) {
        return (StaggeredGridView) activity.findViewById(R.id.grid_online);
    }

    private static String noItemText(Activity activity) {
        TextView text = (TextView) activity.findViewById(R.id.txt_no_item);
        // Hidden text counts as empty, so an assertion fails when the no-item message exists but
        // is not shown.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    private static String title(Activity activity) {
        // The main activity keeps its title on R.id.toolbar; the detail screens use
        // R.id.detail_toolbar.
        Toolbar toolbar = (Toolbar) activity.findViewById(activity instanceof RenroNorFreeActivity ? R.id.toolbar : R.id.detail_toolbar);
        return toolbar.getTitle().toString();
    }

    private static List<String> titles(StaggeredGridView grid) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item in the grid is cast to Song, so this is only for grids of songs; album
            // and genre grids are read item by item in the tests.
            titles.add(((Song) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    private static List<String> titlesOf(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is read through the adapter item's toString(), which is what the dialog
            // shows.
            items.add(list.getAdapter().getItem(i).toString());
        }
        return items;
    }

    private static void tapRow(ListView list, int position) {
        // Both the position and the id passed are the row index, and a fresh row view is built for
        // the click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void tap(StaggeredGridView grid, int position) throws Exception {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // Gives the work started by the tap, such as a lookup or a start request, time to run
        // before the caller looks.
        AppHost.settle(300);
    }

    /**
     * Taps a song and runs the player service with the request the tap sent (the host runs
     * services), while the service looks the stream up.
     */
    private static MediaPlayer tapAndPlay(StaggeredGridView grid, int position) throws Exception {
        tap(grid, position);
        // Flags 0 and start id 1 give the first start of a new service; the host does not run
        // services, so the test does.
        Robolectric.buildService(MusicPlayerService.class, started(MusicPlayerService.ACTION_PLAY)).create().startCommand(0, 1);
        // A second and a half is allowed for the stream lookup before the player is read.
        AppHost.settle(1500);
        return MusicPlayerService.mPlayer;
    }

    /** The last request the app sent the player service with this action. */
    private static Intent started(String action) {
        Intent request = null;
        // Drains the whole queue of started services, keeping the last request with this action;
        // the others are thrown away, so a later call sees only newer requests.
        for (Intent started; (started = shadowOf(AppHost.app()).getNextStartedService()) != null; ) {
            if (action.equals(started.getAction())) {
                request = started;
            }
        }
        // With no matching request the test fails, with the action as the message.
        assertNotNull(action, request);
        return request;
    }

    /** Starts the screen the app asked for, as the system would. */
    private static FragmentActivity startNextActivity(Activity from, Class<? extends FragmentActivity> screen)
            throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // Compares class names, so the test fails if the app asked for any other screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the app's own intent, so extras such as the chosen album or genre reach the
        // new screen.
        FragmentActivity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        AppHost.settle(800);
        return activity;
    }

    private static void chooseMenuItem(RenroNorFreeActivity activity, String name) throws Exception {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so its menu views can be clicked right after a short settle.
        drawer.openDrawer(GravityCompat.START, false);
        AppHost.settle(100);
        ViewGroup menu = (ViewGroup) activity.findViewById(R.id.id_container_menu_left);
        // Menu rows are found by their tag, the string each test passes.
        View item = menu.findViewWithTag(name);
        assertNotNull("menu item " + name, item);
        item.performClick();
        // The longer wait lets the new screen load its list from the service or the cache before
        // the drawer is closed.
        AppHost.settle(800);
        drawer.closeDrawer(GravityCompat.START, false);
        AppHost.settle(100);
    }
}
