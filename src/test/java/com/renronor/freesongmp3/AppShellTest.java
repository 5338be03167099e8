/*
 * Robolectric tests that start RenroNorFreeActivity through AppHost.launch and act as a user
 * would: options menu items go through onMenuItemSelected, dialog lists through performItemClick,
 * and side menu entries are found by their tags. Results are read from recorded intents,
 * preferences, toasts, dialogs and the static fields of the player and ads services. The ads timer
 * is run by calling AppService's MyTask directly, and interstitial asks are counted from log lines
 * under the ads tag. The @After method destroys the ads service and closes the activity so neither
 * leaks into the next test.
 */
package com.renronor.freesongmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renronor.freesongmp3.appservice.AppService;
import com.renronor.freesongmp3.configuration.ConfigApp;
import com.renronor.freesongmp3.configuration.ConstantConfig;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.fragments.main.MusicPlayerMainFragment;
import com.renronor.freesongmp3.mainactivities.RenroNorFreeActivity;
import com.renronor.freesongmp3.mainactivities.SettingsActivity;
import com.renronor.freesongmp3.managementbase.SharedPreferenceManager;
import com.renronor.freesongmp3.musicplayercore.MusicPlayerService;
import com.renronor.freesongmp3.myui.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.security.Permission;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/** The options menu, back and the quit dialog, and the ads timer, from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    @After
    public void close() {
        // launch sets adsService; clearing it afterwards keeps the next test's close from
        // destroying the same service again.
        if (AppHost.adsService != null) {
            // its timer thread would tick the shared count in later tests
            AppHost.adsService.onDestroy();
            AppHost.adsService = null;
        }
        // Does nothing when no activity was launched.
        AppHost.close();
    }

    // ------------------------------------------------------------------ options menu

    @Test
    public void menuShareRateAndFeedbackSendTheirIntents() throws Exception {
        // launch drops the old singletons, binds the ads service and settles for 1.5 s before
        // returning.
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();

        clickMenu(activity, R.id.action_share);
        // Share and feedback are wrapped in a chooser; chosen() unwraps the inner intent from
        // EXTRA_INTENT.
        Intent share = chosen(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.subject_share_mp3_download), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.body_share_app), share.getStringExtra(Intent.EXTRA_TEXT));

        clickMenu(activity, R.id.action_rate);
        // Rate starts the store intent directly, without a chooser.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());

        clickMenu(activity, R.id.action_send_feedback);
        Intent mail = chosen(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Only checks that the subject contains the app name, not its whole text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(activity.getString(R.string.app_name)));
    }

    @Test
    public void menuSettingsShowsAndSavesAutoPlayAndAutoCache() throws Exception {
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();

        clickMenu(activity, R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, SettingsActivity.class), intent.getComponent());
        // Robolectric only records the started intent, so the test builds SettingsActivity from it
        // to look at the screen.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        CheckBox autoPlay = (CheckBox) settings.findViewById(R.id.settings_base_auto_play);
        CheckBox autoCache = (CheckBox) settings.findViewById(R.id.settings_base_auto_cache);
        // Defaults in a fresh data folder: auto play off, auto cache on.
        assertFalse(autoPlay.isChecked());
        assertTrue(autoCache.isChecked());

        // Each click is expected to save at once, and the auto cache click must also update the
        // static ConstantConfig.IS_AUTO_CACHE flag.
        autoPlay.performClick();
        autoCache.performClick();
        SharedPreferenceManager preferences = SharedPreferenceManager.getInstance(settings);
        assertTrue(preferences.getAutoPlaySong());
        assertFalse(preferences.getAutoCacheSong());
        assertFalse(ConstantConfig.IS_AUTO_CACHE);
        settings.finish();
    }

    @Test
    public void menuSleepTimeStopsPlaybackWhenTheTimeIsUp() throws Exception {
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();
        // playOneSong queues one local song and runs the player service's start command, leaving
        // the static player playing.
        MusicPlayerService player = playOneSong(activity);
        assertTrue(MusicPlayerService.mPlayer.isPlaying());

        // Position 1 of the sleep list stores 15, the minutes the timer below waits for.
        chooseSleepTime(activity, 1);
        assertEquals(15, SharedPreferenceManager.getInstance(activity).getValueLastSleepTime());

        // On the fake clock, 14 of the 15 minutes pass without a stop request; one more minute
        // brings the ACTION_STOP start.
        shadowOf(Looper.getMainLooper()).idleFor(14, TimeUnit.MINUTES);
        assertNull(shadowOf(AppHost.app()).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
        Intent stop = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(MusicPlayerService.ACTION_STOP, stop.getAction());
        // The recorded start is not delivered by Robolectric, so the test hands the stop intent to
        // the player itself.
        player.onStartCommand(stop, 0, 2);
        assertEquals("Stopped", MusicPlayerService.mState.name());
        assertNull(MusicPlayerService.mPlayer);
    }

    @Test
    public void menuAutoCacheFlipsTheFlagAndTheCheck() throws Exception {
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();
        // menu() rebuilds the toolbar menu so the item can be found.
        MenuItem item = menu(activity).findItem(R.id.action_auto_cache_song);
        assertTrue(ConstantConfig.IS_AUTO_CACHE);
        assertTrue(item.isChecked());

        // Each click flips both the static flag and the item's check, so two clicks restore the
        // start state for later tests.
        clickMenu(activity, R.id.action_auto_cache_song);
        assertFalse(ConstantConfig.IS_AUTO_CACHE);
        assertFalse(item.isChecked());
        clickMenu(activity, R.id.action_auto_cache_song);
        assertTrue(ConstantConfig.IS_AUTO_CACHE);
        assertTrue(item.isChecked());
    }

    @Test
    public void sleepTimeStartsFromTheLastChoiceAndOffCancelsTheTimer() throws Exception {
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();
        // Clears the starts made during launch, so the null check below sees only what a sleep
        // timer would start.
        shadowOf(AppHost.app()).clearStartedServices();
        chooseSleepTime(activity, 1);

        clickMenu(activity, R.id.action_sleep_time);
        MaterialDialog dialog = latestDialog();
        // The dialog opens on the last choice, index 1 from the line above.
        assertEquals(1, dialog.getSelectedIndex());
        clickListItem(dialog.getListView(), 0);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Off is position 0 and stores 0.
        assertEquals(0, SharedPreferenceManager.getInstance(activity).getValueLastSleepTime());
        assertEquals(activity.getString(R.string.base_sleep_off), ShadowToast.getTextOfLatestToast());

        // Twenty minutes is past the 15-minute timer set first; no stop start means choosing off
        // cancelled it.
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MINUTES);
        assertNull(shadowOf(AppHost.app()).getNextStartedService());
    }

    /** No app info (the online service does not answer, nothing cached) and no store app on the device. */
    @Test
    public void withoutAppInfoOrStoreTheMenuAndQuitDialogFallBack() throws Exception {
        // The static address is pointed where no answer comes, and restored in finally even if
        // launch throws, so other tests keep the real one.
        String server = ConfigApp.SERVER_URL;
        ConfigApp.SERVER_URL = "http://localhost:1/";
        RenroNorFreeActivity activity;
        try {
            activity = AppHost.<RenroNorFreeActivity>launch().get();
        } finally {
            ConfigApp.SERVER_URL = server;
        }

        clickMenu(activity, R.id.action_more_apps);
        assertEquals(activity.getString(R.string.base_no_more_apps), ShadowToast.getTextOfLatestToast());

        // Without app info the quit dialog falls back to the app's own string resources.
        activity.onBackPressed();
        MaterialDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.exit_app_desc), dialog.getContentView().getText().toString());
        assertEquals(activity.getString(R.string.exit_app_desc_button),
                dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // checkActivities(true) makes startActivity fail when nothing resolves the intent, as on a
        // device without a store app; rate then starts nothing and shows the no-link toast.
        shadowOf(AppHost.app()).checkActivities(true);
        clickMenu(activity, R.id.action_rate);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.base_no_link), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ back

    @Test
    public void backCollapsesThePlayerThenTheQuitDialogCancelsRatesOrExits() throws Exception {
        ActivityController<RenroNorFreeActivity> controller = AppHost.launch();
        RenroNorFreeActivity activity = controller.get();
        // Waits until moreAppList is filled, so the dialogs below show the texts of the online app
        // info.
        awaitAppInfo(activity);
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout_base_main);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // setPanelState only starts the slide; slide() runs the frames until it ends.
        slide(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());

        activity.onBackPressed();
        slide(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        // The first back only collapses the panel: no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        // the app info's quit texts
        activity.onBackPressed();
        MaterialDialog dialog = latestDialog();
        assertEquals("Do you enjoy the music? Please rate the app.", dialog.getContentView().getText().toString());
        assertEquals("Rate", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        // Negative only closes the dialog: the activity neither finishes nor starts anything.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        // Positive opens the store page and the app stays open.
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        MaterialDialog quit = latestDialog();
        // The neutral button is the exit; its label is the exit_message string.
        assertEquals(activity.getString(R.string.exit_message), quit.getActionButton(DialogAction.NEUTRAL).getText().toString());
        // The host stands in for the end of the process: the exit is stopped where it would end the JVM.
        SecurityManager before = System.getSecurityManager();
        // checkPermission is empty so installing and restoring the manager and every other check
        // pass; only checkExit throws, which stops System.exit before it ends the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            quit.getActionButton(DialogAction.NEUTRAL).performClick();
            // Reached only when the click did not call System.exit.
            fail("the process goes on");
        } catch (SecurityException exited) {
            // The app exits with status 1.
            assertEquals("exit 1", exited.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Both happened before the exit call, since the click stopped there.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    // ------------------------------------------------------------------ ads

    @Test
    public void adsTimerCountsDownAsksForInterstitialsAndStopsBelowZero() throws Exception {
        RenroNorFreeActivity activity = AppHost.<RenroNorFreeActivity>launch().get();
        // launch starts the count at TIMER_ADS_COUNT.
        assertEquals(ConstantConfig.TIMER_ADS_COUNT, AppService.sleepAdsTimer);
        // Clears the log so interstitialRequests counts only asks made from here on.
        ShadowLog.clear();

        // Each tick lowers the count by one and asks exactly when the new count is a multiple of
        // TIMER_ADS_VALUE_MODUL; with a count of 10 and a modulus of 5, ticks give 9 down to 0 and
        // ask at 5 and 0.
        for (int count = ConstantConfig.TIMER_ADS_COUNT - 1; count >= 0; count--) {
            int before = interstitialRequests();
            tick();
            assertEquals(count, AppService.sleepAdsTimer);
            assertEquals("asks at " + count, count % ConstantConfig.TIMER_ADS_VALUE_MODUL == 0,
                    interstitialRequests() > before);
        }
        // Down to 0 the activity stays bound and the service is not stopped.
        assertTrue(shadowOf(AppHost.app()).getBoundServiceConnections().contains(activity));
        assertNull(shadowOf(AppHost.app()).getNextStoppedService());

        int before = interstitialRequests();
        // The tick below zero asks nothing, resets the count, stops the service and unbinds the
        // activity.
        tick();
        assertEquals(before, interstitialRequests());
        // stopped: the count is set back for the next start
        assertEquals(ConstantConfig.TIMER_ADS_COUNT, AppService.sleepAdsTimer);
        assertEquals(new ComponentName(activity, AppService.class),
                shadowOf(AppHost.app()).getNextStoppedService().getComponent());
        assertTrue(shadowOf(AppHost.app()).getUnboundServiceConnections().contains(activity));
    }

    @Test
    public void adsAskOnEveryFifthScreenSwitchAndWaitWhileTheScreenIsAway() throws Exception {
        ActivityController<RenroNorFreeActivity> controller = AppHost.launch();
        RenroNorFreeActivity activity = controller.get();
        ShadowLog.clear();
        // Names are the side menu entries' tags; six switches cover the asking switch and one
        // after it.
        String[] screens = {"2", "3", "6", "1", "2", "3"};
        for (int i = 0; i < screens.length; i++) {
            int before = interstitialRequests();
            chooseSideMenuItem(activity, screens[i]);
            // Only switch number NUMBER_MENULEFT_ADS asks; every other switch, including the
            // sixth, asks nothing.
            assertEquals("switch " + (i + 1), i == ConstantConfig.NUMBER_MENULEFT_ADS - 1, interstitialRequests() > before);
        }

        // One above the modulus makes the next tick land on a multiple, which would ask; while
        // paused it asks nothing, and resume sends the held ask.
        controller.pause();
        AppService.sleepAdsTimer = ConstantConfig.TIMER_ADS_VALUE_MODUL + 1;
        int before = interstitialRequests();
        tick();
        assertEquals(before, interstitialRequests());
        controller.resume();
        assertTrue(interstitialRequests() > before);
    }

    // ------------------------------------------------------------------ helpers

    /** The app info is read from the online service on a worker thread. */
    private static void awaitAppInfo(RenroNorFreeActivity activity) throws Exception {
        // Up to 100 rounds of settle(100), about ten seconds plus the looper runs.
        for (int i = 0; i < 100 && activity.moreAppList.isEmpty(); i++) {
            AppHost.settle(100);
        }
        assertFalse("app info read", activity.moreAppList.isEmpty());
    }

    private static void chooseSleepTime(RenroNorFreeActivity activity, int position) throws Exception {
        clickMenu(activity, R.id.action_sleep_time);
        MaterialDialog dialog = latestDialog();
        // The dialog's item text must be base_sleep_minutes formatted with the array's minutes at
        // that position.
        int[] minutes = activity.getResources().getIntArray(R.array.array_sleep_minutes_base);
        assertEquals(activity.getString(R.string.base_sleep_minutes, minutes[position]),
                dialog.getListView().getAdapter().getItem(position).toString());
        clickListItem(dialog.getListView(), position);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void chooseSideMenuItem(RenroNorFreeActivity activity, String name) throws Exception {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // false opens without animation, so the entries are in place after a short settle.
        drawer.openDrawer(GravityCompat.START, false);
        AppHost.settle(100);
        // ViewAnimator tags each entry with its item's name, which is how the entry is found here.
        View item = ((ViewGroup) activity.findViewById(R.id.id_container_menu_left)).findViewWithTag(name);
        assertNotNull("menu item " + name, item);
        item.performClick();
        AppHost.settle(200);
        drawer.closeDrawer(GravityCompat.START, false);
        AppHost.settle(100);
    }

    /** One minute of the ads service's timer: the task its Timer runs. */
    private static void tick() throws Exception {
        // MyTask is an inner class of AppService, so its constructor takes the service; running it
        // on the test thread stands for one Timer tick, and the idle runs whatever it posted to
        // the main looper.
        java.lang.reflect.Constructor<?> task = Class.forName(AppService.class.getName() + "$MyTask")
                .getDeclaredConstructor(AppService.class);
        task.setAccessible(true);
        ((TimerTask) task.newInstance(AppHost.adsService)).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The frames of the panel's slide: the display draws, which moves the sliding view on. */
    private static void slide(SlidingUpPanelLayout panel) {
        // Sixty frames of 20 ms, 1.2 s of fake time, calling computeScroll each frame since no
        // display draws.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            panel.computeScroll();
        }
    }

    /** Each ask to the ads stand-in for an interstitial ends in a no-fill. */
    private static int interstitialRequests() {
        // Counts every line of that tag since the last ShadowLog.clear, so callers compare a count
        // before and after.
        return ShadowLog.getLogsForTag("AdsFaceManager").size();
    }

    private static Menu menu(RenroNorFreeActivity activity) throws Exception {
        // The rebuild is posted; idling the looper lets the toolbar recreate its menu.
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.action_settings));
        return menu;
    }

    /** Taps the options menu item as the overflow menu does. */
    private static void clickMenu(RenroNorFreeActivity activity, int id) throws Exception {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Items may be missing until the menu has been built once.
        if (menu.findItem(id) == null) {
            menu = menu(activity);
        }
        // what the toolbar's overflow menu does with the tapped item
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
        AppHost.settle(100);
    }

    private static Intent chosen(RenroNorFreeActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static MaterialDialog latestDialog() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void clickListItem(ListView list, int position) {
        // Idling first lets the list lay out its rows before a child is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts from the first visible row, so the position is shifted by
        // getFirstVisiblePosition.
        assertTrue(list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getAdapter().getItemId(position)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A library song of the device, queued and played through the player service. */
    private static MusicPlayerService playOneSong(RenroNorFreeActivity activity) throws Exception {
        String path = "/sdcard/Music/evening.mp3";
        // Registers a 180000 ms (three-minute) file with no preparation delay, so
        // ShadowMediaPlayer can play the path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180000, 0));
        Song song = new Song();
        song.setTitle("Evening");
        song.setUri(path);
        song.setTypeSong(1);
        // Fills the static play list with this one song and points the index at it before the
        // service is started.
        MusicPlayerMainFragment.songListWillPlay = new java.util.ArrayList<Song>();
        MusicPlayerMainFragment.songListWillPlay.add(song);
        MusicPlayerMainFragment.orderSongPlaying = 0;
        shadowOf(AppHost.app()).clearStartedServices();
        activity.startAudioPlayService();
        Intent play = shadowOf(AppHost.app()).getNextStartedService();
        // The start is only recorded, so the test builds the service from that intent and runs
        // onStartCommand itself.
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class, play).create().startCommand(0, 1).get();
        AppHost.settle(300);
        // Clears the play start so later checks of started services see only new requests.
        shadowOf(AppHost.app()).clearStartedServices();
        return service;
    }
}
