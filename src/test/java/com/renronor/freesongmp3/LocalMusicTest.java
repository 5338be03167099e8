/*
 * Robolectric tests of the local library, playback through MusicPlayerService, per-song actions
 * and playlists. DeviceMedia is registered as the "media" provider. addSong writes a small file,
 * inserts its row through the content resolver, and gives ShadowMediaPlayer its duration. Tests
 * click through the screens. After any click that sends intents to the player, runPlayer delivers
 * the queued service intents in order to one ServiceController. That controller is created on the
 * first intent and destroyed in close. Checks read the service's static fields through
 * assertPlaying and assertPaused, and newProcess resets those statics before each test.
 */
package com.renronor.freesongmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.renronor.freesongmp3.musicplayercore.MusicPlayerService.ACTION_PAUSE;
import static com.renronor.freesongmp3.musicplayercore.MusicPlayerService.ACTION_PLAY;
import static com.renronor.freesongmp3.musicplayercore.MusicPlayerService.ACTION_PREV;
import static com.renronor.freesongmp3.musicplayercore.MusicPlayerService.ACTION_RESUME;
import static com.renronor.freesongmp3.musicplayercore.MusicPlayerService.ACTION_SKIP;
import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renronor.freesongmp3.configuration.ConfigApp;
import com.renronor.freesongmp3.database.dao.DaoPlaylist;
import com.renronor.freesongmp3.database.dao.DaoPlaylistSong;
import com.renronor.freesongmp3.database.dao.DatabaseManager;
import com.renronor.freesongmp3.database.datamodel.Playlist;
import com.renronor.freesongmp3.database.datamodel.PlaylistSong;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.fragmentactivities.YoutubePlaylistDetailScreen;
import com.renronor.freesongmp3.fragments.grid.GridPlaylistFragmentTab;
import com.renronor.freesongmp3.fragments.grid.GridSongFragmentTab;
import com.renronor.freesongmp3.fragments.main.ContentBaseFragment;
import com.renronor.freesongmp3.fragments.main.MusicPlayerMainFragment;
import com.renronor.freesongmp3.fragments.main.YoutubeRelatedFragment;
import com.renronor.freesongmp3.mainactivities.RenroNorFreeActivity;
import com.renronor.freesongmp3.managementbase.MediaManager;
import com.renronor.freesongmp3.managementbase.SharedPreferenceManager;
import com.renronor.freesongmp3.musicplayercore.MusicPlayerService;
import com.renronor.freesongmp3.musicplayercore.MusicPlayerService.State;
import com.renronor.freesongmp3.myui.grid.StaggeredGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Library, playback, song actions and playlists, from the screens and the player service. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

    /**
     * The provider behind authority "media". Its rows are what the scans read and what a song
     * delete shrinks.
     */
    private DeviceMedia media;
    private RenroNorFreeActivity activity;
    /**
     * Built lazily by runPlayer on the first player intent. A test that destroys it sets this back
     * to null, so the next player intent creates a new service.
     */
    private ServiceController<MusicPlayerService> service;
    /**
     * Pre-incremented at every delivery, so each onStartCommand in a test gets a new, increasing
     * start id.
     */
    private int startId;

    /**
     * These statics outlive a test within one JVM, so each one is reset here before the app is
     * touched.
     */
    @Before
    public void newProcess() {
        // The app's process-wide statics, as a new process would have them.
        RenroNorFreeActivity.songsFragment = GridSongFragmentTab.newInstance(0);
        RenroNorFreeActivity.playlistFragment = GridPlaylistFragmentTab.newInstance(2);
        GridSongFragmentTab.songAvatarMap.clear();
        MusicPlayerService.musicService = null;
        MusicPlayerService.mPlayer = null;
        MusicPlayerService.mState = State.Stopped;
        MusicPlayerMainFragment.songListWillPlay = new ArrayList<Song>();
        MusicPlayerMainFragment.orderSongPlaying = 0;
        MusicPlayerMainFragment.isAvatarShow = true;
        // MediaStore URIs use the authority "media", so every media query and insert the app and
        // addSong make goes to this DeviceMedia.
        media = Robolectric.setupContentProvider(DeviceMedia.class, "media");
    }

    @After
    public void close() {
        AppHost.close();
        // Null when the test never delivered a player intent or already destroyed its service.
        if (service != null) {
            service.destroy();
        }
    }

    // ------------------------------------------------------------------ library

    @Test
    public void libraryScansTheDeviceFetchesArtAndMenuScanRescans() throws Exception {
        // The songs are added out of title order. The grid sorts them by title, and Voice Memo,
        // whose album is null, is left out.
        addSong("Open Window", "Ada Vale", "Morning Lights", 200000);
        addSong("Golden Morning", "Ada Vale", "Morning Lights", 185000);
        addSong("Voice Memo", "Ada Vale", null, 60000);
        launchLibrary();

        assertEquals(asList("Golden Morning", "Open Window"), gridTitles());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_song).getVisibility());
        List<Song> library = DatabaseManager.instance(AppHost.app()).getAllSongs();
        // library.get(0) is Golden Morning. Durations are stored in seconds, so 185000 ms becomes
        // 185.
        assertEquals(185, library.get(0).getDuration());
        // The message shows the actual path. The art file is named from the album in lower case
        // with underscores.
        assertTrue(library.get(0).getAlbumArt(), library.get(0).getAlbumArt().endsWith("/art/morning_lights.png"));

        addSong("Harbour Song", "Local Band", "Home Tapes", 150000);
        // The scan menu item reads DeviceMedia again. The song added after launch therefore
        // appears, placed by title between the other two.
        shadowOf(activity).clickMenuItem(R.id.action_scan);
        AppHost.settle(1500);
        assertEquals(asList("Golden Morning", "Harbour Song", "Open Window"), gridTitles());
    }

    @Test
    public void scanSkipsIncompleteAndSpokenSongsAndShowsTheEmptyText() throws Exception {
        // The genre name marks this row as spoken audio. Together with the unknown artist and the
        // blank album, no row survives the scan.
        addSong("Chapter One", "Reader", "Audiobook", 60000).put(MediaStore.Audio.Genres.NAME, "Audiobook");
        addSong("Demo", "<unknown>", "Home Tapes", 60000);
        addSong("Sketch", "Local Band", " ", 60000);
        launchLibrary();

        assertEquals(0, gridTitles().size());
        TextView empty = (TextView) activity.findViewById(R.id.txt_no_song);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.no_item_here), empty.getText().toString());
        // With no songs, the empty text is shown and the sort header is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.view_header_sort).getVisibility());
    }

    // ------------------------------------------------------------------ playback

    @Test
    public void tappingASongPlaysItAndThePlayerFollowsTheService() throws Exception {
        addSong("Golden Morning", "Ada Vale", "Morning Lights", 185000);
        ContentValues harbour = addSong("Harbour Song", "Local Band", "Home Tapes", 150000);
        addSong("Open Window", "Ada Vale", "Morning Lights", 200000);
        launchLibrary();

        // Position 1 in title order is Harbour Song. Exactly one intent, ACTION_PLAY, must reach
        // the service.
        assertEquals(asList(ACTION_PLAY), clickGridItem(1));
        assertPlaying("Harbour Song");
        // The player opened the file path that addSong registered with ShadowMediaPlayer.
        assertEquals(DataSource.toDataSource(harbour.getAsString(MediaStore.Audio.Media.DATA)),
                shadowOf(MusicPlayerService.mPlayer).getDataSource());
        assertEquals("Local Band", text(R.id.song_collapsed_artist));
        // Positions are 1-based: Harbour Song is the second of three.
        assertEquals("2", text(R.id.currentsongtxt));
        assertEquals("3", text(R.id.totalsongtxt));
        // 150000 ms shows as 2:30, while the seek bar's max stays in milliseconds.
        assertEquals("2:30", text(R.id.totalduration));
        SeekBar bar = (SeekBar) activity.findViewById(R.id.progress_seekbar);
        assertEquals(150000, bar.getMax());

        // Only the first intent after pause is checked, but resume must be the only intent
        // delivered.
        assertEquals(ACTION_PAUSE, press(R.id.playBtn).get(0));
        assertPaused();
        assertEquals(asList(ACTION_RESUME), press(R.id.playBtn));
        assertPlaying("Harbour Song");

        // a tap in the middle of the seek bar seeks there
        tap(bar, bar.getWidth() / 2f);
        // Half of a 150000 ms bar is about 75000. The 50000 to 100000 range allows for the bar's
        // edges. The service's stored position and the player's position must both equal the bar's
        // value.
        AppHost.settle(100);
        assertTrue(String.valueOf(bar.getProgress()), bar.getProgress() > 50000 && bar.getProgress() < 100000);
        assertEquals(bar.getProgress(), MusicPlayerService.playbackPosition);
        assertEquals(bar.getProgress(), MusicPlayerService.mPlayer.getCurrentPosition());
    }

    @Test
    public void nextPreviousAndCompletionFollowRepeatAndShuffle() throws Exception {
        addSong("Golden Morning", "Ada Vale", "Morning Lights", 185000);
        addSong("Harbour Song", "Local Band", "Home Tapes", 150000);
        addSong("Open Window", "Ada Vale", "Morning Lights", 200000);
        launchLibrary();
        // Starting on the last song, Open Window, sets up the wrap checked by the first next.
        clickGridItem(2);
        assertPlaying("Open Window");

        SharedPreferenceManager prefs = SharedPreferenceManager.getInstance(activity);
        // Each tap of the repeat button moves to the next mode in this order, so three taps end
        // back at no repeat.
        int[] cycle = {MediaManager.STATUS_REPEAT_ALL, MediaManager.STATUS_REPEAT_ONE, MediaManager.STATUS_REPEAT_NONE};
        for (int mode : cycle) {
            click(R.id.repeatbtn);
            assertEquals(mode, prefs.getValueRepeat());
        }
        // Shuffle toggles on each tap. Two taps leave it off, so the next and previous checks
        // below follow title order.
        click(R.id.shufflebtn);
        assertTrue(prefs.getValueShuffle());
        click(R.id.shufflebtn);
        assertFalse(prefs.getValueShuffle());

        // without repeat: next on the last song wraps to the first, previous on the first replays it
        press(R.id.nextbtn);
        assertPlaying("Golden Morning");
        assertEquals("1", text(R.id.currentsongtxt));
        press(R.id.prevbtn);
        assertPlaying("Golden Morning");

        // repeat all: previous on the first goes to the last, the end of the last goes on to the first
        click(R.id.repeatbtn);
        press(R.id.prevbtn);
        assertPlaying("Open Window");
        // finishSong plays Open Window to its end. Under repeat all, playback continues with the
        // first song.
        finishSong();
        assertPlaying("Golden Morning");

        // repeat one replays the song at its end, shuffle or not
        click(R.id.repeatbtn);
        // Shuffle is turned on only to show that repeat one still replays the same song.
        click(R.id.shufflebtn);
        finishSong();
        assertPlaying("Golden Morning");

        // without repeat the queue stops after its last song, back at the first
        click(R.id.repeatbtn);
        click(R.id.shufflebtn);
        press(R.id.nextbtn);
        press(R.id.nextbtn);
        assertPlaying("Open Window");
        finishSong();
        // At the end of the last song without repeat, the player pauses. The queue index is 0
        // again, yet the bar and duration still show Open Window: 200000 ms, 3:20.
        assertPaused();
        // The queue index is the shared static the player screen uses for the playing position.
        assertEquals(0, MusicPlayerMainFragment.orderSongPlaying);
        assertEquals("3:20", text(R.id.totalduration));
        assertEquals(200000, ((SeekBar) activity.findViewById(R.id.progress_seekbar)).getMax());
    }

    @Test
    public void notificationButtonsHeadsetKeysAndFocusLossDriveThePlayer() throws Exception {
        addSong("Golden Morning", "Ada Vale", "Morning Lights", 185000);
        addSong("Open Window", "Ada Vale", "Morning Lights", 200000);
        launchLibrary();
        clickGridItem(0);

        // notification() inflates the posted notification's layout, so its texts can be read and
        // its buttons clicked.
        assertEquals("Golden Morning", text(notification(), R.id.title));
        assertEquals("Ada Vale", text(notification(), R.id.txtAlbum));
        // The click only starts the button's service intent, and runPlayer then delivers it to the
        // service.
        notification().findViewById(R.id.btnSkip).performClick();
        assertEquals(asList(ACTION_SKIP), runPlayer());
        assertPlaying("Open Window");

        // While playing, the headset hook key pauses. Only the first delivered action is checked.
        pressMediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(ACTION_PAUSE, runPlayer().get(0));
        assertEquals(State.Paused, MusicPlayerService.mState);
        notification().findViewById(R.id.btnPlay).performClick();
        assertEquals(asList(ACTION_RESUME), runPlayer());
        assertPlaying("Open Window");
        // Media previous on the second song goes back to the first.
        pressMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(asList(ACTION_PREV), runPlayer());
        assertPlaying("Golden Morning");

        // Music holds the music stream's focus; a short duck lowers it until focus comes back.
        AudioManager audio = (AudioManager) AppHost.app().getSystemService(Context.AUDIO_SERVICE);
        // The shadow keeps the service's last focus request. Its listener is called directly below
        // with the changes the system would send.
        ShadowAudioManager.AudioFocusRequest focus = shadowOf(audio).getLastAudioFocusRequest();
        assertEquals(AudioManager.STREAM_MUSIC, focus.streamType);
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // A can-duck loss lowers the volume to 0.1, and regaining focus restores it to 1.
        assertEquals(0.1f, shadowOf(MusicPlayerService.mPlayer).getLeftVolume(), 0f);
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, shadowOf(MusicPlayerService.mPlayer).getLeftVolume(), 0f);
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A full loss only shows as paused after runPlayer has delivered the queued intents.
        runPlayer();
        assertPaused();

        // Unplugged headphones pause; current platforms start only services named in the intent.
        notification().findViewById(R.id.btnPlay).performClick();
        runPlayer();
        assertPlaying("Golden Morning");
        // The peek leaves the intent queued, so runPlayer still delivers it after its explicit
        // class name is checked.
        AppHost.app().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppHost.settle(100);
        assertEquals(MusicPlayerService.class.getName(),
                shadowOf(AppHost.app()).peekNextStartedService().getComponent().getClassName());
        assertEquals(ACTION_PAUSE, runPlayer().get(0));
        assertPaused();

        // Stop ends the service, here before the player screen hears of the stop; the screen and
        // the next tap then reach a new service, which plays on to the next song.
        notification().findViewById(R.id.btnStop).performClick();
        // The stop intent goes straight to the live service rather than through runPlayer, so the
        // service stops itself before the screen reacts. The controller is then destroyed and
        // cleared, so the next tap builds a new one.
        service.get().onStartCommand(shadowOf(AppHost.app()).getNextStartedService(), 0, ++startId);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        service = null;
        AppHost.settle(500);
        assertEquals(State.Stopped, MusicPlayerService.mState);
        // After the stop, the player notification is removed and the state is Stopped.
        assertNull(shadowOf(notifications()).getNotification(ConfigApp.NOTIFITION_ID));
        clickGridItem(0);
        assertPlaying("Golden Morning");
        // The new service still plays the library queue, so the end of Golden Morning leads to
        // Open Window.
        finishSong();
        assertPlaying("Open Window");
    }

    // ------------------------------------------------------------------ song actions

    @Test
    public void songMenuOfTheLibraryGrid() throws Exception {
        addSong("Golden Morning", "Ada Vale", "Morning Lights", 185000);
        ContentValues harbour = addSong("Harbour Song", "Local Band", "Home Tapes", 150000);
        addSong("Open Window", "Ada Vale", "Morning Lights", 200000);
        launchLibrary();

        // The favourite playlist is found by its localized base name.
        songMenu(0, R.id.item_add_favor_song);
        assertEquals(asList("Golden Morning"), playlistSongs(activity.getString(R.string.base_favorite_playlist_name)));
        // Add-to opens the playlist list. createPlaylistFromDialog uses its first row to create a
        // new playlist and name it.
        songMenu(2, R.id.item_add_to);
        createPlaylistFromDialog("Road trip");
        assertEquals(asList("Open Window"), playlistSongs("Road trip"));

        // View artist lists both Ada Vale songs. Row 1, Open Window, is played through runPlayer.
        songMenu(0, R.id.item_view_artist);
        ListView artistSongs = dialogList();
        assertEquals(2, artistSongs.getAdapter().getCount());
        artistSongs.performItemClick(null, 1, 1);
        runPlayer();
        assertPlaying("Open Window");

        songMenu(0, R.id.item_share_youtube);
        AppHost.settle(1500);
        // The share action starts a chooser, and the wrapped ACTION_SEND intent is read from its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("VIDs01GoldM"));
        songMenu(0, R.id.item_download_itunes);
        Intent itunes = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, itunes.getAction());
        // Title and artist, joined by a space that is encoded as %20, form the search term added
        // to ConfigApp.SERVER_URL.
        assertEquals(ConfigApp.SERVER_URL + "info?term=Golden%20Morning%20Ada%20Vale", itunes.getDataString());

        songMenu(1, R.id.item_delete);
        // Delete asks first, and the positive button confirms it. The file, the DeviceMedia row
        // and the database song are then all gone, and the grid drops the song.
        positive();
        AppHost.settle(300);
        assertFalse(new File(harbour.getAsString(MediaStore.Audio.Media.DATA)).exists());
        assertEquals(2, media.rows.size());
        assertEquals(2, DatabaseManager.instance(activity).getAllSongs().size());
        assertEquals(asList("Golden Morning", "Open Window"), gridTitles());

        // More songs opens the search results, with the song's artist as the query.
        songMenu(0, R.id.item_more_song);
        AppHost.settle(1500);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof ContentBaseFragment.SearchResultFragment);
        assertEquals("Ada Vale", ContentBaseFragment.querySearch);
    }

    @Test
    public void playerButtonsActOnThePlayingSong() throws Exception {
        addSong("Golden Morning", "Ada Vale", "Morning Lights", 185000);
        addSong("Open Window", "Ada Vale", "Morning Lights", 200000);
        launchLibrary();
        clickGridItem(0);

        // The player's buttons act on the playing song, Golden Morning, not on a grid position.
        click(R.id.addtoplaylistimg);
        createPlaylistFromDialog("Evening");
        assertEquals(asList("Golden Morning"), playlistSongs("Evening"));

        click(R.id.sharesongimg);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text holds the song as title, a hyphen, then artist.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Golden Morning - Ada Vale"));
        click(R.id.show_source_sound);
        // A local song has no source link, so a toast reports that instead.
        assertEquals(activity.getString(R.string.base_no_link), ShadowToast.getTextOfLatestToast());

        // the queue list takes the place of the album art, and back
        click(R.id.showplaylist);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_albumart).getVisibility());
        ListView queue = (ListView) activity.findViewById(R.id.listnowplaying);
        assertEquals(View.VISIBLE, queue.getVisibility());
        assertEquals(2, queue.getAdapter().getCount());
        click(R.id.showplaylist);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_albumart).getVisibility());

        click(R.id.relatedalbumimg);
        // Both songs share the album and artist, so the related list has two rows.
        assertEquals(2, dialogList().getAdapter().getCount());
        // the playing song's menu offers no delete
        click(R.id.moresonginfo);
        // The latest popup is read through the shadow. Its delete item is present but hidden for
        // the playing song.
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.item_delete).isVisible());
    }

    @Test
    public void playerMenuPlaysAPlaylistAGenreAndASearchResult() throws Exception {
        // Only Golden Morning has a genre, so it is the genre dialog's first and only entry.
        addSong("Golden Morning", "Ada Vale", "Morning Lights", 185000).put(MediaStore.Audio.Genres.NAME, "Pop");
        addSong("Open Window", "Ada Vale", "Morning Lights", 200000);
        launchLibrary();
        DatabaseManager db = DatabaseManager.instance(AppHost.app());
        Playlist evening = new Playlist();
        // The explicit id lets the link row below point to this playlist. getAllSongs().get(1) is
        // Open Window, the song it then plays.
        evening.setId("p2");
        evening.setName("Evening");
        db.insertPlaylist(evening);
        PlaylistSong link = new PlaylistSong();
        link.setIdPlaylist("p2");
        link.setIdSong(db.getAllSongs().get(1).getSongId());
        new DaoPlaylistSong(AppHost.app()).insertRowCollection(new ArrayList<PlaylistSong>(asList(link)));

        shadowOf(activity).clickMenuItem(R.id.action_player_playlists);
        AppHost.settle(100);
        dialogList().performItemClick(null, 0, 0);
        // contains, not equals, because other player intents may be delivered along with the play.
        assertTrue(runPlayer().contains(ACTION_PLAY));
        assertPlaying("Open Window");

        shadowOf(activity).clickMenuItem(R.id.action_player_genres);
        AppHost.settle(100);
        dialogList().performItemClick(null, 0, 0);
        assertTrue(runPlayer().contains(ACTION_PLAY));
        assertPlaying("Golden Morning");

        // a playlist's "play audio" while a genre plays
        shadowOf(activity).clickMenuItem(R.id.action_player_playlists);
        AppHost.settle(100);
        // The row's more button opens the playlist's actions, and item 0 plays the playlist.
        rowButton(0, R.id.row_library_base_more);
        chooseItem(0);
        assertTrue(runPlayer().contains(ACTION_PLAY));
        assertPlaying("Open Window");

        // The search view is the toolbar menu item's action view. Submitting a query fills the
        // library dialog with the matches.
        android.widget.SearchView search = (android.widget.SearchView) ((android.support.v7.widget.Toolbar)
                activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_player_search).getActionView();
        search.setQuery("window", true);
        AppHost.settle(200);
        // Only Open Window's title contains "window".
        assertEquals(1, dialogList().getAdapter().getCount());
        dialogList().performItemClick(null, 0, 0);
        assertTrue(runPlayer().contains(ACTION_PLAY));
        assertPlaying("Open Window");

        // after a result is deleted, the video button of the rebuilt results plays that result
        search.setQuery("ada", true);
        AppHost.settle(200);
        rowButton(1, R.id.row_library_base_more);
        // Item 7 of row 1's actions, once confirmed, deletes that result, and the results list is
        // rebuilt with one row.
        chooseItem(7);
        positive();
        assertEquals(1, dialogList().getAdapter().getCount());
        rowButton(0, R.id.row_library_base_video);
        AppHost.settle(200);
        // The video button of the remaining row makes its song the current song of the
        // related-video screen.
        assertEquals("Golden Morning", YoutubeRelatedFragment.youtubeCurrentSong.getTitle());
    }

    // ------------------------------------------------------------------ playlists

    @Test
    public void playlistsAreListedCreatedOpenedPlayedAndDeleted() throws Exception {
        // Called before anything is written, so the launched activity reads the songs and playlist
        // created below.
        AppHost.newProcess();
        addSong("Golden Morning", "Ada Vale", "Morning Lights", 185000);
        addSong("Open Window", "Ada Vale", "Morning Lights", 200000);
        // Copies the DeviceMedia songs into the database without the library screen, so the
        // playlist below can link them by song id.
        new MediaManager(AppHost.app()).processInsertAllSongsToDatabase(AppHost.app());
        DatabaseManager db = DatabaseManager.instance(AppHost.app());
        Playlist chill = new Playlist();
        chill.setId("p1");
        chill.setName("Chill");
        chill.setType(3);
        db.insertPlaylist(chill);
        ArrayList<PlaylistSong> links = new ArrayList<PlaylistSong>();
        for (Song song : db.getAllSongs()) {
            PlaylistSong link = new PlaylistSong();
            link.setIdPlaylist("p1");
            link.setIdSong(song.getSongId());
            links.add(link);
        }
        // One link row per database song, so the playlist holds both songs.
        new DaoPlaylistSong(AppHost.app()).insertRowCollection(links);
        activity = AppHost.<RenroNorFreeActivity>launch().get();

        StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.grid_online);
        // The tile's subtitle counts the two linked songs.
        assertEquals("2 songs", text(grid.getChildAt(0), R.id.txt_grid_item_subtitle));
        click(R.id.btn_create_playlist);
        dialog().getInputEditText().setText("Road trip");
        positive();
        AppHost.settle(500);
        assertEquals(2, grid.getAdapter().getCount());
        // The new playlist is listed after the existing one.
        assertEquals("Road trip", ((Playlist) grid.getAdapter().getItem(1)).getName());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("p1", open.getStringExtra("value_lib_selected"));
        // The shadow only records started activities, so the detail screen is built here from the
        // recorded intent carrying the playlist id.
        Activity detail = Robolectric.buildActivity(YoutubePlaylistDetailScreen.class, open).setup().get();
        AppHost.settle(500);
        assertEquals(2, ((StaggeredGridView) detail.findViewById(R.id.grid_online)).getAdapter().getCount());

        grid.getChildAt(0).findViewById(R.id.btn_grid_item_more).performClick();
        // Item 0 of the tile's more menu queues the playlist's songs and plays the first one. The
        // queue size shows 2.
        chooseItem(0);
        runPlayer();
        assertPlaying(MusicPlayerMainFragment.songListWillPlay.get(0).getTitle());
        assertEquals("2", text(R.id.totalsongtxt));
        grid.getChildAt(1).findViewById(R.id.btn_grid_item_more).performClick();
        chooseItem(0);
        // The same action on the new, empty playlist shows a toast instead of playing.
        assertEquals(activity.getString(R.string.frag_playlist_empty), ShadowToast.getTextOfLatestToast());

        grid.getChildAt(0).findViewById(R.id.btn_grid_item_more).performClick();
        // Item 2, once confirmed, deletes the playlist but leaves both songs in the database.
        chooseItem(2);
        positive();
        AppHost.settle(500);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Road trip", ((Playlist) grid.getAdapter().getItem(0)).getName());
        assertEquals(2, db.getAllSongs().size());
    }

    // ------------------------------------------------------------------ host: device media, player service

    /** The device's media store: the audio rows the test puts in; a row with a genre name is also that genre. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * The audio rows in insertion order. addSong derives each _ID from this list's size.
         */
        final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor holds only the requested columns, and a column a row lacks comes back
            // null.
            MatrixCursor cursor = new MatrixCursor(projection);
            List<String> path = uri.getPathSegments();
            for (ContentValues row : rows) {
                // && binds tighter than ||. Non-genre URIs match every row, while genre URIs match
                // only rows with a genre name. Three path segments, as in external/audio/genres,
                // list all such rows. A longer path such as external/audio/genres/2/members
                // returns only the row whose _ID is 2, so each genre row is its own genre.
                if (!path.contains("genres") || row.get(MediaStore.Audio.Genres.NAME) != null
                        && (path.size() == 3 || path.get(3).equals(row.getAsString(MediaStore.Audio.Media._ID)))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned URI ends with the current row count as the id.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            // Only args[0] is used and the selection text is ignored. Rows whose DATA path equals
            // args[0] are removed.
            rows.removeIf(row -> args[0].equals(row.getAsString(MediaStore.Audio.Media.DATA)));
            // The number of rows removed, 0 when no path matched.
            return before - rows.size();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** A song file on the device, its media store row and what the player learns when it opens it. */
    private ContentValues addSong(String title, String artist, String album, int durationMs) throws Exception {
        // Files are named from the title, so each song in a test needs its own title.
        File file = new File(AppHost.app().getFilesDir(), "music/" + title + ".mp3");
        file.getParentFile().mkdirs();
        // A few bytes make the file exist for the delete check. The duration the player reports
        // comes from ShadowMediaPlayer, not from the file.
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        ContentValues row = new ContentValues();
        // One more than the current row count, so the first song gets _ID 1.
        row.put(MediaStore.Audio.Media._ID, media.rows.size() + 1);
        row.put(MediaStore.Audio.Media.ARTIST, artist);
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Audio.Media.DURATION, durationMs);
        row.put(MediaStore.Audio.Media.ALBUM, album);
        row.put(MediaStore.Audio.Media.DATE_ADDED, 1700000000L);
        row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        AppHost.app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        // Registers the file's duration with no preparation delay, so the player reports
        // durationMs once it opens this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        // Returns the provider's stored row, so callers can add columns such as the genre name
        // before a scan.
        return media.rows.get(media.rows.size() - 1);
    }

    /**
     * Runs the player service as the device would: each intent the app started for it is delivered in
     * order, creating the service on the first one. Returns the actions delivered.
     */
    private List<String> runPlayer() throws Exception {
        List<String> actions = new ArrayList<String>();
        // Lets the preceding click finish sending its intents before the queue is read.
        AppHost.settle(100);
        Intent intent;
        while ((intent = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            // Intents without an action, or for other services, are skipped. Player intents carry
            // actions under the player's package name.
            if (intent.getAction() == null || !intent.getAction().startsWith("com.renronor.freesongmp3.musicplayercore")) {
                continue;
            }
            if (service == null) {
                // The first player intent builds and creates the service once, and every later
                // intent reuses it.
                service = Robolectric.buildService(MusicPlayerService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
            actions.add(intent.getAction());
            // Lets the work the command posted run before the next intent is delivered.
            AppHost.settle(200);
        }
        return actions;
    }

    /** The device plays the current song to its end. */
    private static void finishSong() throws Exception {
        // Advances the main looper past the duration plus 100 ms so the player reaches completion.
        // For Open Window that is 200100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MusicPlayerService.mPlayer.getDuration() + 100));
        AppHost.settle(200);
    }

    private static void assertPaused() {
        assertEquals(State.Paused, MusicPlayerService.mState);
        // The shadow player must also have stopped, so a state that disagrees with the player
        // fails.
        assertFalse(shadowOf(MusicPlayerService.mPlayer).isReallyPlaying());
    }

    private void assertPlaying(String title) {
        assertEquals(State.Playing, MusicPlayerService.mState);
        assertTrue(shadowOf(MusicPlayerService.mPlayer).isReallyPlaying());
        // Both the service's current song and the collapsed panel title must match, which checks
        // that the screen followed the service.
        assertEquals(title, MusicPlayerService.currentSong.getTitle());
        assertEquals(title, text(R.id.song_collapsed_title));
    }

    // ------------------------------------------------------------------ screens

    private void launchLibrary() throws Exception {
        activity = AppHost.<RenroNorFreeActivity>launch().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        AppHost.settle(100);
        // Tag "2" opens the library tab, as in AppStartTest's drawer table.
        activity.findViewById(R.id.id_container_menu_left).findViewWithTag("2").performClick();
        AppHost.settle(300);
        drawer.closeDrawer(GravityCompat.START, false);
        AppHost.settle(1500);
    }

    private List<String> gridTitles() {
        // Reads the adapter, not the child views, so songs outside the visible range are counted
        // too.
        ListAdapter adapter = ((StaggeredGridView) activity.findViewById(R.id.list_album)).getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((Song) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /** Taps a song of the library grid and lets the player service run. */
    private List<String> clickGridItem(int position) throws Exception {
        StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.list_album);
        // getChildAt takes a child index, so the position is shifted by the first visible
        // position.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        return runPlayer();
    }

    /** Taps a player button and lets the player service run. */
    private List<String> press(int id) throws Exception {
        click(id);
        return runPlayer();
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        AppHost.settle(100);
    }

    private static MaterialDialog dialog() {
        // Casts the latest shown dialog, so callers must act right after a MaterialDialog appears.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void positive() throws Exception {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.settle(100);
    }

    /** Taps a row of the latest list dialog (the "more" actions). */
    private static void chooseItem(int position) throws Exception {
        ListView list = dialog().getListView();
        // The row view is built from the adapter, so the click works before the list has laid out
        // its children.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.settle(200);
    }

    /** The list of the latest library dialog (related songs, playlists to add to...). */
    private static ListView dialogList() {
        // The list in the latest dialog's custom view, found by the id library_base_list_first.
        return (ListView) dialog().getCustomView().findViewById(R.id.library_base_list_first);
    }

    /** Taps a button of a row of the latest library dialog. */
    private static void rowButton(int position, int button) throws Exception {
        ListView list = dialogList();
        // Builds the row from the adapter and clicks the given button inside it, so the adapter's
        // listener on that view handles it.
        list.getAdapter().getView(position, null, list).findViewById(button).performClick();
        AppHost.settle(100);
    }

    private void songMenu(int position, int item) throws Exception {
        StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.list_album);
        // Opens the song's popup through its more icon, then hands the chosen item straight to the
        // popup's click listener.
        grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.img_grid_song_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        AppHost.settle(200);
    }

    private static void createPlaylistFromDialog(String name) throws Exception {
        // Row 0 of the add-to list opens the name input for a new playlist.
        dialogList().performItemClick(null, 0, 0);
        AppHost.settle(100);
        dialog().getInputEditText().setText(name);
        positive();
    }

    private List<String> playlistSongs(String name) {
        // Returns the first playlist matching the name by its song titles, or null when no
        // playlist has that name.
        for (Playlist playlist : new DaoPlaylist(activity).selectAll()) {
            if (name.equals(playlist.getName())) {
                List<String> titles = new ArrayList<String>();
                for (Song song : new DaoPlaylistSong(activity).selectAllSongsPlaylist(playlist.getId())) {
                    titles.add(song.getTitle());
                }
                return titles;
            }
        }
        return null;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private View notification() {
        Notification notification = shadowOf(notifications()).getNotification(ConfigApp.NOTIFITION_ID);
        // The notification shade sends the tapped button's pending intent. The app targets SDK 19, so
        // the device resolves its implicit service intent through the manifest's intent filters.
        return notification.contentView.apply(AppHost.app(), null, (view, pending, response) -> {
            Intent sent = shadowOf(pending).getSavedIntent();
            ServiceInfo target = AppHost.app().getPackageManager().resolveService(sent, 0).serviceInfo;
            // Restarting with the resolved class makes the shadow record a named service, which
            // runPlayer then delivers.
            AppHost.app().startService(new Intent(sent).setClassName(target.packageName, target.name));
            return true;
        });
    }

    private static void pressMediaKey(int keyCode) throws Exception {
        // A key-down event in an ACTION_MEDIA_BUTTON broadcast, as a headset button would send it.
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        AppHost.settle(100);
    }

    private String text(int id) {
        // Searches the whole window, which includes the sliding player panel as well as the
        // current screen.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void tap(View view, float x) {
        // Sends a down and an up at x and mid-height, 50 ms apart, so the view handles a tap
        // through its touch events.
        long now = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }
}
