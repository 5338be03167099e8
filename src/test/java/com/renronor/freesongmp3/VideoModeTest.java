/*
 * Robolectric tests of switching playback between audio and YouTube video, from the options menu
 * item and from the player screen's trigger button. Each test starts from reset static player
 * state, and most launch the activity, open side-menu item "4" and tap the first song so the
 * service plays it. Robolectric only records started-service intents, so runMusicService must
 * follow every action that starts MusicPlayerService; it feeds them to one service instance kept
 * across the test. The tests then check static flags, the saved preference, queue sizes, panel
 * states and the embedded YouTube player.
 */
package com.renronor.freesongmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.renronor.freesongmp3.configuration.ConfigApp;
import com.renronor.freesongmp3.database.dao.DaoSongYoutube;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.database.datamodel.SongYoutube;
import com.renronor.freesongmp3.fragments.main.MusicPlayerMainFragment;
import com.renronor.freesongmp3.fragments.main.YoutubeRelatedFragment;
import com.renronor.freesongmp3.mainactivities.RenroNorFreeActivity;
import com.renronor.freesongmp3.managementbase.SharedPreferenceManager;
import com.renronor.freesongmp3.musicplayercore.MusicPlayerService;
import com.renronor.freesongmp3.myui.gadget.DraggablePanel;
import com.renronor.freesongmp3.myui.grid.StaggeredGridView;
import com.renronor.freesongmp3.myui.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Video mode, from the options menu's "Change video" and the player's video button. */
@RunWith(RobolectricTestRunner.class)
public class VideoModeTest {

    /** The first songs of the Top 100 of the default region in the service's catalogue, and their videos. */
    private static final String[] TOP = {"Golden Morning", "Open Window", "Hello Sunday"};
    /**
     * Index-aligned with TOP: VIDEO[i] is the video the player must load for song TOP[i], as the
     * next and previous checks rely on.
     */
    private static final String[] VIDEO = {"VIDs01GoldM", "VIDs02OpenW", "VIDs03HelSu"};

    /**
     * Created on the first matching intent and reused for later ones, so the service keeps its
     * state across a test; destroyed in close.
     */
    private ServiceController<MusicPlayerService> musicService;

    @Before
    public void freshProcess() {
        // a new process starts in music mode with empty queues
        ConfigApp.IS_MUSIC = true;
        // These statics outlive a test in the same JVM, so each one is reset before launch.
        MusicPlayerMainFragment.isVideoPlay = false;
        MusicPlayerService.mPlayer = null;
        MusicPlayerService.mState = MusicPlayerService.State.Stopped;
        // the device's player knows every stream it is handed
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        MusicPlayerMainFragment.songListWillPlay = new ArrayList<Song>();
        YoutubeRelatedFragment.songListWillPlay = new ArrayList<Song>();
        YoutubeRelatedFragment.songLoadmoreList = new ArrayList<>();
        YoutubeRelatedFragment.youtubeCurrentSong = null;
    }

    @After
    public void close() {
        AppHost.close();
        // Null when a test never started the service, as in the empty-queue case.
        if (musicService != null) {
            musicService.destroy();
        }
    }

    @Test
    public void changeVideoPlaysTheSongsVideoInThePanelWhichMinimizesMaximizesAndCloses() throws Exception {
        RenroNorFreeActivity activity = launchAndPlayTopSong();

        MenuItem item = selectMenuItem(activity, R.id.action_change_video);
        AppHost.settle(1500);
        // The mode change starts service intents, which only run here.
        runMusicService();

        // Checked item, IS_MUSIC false and the saved preference false all mark video mode; the
        // audio service is paused, not stopped, while the eight-song related queue plays as video.
        assertTrue(item.isChecked());
        assertFalse(ConfigApp.IS_MUSIC);
        assertFalse(SharedPreferenceManager.getInstance(activity).getIsVideoMusic());
        assertEquals(8, YoutubeRelatedFragment.songListWillPlay.size());
        assertEquals(MusicPlayerService.State.Paused, MusicPlayerService.mState);
        DraggablePanel panel = (DraggablePanel) activity.findViewById(R.id.draggable_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        YouTubePlayerSupportFragment.PlainPlayer player = panelPlayer(activity);
        assertEquals(VIDEO[0], player.getVideoId());
        assertTrue(player.isPlaying());

        // Minimized, the panel player drops its controls (CHROMELESS); maximized, it gets them
        // back.
        panel.minimize();
        AppHost.settle(300);
        assertEquals(YouTubePlayer.PlayerStyle.CHROMELESS, player.getPlayerStyle());
        panel.maximize();
        AppHost.settle(300);
        assertEquals(YouTubePlayer.PlayerStyle.DEFAULT, player.getPlayerStyle());
        // While the video panel is up, the audio player's sliding panel stays hidden.
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, playerPanel(activity).getPanelState());
        panel.closeToRight();
        AppHost.settle(300);
        assertFalse(player.isPlaying());
    }

