package com.renronor.freesongmp3.mainactivities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.database.dao.DaoSongOnline;
import com.renronor.freesongmp3.database.dao.DaoSongYoutube;
import com.renronor.freesongmp3.database.datamodel.MoreApp;
import com.renronor.freesongmp3.database.datamodel.Region;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.database.datamodel.SongYoutube;
import com.renronor.freesongmp3.fragments.main.ContentBaseFragment;
import com.renronor.freesongmp3.fragments.main.YoutubeRelatedFragment;
import com.renronor.freesongmp3.managementbase.ParserManager;
import com.renronor.freesongmp3.managementbase.SharedPreferenceManager;
import com.renronor.freesongmp3.managementbase.ToastManager;
import com.renronor.freesongmp3.musicplayercore.MusicPlayerService;
import com.renronor.freesongmp3.utilbase.SmartLog;
import com.renronor.freesongmp3.utilbase.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Superclass of the app's activities: the toolbar and its search view, the app info from the
 * online service (this app's record and the other apps), the regions, the player service
 * requests, the broadcasts to the screens, and the share, rate, feedback and sleep timer actions.
 */
public class BaseActivity extends AppCompatActivity {

    /** Regions whose video charts the online service offers. */
    private static final List<String> REGION_YOUTUBE_SUPPORT = Arrays.asList("US", "GB", "CA", "AU", "DE", "FR", "ES",
            "IT", "NL", "SE", "JP", "KR", "BR", "MX", "IN", "VN", "TH", "ID", "PH", "RU");

    /** Stops playback when the sleep time chosen in actionSleepTime is up; shared by the activities. */
    private static final Handler sleepHandler = new Handler(Looper.getMainLooper());
    private static Runnable sleepRunnable;

    public BaseActivity self = this;
    public Toolbar toolbar;
    public SearchView searchView;
    public SimpleCursorAdapter mSuggestionsAdapter;

    /** This app's record in the app info; its texts fill the update, alert and quit dialogs. */
    public MoreApp currentApp = new MoreApp();
    /** The other apps of the app info, for "more apps". */
    public ArrayList<MoreApp> moreAppList = new ArrayList<MoreApp>();
    public ArrayList<Region> regionList = new ArrayList<Region>();
    /** Today as yyyyMMdd (StringUtility.getCurrentDay), stored when the app info was fetched. */
    public int dayCurrent = StringUtility.getCurrentDay();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferenceManager.getInstance(this);
    }

    /****************************************************************
     * TOOLBAR
     ***************************************************************/
    /** The toolbar becomes the action bar (the theme has none of its own). */
    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
    }

    public void setTitleActionBar(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        } else if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /** Fills the search view's suggestions with the saved queries containing the text. */
    public void getKeySearchByQuery(String query) {
        mSuggestionsAdapter = ContentBaseFragment.buildSuggestionsAdapter(self, query);
        if (searchView != null) {
            searchView.setSuggestionsAdapter(mSuggestionsAdapter);
        }
    }

    /****************************************************************
     * NAVIGATION
     ***************************************************************/
    public void gotoActivity(Context context, Class<?> cls) {
        gotoActivity(context, cls, null);
    }

    public void gotoActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /** The library extras the player and the detail screens read. */
    public Bundle setBundle(int typeLib, String nameLib, String valueLib, int orderSongPlaying) {
        Bundle bundle = new Bundle();
        bundle.putInt("type_lib", typeLib);
        bundle.putString("value_name_lib", nameLib);
        bundle.putString("value_lib_selected", valueLib);
        bundle.putInt("order_song_playing", orderSongPlaying);
        return bundle;
    }

    /****************************************************************
     * REGIONS
     ***************************************************************/
    /**
     * The regions of array_region_list, in its order, each with its code from array_region_id;
     * the saved region is marked chosen.
     */
    public ArrayList<Region> processGetAllRegion() {
        ArrayList<Region> list = new ArrayList<Region>();
        String[] names = getResources().getStringArray(R.array.array_region_list);
        String[] ids = getResources().getStringArray(R.array.array_region_id);
        String chosenId = SharedPreferenceManager.getInstance(self).getRegion().getId();
        for (int i = 0; i < names.length; i++) {
            list.add(new Region(ids[i], names[i], "", "", ids[i].equalsIgnoreCase(chosenId)));
        }
        return list;
    }

    /** The regions of processGetAllRegion whose video charts are offered. */
    public ArrayList<Region> processGetAllRegionYoutubeSupport() {
        ArrayList<Region> list = new ArrayList<Region>();
        for (Region region : processGetAllRegion()) {
            if (isSupportByYoutube(region.getId())) {
                list.add(region);
            }
        }
        return list;
    }

    public void resetRegionList() {
        for (Region region : regionList) {
            region.setChoose(false);
        }
    }

    public boolean isSupportByYoutube(String idRegion) {
        return idRegion != null && REGION_YOUTUBE_SUPPORT.contains(idRegion.toUpperCase(Locale.US));
    }

    /****************************************************************
     * APP INFO
     ***************************************************************/
    /** Reads the app info saved from the last answer of the online service. */
    public void processParserOtherApps() {
        String response = SharedPreferenceManager.getInstance(self).getQueryServer();
        if (response != null && response.length() > 0) {
            moreAppList = ParserManager.parseGetMoreAppResponse(response);
        }
        processSetInfoApp();
        getPromoAppList();
    }

    /** This app's own record of the saved app info becomes currentApp. */
    public void processSetInfoApp() {
        String response = SharedPreferenceManager.getInstance(self).getQueryServer();
        if (response != null && response.length() > 0) {
            currentApp = ParserManager.parseGetInfoAppResponse(response);
        }
    }

    /** The other apps: the app info without this app's record. */
    public ArrayList<MoreApp> getPromoAppList() {
        ArrayList<MoreApp> promo = new ArrayList<MoreApp>();
        String packageName = getPackageName();
        for (MoreApp app : moreAppList) {
            if (!packageName.equals(app.getPackageName())) {
                promo.add(app);
            }
        }
        moreAppList = promo;
        return promo;
    }

    /** Offers the update when the app info names a newer version of this app. */
    public void displayDialogUpdate() {
        int versionCode = 0;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            SmartLog.e("BaseActivity", "version: " + e);
        }
        if (currentApp.getVersionCode() > versionCode) {
            String message = currentApp.getUpdateMessage().length() > 0 ? currentApp.getUpdateMessage()
                    : getString(R.string.base_update_message);
            new MaterialDialog.Builder(self)
                    .title(R.string.base_update_title)
                    .content(message)
                    .positiveText(R.string.base_update_button)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            processRateApp();
                        }
                    })
                    .show();
        }
    }

    /**
     * Shows the app info's alert when its link leads away from this app (a link to this app's own
     * page belongs to the quit dialog); the button opens the link.
     */
    public void displayDialogAlert() {
        if (currentApp.getAlertMessage().length() > 0 && currentApp.getLinkAlert().length() > 0
                && !currentApp.getLinkAlert().equals(getPackageName())) {
            new MaterialDialog.Builder(self)
                    .title(R.string.base_alert_title)
                    .content(currentApp.getAlertMessage())
                    .positiveText(R.string.ok_action)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            processRateApp(currentApp.getLinkAlert());
                        }
                    })
                    .show();
        }
    }

    /****************************************************************
     * MENU ACTIONS
     ***************************************************************/
    public void actionShare(String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(intent, getString(R.string.base_share_via)));
    }

    /** The store page of this app. */
    public void processRateApp() {
        processRateApp(getPackageName());
    }

    /** The store page of the package, or the page itself when given a link. */
    public void processRateApp(String packageOrLink) {
        Uri uri = packageOrLink.contains("://") ? Uri.parse(packageOrLink)
                : Uri.parse("market://details?id=" + packageOrLink);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            ToastManager.showShortToastMessage(self, R.string.base_no_link);
        }
    }

    public void processSendFeedback() {
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            SmartLog.e("BaseActivity", "version: " + e);
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.base_feedback_subject, getString(R.string.app_name), version));
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.base_feedback_chooser)));
        } catch (ActivityNotFoundException e) {
            ToastManager.showShortToastMessage(self, R.string.base_no_link);
        }
    }

    /**
     * Asks for the minutes after which playback stops, starting from the last choice. A new choice
     * replaces the running timer; 0 turns it off.
     */
    public void actionSleepTime() {
        final int[] minutes = getResources().getIntArray(R.array.array_sleep_minutes_base);
        String[] labels = new String[minutes.length];
        int selected = 0;
        int last = SharedPreferenceManager.getInstance(self).getValueLastSleepTime();
        for (int i = 0; i < minutes.length; i++) {
            labels[i] = minutes[i] == 0 ? getString(R.string.base_sleep_off) : getString(R.string.base_sleep_minutes, minutes[i]);
            if (minutes[i] == last) {
                selected = i;
            }
        }
        new MaterialDialog.Builder(self)
                .title(R.string.base_sleep_title)
                .items(labels)
                .itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        setSleepTime(minutes[which]);
                        return true;
                    }
                })
                .positiveText(R.string.ok_action)
                .negativeText(R.string.cancel_action)
                .show();
    }

    private void setSleepTime(int minutes) {
        SharedPreferenceManager.getInstance(self).setValueLastSleepTime(minutes);
        if (sleepRunnable != null) {
            sleepHandler.removeCallbacks(sleepRunnable);
            sleepRunnable = null;
        }
        if (minutes <= 0) {
            ToastManager.showShortToastMessage(self, R.string.base_sleep_off);
            return;
        }
        final Context appContext = getApplicationContext();
        sleepRunnable = new Runnable() {
            @Override
            public void run() {
                sleepRunnable = null;
                Intent stop = new Intent(appContext, MusicPlayerService.class);
                stop.setAction(MusicPlayerService.ACTION_STOP);
                appContext.startService(stop);
                Intent stopVideo = new Intent("com.renronor.freesongmp3.ACTION_STATUS_YOUTUBE_PLAYING_ITUBEMUSICMP3");
                stopVideo.putExtra("com.renronor.freesongmp3.VALUE_STATUS_YOUTUBE_PLAYING_ITUBEMUSICMP3",
                        "com.renronor.freesongmp3.DATA_YOUTUBE_STOP_ITUBEMUSICMP3");
                appContext.sendBroadcast(stopVideo);
            }
        };
        sleepHandler.postDelayed(sleepRunnable, minutes * 60000L);
        ToastManager.showShortToastMessage(self, getString(R.string.base_sleep_set, minutes));
    }

    /** Before the process ends: stops the player and lets go of the lists. */
    public void freeMem() {
        stopService(new Intent(self, MusicPlayerService.class));
        if (sleepRunnable != null) {
            sleepHandler.removeCallbacks(sleepRunnable);
            sleepRunnable = null;
        }
        moreAppList.clear();
        regionList.clear();
        System.gc();
    }

    /****************************************************************
     * PLAYER SERVICE
     ***************************************************************/
    private void sendServiceAction(String action) {
        Intent intent = new Intent(self, MusicPlayerService.class);
        intent.setAction(action);
        startService(intent);
    }

    /** Plays MusicPlayerMainFragment.songListWillPlay at its orderSongPlaying. */
    public void startAudioPlayService() {
        sendServiceAction(MusicPlayerService.ACTION_PLAY);
    }

    /** Pauses the playing song. */
    public void pauseAudioPlayService() {
        sendServiceAction(MusicPlayerService.ACTION_PAUSE);
    }

    /****************************************************************
     * LISTS
     ***************************************************************/
    public ArrayList<Song> copySongList(ArrayList<Song> songList) {
        ArrayList<Song> copy = new ArrayList<Song>();
        if (songList != null) {
            copy.addAll(songList);
        }
        return copy;
    }

    public ArrayList<SongYoutube> convertSongListToSongYoutubeList(ArrayList<Song> songList) {
        ArrayList<SongYoutube> list = new ArrayList<SongYoutube>();
        if (songList != null) {
            for (Song song : songList) {
                list.add(DaoSongYoutube.convertSongToSongYoutube(song));
            }
        }
        return list;
    }

    public ArrayList<Song> convertSongYoutubeListToSongList(ArrayList<SongYoutube> songYoutubeList) {
        ArrayList<Song> list = new ArrayList<Song>();
        if (songYoutubeList != null) {
            for (SongYoutube songYoutube : songYoutubeList) {
                list.add(DaoSongOnline.convertSongYoutubeToSong(songYoutube));
            }
        }
        return list;
    }

    /** Makes the list the video queue of YoutubeRelatedFragment. */
    public void processAssignListYoutubeSong(ArrayList<SongYoutube> songYoutubeList) {
        YoutubeRelatedFragment.songLoadmoreList = songYoutubeList;
    }

    /****************************************************************
     * BROADCASTS
     ***************************************************************/
    private void sendBroadcastValue(String action, String extra, String value) {
        Intent intent = new Intent(action);
        intent.putExtra(extra, value);
        sendBroadcast(intent);
    }

    /** The region changed: the region's charts reload. */
    public void sendBroadcastUpdateNationSong() {
        sendBroadcastValue("com.renronor.freesongmp3.ACTION_UPDATE_NATION_SONG_ITUBEMUSICMP3",
                "com.renronor.freesongmp3.VALUE_UPDATE_NATION_SONG_ITUBEMUSICMP3", "update");
    }

    /** Menu Scan: GridSongFragmentTab reads the device's songs again. */
    public void sendBroadcastUpdateScanSong() {
        sendBroadcastValue("com.renronor.freesongmp3.ACTION_UPDATE_SCAN_SONG_ITUBEMUSICMP3",
                "com.renronor.freesongmp3.VALUE_UPDATE_SCAN_SONG_ITUBEMUSICMP3", "scan");
    }

    /** To YoutubeViewFragment, the video player: play, pause, stop... the current video. */
    public void sendBroadcastYoutubeSong(String value) {
        sendBroadcastValue("com.renronor.freesongmp3.ACTION_STATUS_YOUTUBE_PLAYING_ITUBEMUSICMP3",
                "com.renronor.freesongmp3.VALUE_STATUS_YOUTUBE_PLAYING_ITUBEMUSICMP3", value);
    }

    /** To YoutubeRelatedFragment, which finds the video of its current song and plays or moves on. */
    public void sendBroadcastYoutubeSongUI(String value) {
        sendBroadcastValue("com.renronor.freesongmp3.ACTION_STATUS_YOUTUBE_UI_ITUBEMUSICMP3",
                "com.renronor.freesongmp3.VALUE_STATUS_YOUTUBE_UI_ITUBEMUSICMP3", value);
    }

    /** The video panel was minimized or maximized. */
    public void sendBroadcastViewDrag(String value) {
        sendBroadcastValue("com.renronor.freesongmp3.ACTION_VIEW_DRAG_PLAY_TUBE_ITUBEMUSICMP3",
                "com.renronor.freesongmp3.VALUE_VIEW_DRAG_PLAY_TUBE_ITUBEMUSICMP3", value);
    }
}