    @Test
    public void anEndedVideoIsSavedToHistoryAndUncheckingHandsTheQueueBackToTheAudioService() throws Exception {
        RenroNorFreeActivity activity = launchAndPlayTopSong();
        selectMenuItem(activity, R.id.action_change_video);
        AppHost.settle(1500);
        runMusicService();
        YouTubePlayerSupportFragment.PlainPlayer player = panelPlayer(activity);

        // The ended video is saved as one history row and the player moves on to the next video in
        // the queue.
        player.endVideo();
        AppHost.settle(1500);
        List<SongYoutube> watched = new DaoSongYoutube(activity).selectSongYoutubeByType(0);
        assertEquals(1, watched.size());
        assertEquals(VIDEO[0], watched.get(0).getSongId());
        assertEquals(105, watched.get(0).getTypeYoutubeSong());
        assertEquals(VIDEO[1], player.getVideoId());
        assertTrue(player.isPlaying());

        // Selecting the item again leaves video mode.
        selectMenuItem(activity, R.id.action_change_video);
        AppHost.settle(500);
        runMusicService();
        assertTrue(ConfigApp.IS_MUSIC);
        assertTrue(SharedPreferenceManager.getInstance(activity).getIsVideoMusic());
        assertEquals(View.GONE, activity.findViewById(R.id.draggable_panel).getVisibility());
        assertFalse(player.isPlaying());
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, playerPanel(activity).getPanelState());
        // The queue is handed back to the audio side, and the service resumes at the song the
        // video had reached, TOP[1], not at the first one.
        assertEquals(8, MusicPlayerMainFragment.songListWillPlay.size());
        assertEquals(MusicPlayerService.State.Playing, MusicPlayerService.mState);
        assertEquals(TOP[1], MusicPlayerService.currentSong.getTitle());
    }

    @Test
    public void withAnEmptyQueueVideoModeSaysNoSongAndHidesThePlayer() throws Exception {
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();
        // No song is played, so both queues are still the empty lists set in freshProcess.
        chooseSideMenuItem(activity, "2");
        // Counted after the side-menu choice, so a later count differs only by what the mode
        // change sends.
        int scans = scanBroadcasts();

        selectMenuItem(activity, R.id.action_change_video);
        AppHost.settle(300);

        assertEquals("changing the mode rescans the library", scans, scanBroadcasts());

        assertFalse(ConfigApp.IS_MUSIC);
        // With nothing to play, video mode is still set but a toast says there is no song and
        // every player surface is hidden.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.msg_not_have_song)));
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, playerPanel(activity).getPanelState());
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_slide).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.draggable_panel).getVisibility());
    }

    @Test
    public void playersVideoButtonPlaysTheSongsVideoWhichItsButtonsControl() throws Exception {
        RenroNorFreeActivity activity = launchAndPlayTopSong();
        // The player screen is found by its fragment tag "PlayNow".
        Fragment playerScreen = activity.getSupportFragmentManager().findFragmentByTag("PlayNow");
        View view = playerScreen.getView();

        // The trigger embeds a YouTube fragment in the player screen and pauses the audio service.
        view.findViewById(R.id.triggerbtn).performClick();
        AppHost.settle(1500);
        runMusicService();
        YouTubePlayerSupportFragment video = (YouTubePlayerSupportFragment) playerScreen.getChildFragmentManager()
                .findFragmentById(R.id.container_frame);
        YouTubePlayerSupportFragment.PlainPlayer player = playerOf(video);
        assertEquals(MusicPlayerService.State.Paused, MusicPlayerService.mState);
        assertEquals(VIDEO[0], player.getVideoId());
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, video.getView().getVisibility());
        // The album art is hidden while the video shows.
        assertEquals(View.GONE, view.findViewById(R.id.layout_albumart).getVisibility());

        // The play button toggles the video player synchronously, so no settle is needed between
        // clicks.
        view.findViewById(R.id.playBtn).performClick();
        assertFalse(player.isPlaying());
        view.findViewById(R.id.playBtn).performClick();
        assertTrue(player.isPlaying());
        view.findViewById(R.id.nextbtn).performClick();
        AppHost.settle(1000);
        assertEquals(VIDEO[1], player.getVideoId());
        view.findViewById(R.id.prevbtn).performClick();
        AppHost.settle(1000);
        assertEquals(VIDEO[0], player.getVideoId());
        assertTrue(player.isPlaying());

        // A second trigger hides the video, stops it and resumes the audio service.
        view.findViewById(R.id.triggerbtn).performClick();
        AppHost.settle(300);
        runMusicService();
        assertFalse(player.isPlaying());
        assertEquals(View.GONE, video.getView().getVisibility());
        assertEquals(MusicPlayerService.State.Playing, MusicPlayerService.mState);
    }

    // ------------------------------------------------------------------------------ host's part

    /** Launches, opens Top 100 of the region (side menu 4) and taps its first song, which the service plays. */
    private RenroNorFreeActivity launchAndPlayTopSong() throws Exception {
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();
        chooseSideMenuItem(activity, "4");
        StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.grid_online);
        assertEquals(TOP[0], ((Song) grid.getAdapter().getItem(0)).getTitle());
        // Item id 0 is passed as the row id; the view comes from the adapter so no laid-out child
        // is needed.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        AppHost.settle(300);
        runMusicService();
        // The longer wait after the service ran lets playback reach Playing before it is checked.
        AppHost.settle(1200);
        assertEquals(MusicPlayerService.State.Playing, MusicPlayerService.mState);
        return activity;
    }

    /** Runs the intents the app started for MusicPlayerService, in one running service. */
    private void runMusicService() throws Exception {
        Intent intent;
        // Drains the recorded started-service queue; intents for other components are taken off it
        // and skipped.
        while ((intent = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && MusicPlayerService.class.getName().equals(intent.getComponent().getClassName())) {
                if (musicService == null) {
                    musicService = Robolectric.buildService(MusicPlayerService.class, intent).create();
                }
                // Each intent gets its own startCommand, with flags 0 and start id 1.
                musicService.withIntent(intent).startCommand(0, 1);
                AppHost.settle(300);
            }
        }
    }

    /** Chooses the options menu item, as a tap in the toolbar's overflow menu does. */
    private static MenuItem selectMenuItem(RenroNorFreeActivity activity, int id) throws Exception {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(id));
        // Runs the item's action as a menu tap would; the item is looked up again afterwards so
        // its checked state is the one the action left.
        menu.performIdentifierAction(id, 0);
        AppHost.settle(100);
        return menu.findItem(id);
    }

    private static int scanBroadcasts() {
        int scans = 0;
        // Counts every broadcast sent since the application started, not only since the last call.
        for (Intent sent : shadowOf(AppHost.app()).getBroadcastIntents()) {
            if ("com.renronor.freesongmp3.ACTION_UPDATE_SCAN_SONG_ITUBEMUSICMP3".equals(sent.getAction())) {
                scans++;
            }
        }
        return scans;
    }

    private static SlidingUpPanelLayout playerPanel(RenroNorFreeActivity activity) {
        return (SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout_base_main);
    }

    private static YouTubePlayerSupportFragment.PlainPlayer panelPlayer(RenroNorFreeActivity activity) {
        return playerOf((YouTubePlayerSupportFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.drag_view).getChildFragmentManager().findFragmentById(R.id.youtube_layout));
    }

    private static YouTubePlayerSupportFragment.PlainPlayer playerOf(YouTubePlayerSupportFragment fragment) {
        // A one-slot array lets the anonymous listener hand the player back, as captured locals
        // must be effectively final.
        final YouTubePlayer[] player = new YouTubePlayer[1];
        // the stand-in hands its one player to whoever asks once its view exists
        fragment.initialize("", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer p, boolean restored) {
                player[0] = p;
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult r) {
            }
        });
        // The listener must have run during initialize, since nothing waits for a later callback.
        assertNotNull(player[0]);
        return (YouTubePlayerSupportFragment.PlainPlayer) player[0];
    }

    private static void chooseSideMenuItem(RenroNorFreeActivity activity, String name) throws Exception {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The drawer opens and closes without animation, so the short settles are enough.
        drawer.openDrawer(GravityCompat.START, false);
        AppHost.settle(100);
        ViewGroup menu = (ViewGroup) activity.findViewById(R.id.id_container_menu_left);
        // Side-menu entries are found by their view tag, the name passed in.
        View item = menu.findViewWithTag(name);
        assertNotNull("menu item " + name, item);
        item.performClick();
        AppHost.settle(300);
        drawer.closeDrawer(GravityCompat.START, false);
        AppHost.settle(100);
    }
}
