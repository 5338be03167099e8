/*
 * Shows the device's songs in a staggered grid and fills in album art from an online song-info
 * lookup. On first view it either rescans media into the database, when the first-scan flag is
 * false, or reads songs straight from the database; the rescan task ends by starting that same
 * database load, and the load ends by filling the adapter and starting album-art requests. Album
 * art is fetched in batches and collected in the static songAvatarMap, keyed by song id, until
 * updateAlbumArt writes it back. A broadcast receiver registered in onViewCreated and unregistered
 * in onDestroy triggers a rescan. Per-song menus first set positionMoreFunction and
 * songOnlineSelected, and the delete and other actions read those fields afterwards.
 */
package com.renronor.freesongmp3.fragments.grid;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.broadservice.IUpdateSongHandle;
import com.renronor.freesongmp3.broadservice.UpdateSongScanReceiver;
import com.renronor.freesongmp3.configuration.ConfigApp;
import com.renronor.freesongmp3.configuration.ConstantConfig;
import com.renronor.freesongmp3.database.dao.DatabaseManager;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.fragments.main.ContentBaseFragment;
import com.renronor.freesongmp3.fragments.main.MusicPlayerMainFragment;
import com.renronor.freesongmp3.fragments.main.YoutubeRelatedFragment;
import com.renronor.freesongmp3.interfacemain.IDeleteSongCallback;
import com.renronor.freesongmp3.interfacemain.IMoreFunctionLibCallback;
import com.renronor.freesongmp3.interfacemain.IResetScoreFavorCallback;
import com.renronor.freesongmp3.mainactivities.RenroNorFreeHandler;
import com.renronor.freesongmp3.managementbase.ApiManager;
import com.renronor.freesongmp3.managementbase.DialogManager;
import com.renronor.freesongmp3.managementbase.IApiCallback;
import com.renronor.freesongmp3.managementbase.MediaManager;
import com.renronor.freesongmp3.managementbase.ParserManager;
import com.renronor.freesongmp3.managementbase.SharedPreferenceManager;
import com.renronor.freesongmp3.managementbase.ToastManager;
import com.renronor.freesongmp3.myui.grid.StaggeredGridView;
import com.renronor.freesongmp3.myui.grid.adapter.GridSongAdapter;
import com.renronor.freesongmp3.network.AsyncLongTaskListener;
import com.renronor.freesongmp3.network.AsyncLongTaskProcess;
import com.renronor.freesongmp3.uicustomize.sidemenu.interfaces.ScreenShotable;
import com.renronor.freesongmp3.utilbase.SmartLog;

import java.util.ArrayList;
import java.util.HashMap;

public class GridSongFragmentTab extends ContentBaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, ScreenShotable {
    private View view;
    private MediaManager mediaManager;
    private UpdateSongScanReceiver updateSongScanReceiver;
    private StaggeredGridView songListView;
    private TextView noSongTxt;
    private GridSongAdapter addSongAdapter;

    /**
     * Backs the adapter and is the list that click positions, view tags and the album-art indices
     * all point into; the database load replaces it with a new list object.
     */
    private ArrayList<Song> songListWillPlay = new ArrayList<>();
    private ArrayList<Song> songListWillPlayAlbumArt = new ArrayList<>();

    /**
     * Static, so it is shared by every instance of this fragment; its size is how
     * processFetchAlbumArt tracks batch progress, and updateAlbumArt clears it.
     */
    public static HashMap<String, String> songAvatarMap = new HashMap<>();

    private RenroNorFreeHandler handler = new RenroNorFreeHandler ();

    public static int numberSong = 0;
    /**
     * Counts failed lookups in full-size batches; the third failure stops batching and writes what
     * was collected, and updateAlbumArt resets it to 0.
     */
    private int timeRequestError = 0;

    private AsyncLongTaskProcess longTaskInsertSongToDatabase;
    private AsyncLongTaskProcess longTaskGetAllSongsFromDatabase;

    /**
     * Rescans the device: progress resets the song list and inserts all songs into the database,
     * then after closes the progress dialog and chains into loadDataForDetail so the grid shows
     * the rescanned table.
     */
    private AsyncLongTaskListener asyncLongTaskInsertSongListener = new AsyncLongTaskListener(){

        @Override
        public void before() {
            DialogManager.showSimpleProgressDialog(context);
        }

        @Override
        public void progress() {
            mediaManager.resetSongList(context);
            mediaManager.processInsertAllSongsToDatabase(context);
        }

        @Override
        public void after() {
            DialogManager.closeProgressDialog();
            loadDataForDetail();
        }
    };

    AsyncLongTaskListener asyncLongTaskSongListener = new AsyncLongTaskListener() {

        @Override
        public void before() {
        }

        @Override
        public void progress() {
            // The cast result becomes the new backing list, so after must hand it to the adapter
            // again; the old list object is no longer the one shown.
            songListWillPlay = (ArrayList<Song>) DatabaseManager.instance(context).getAllSongs();
        }

        @Override
        public void after() {
            // Set first; setNoSongLabel then hides this text when songs exist, or swaps
            // in no_item_here when the list is empty.
            noSongTxt.setText(context.getString(R.string.no_song));
            noSongTxt.setVisibility(View.VISIBLE);

            typeLib = 0;
            setNoSongLabel();

            addSongAdapter.setSongList(songListWillPlay);
            addSongAdapter.notifyDataSetChanged();

            // An empty result leaves the first-scan flag false, so the next onViewCreated rescans
            // media; any songs set it true, so later views read the database instead.
            if (songListWillPlay.size() == 0) {
                SharedPreferenceManager.getInstance(context).setValueFirstScanMusic(false);
            } else {
                SharedPreferenceManager.getInstance(context).setValueFirstScanMusic(true);
            }
            // Album art always starts from index 0 after a fresh load.
            processFetchAlbumArt(0, ConstantConfig.NUMBER_SYNC_ALBUM_ART);
        }
    };

    /**
     * Asks for confirmation first; the confirm handler below only re-reads the database through
     * loadDataForDetail, it does not rescan media.
     */
    private View.OnClickListener onCleanHistoryClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogManager.alertDialog(context, context.getString(R.string.explorer_message_title),
                    context.getString(R.string.scan_song_message), true, rescanOnListener);
        }
    };

    private DialogInterface.OnClickListener rescanOnListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            loadDataForDetail();
        }
    };

    private View.OnClickListener onAddSongListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The row's tag must hold an Integer position, and the cast unboxes it; it is sent on
            // as a string under value_lib_selected with type_lib 0.
            LinearLayout rowLayout = (LinearLayout) view;
            int position = (int) rowLayout.getTag();

            Bundle bundle = new Bundle();
            bundle.putInt("type_lib", 0);
            bundle.putString("value_lib_selected", String.valueOf(position));
            gotoActivity(context, MusicPlayerMainFragment.class, bundle);
        }
    };

    private AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Clears the static online flag before playing, so playback takes the local list.
            MusicPlayerMainFragment.isPlayOnline = false;
            // The grid position is reduced by one before it is used as the index into
            // songListWillPlay.
            playSongBase(songListWillPlay, position - 1, 0, titleActionBar, valueLibSelected, false);
        }
    };

    /**
     * This is the listener attached to the grid in onCreateView; ConfigApp.IS_MUSIC picks between
     * playing the list directly and handing it to YoutubeRelatedFragment.
     */
    private AdapterView.OnItemClickListener onListItemYoutubeClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (ConfigApp.IS_MUSIC) {
                playSongBase(songListWillPlay, position, typeLibSelected, titleActionBar, valueLibSelected, false);

                // Send broadcast song list is changed
                sendBroadcastStatusSong("com.renronor.freesongmp3.DATA_SONG_PLAYING_REFRESH_ITUBEMUSICMP3");
            } else {
                // Shares this fragment's list object through a static field rather than passing a
                // copy, so the play-now broadcast acts on the same songs.
                YoutubeRelatedFragment.songListWillPlay = songListWillPlay;
                setValueForPlayNowSongOnline(typeLibSelected, titleActionBar, valueLibSelected, position, typePlaylist);

                // Send broadcast video play now
                sendBroadcastYoutubeSongUI("com.renronor.freesongmp3.DATA_YOUTUBE_PLAY_ITUBEMUSICMP3");
            }
        }
    };

    private View.OnClickListener onMoreInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String data = (String) view.getTag();
            // The tag is a comma-separated string whose second field is the list position, e.g.
            // "a,3" gives position 3; a tag with no comma or a non-numeric second field throws
            // here.
            String[] arrValueTag = data.split(",");

            positionMoreFunction = Integer.valueOf(arrValueTag[1]);
            songOnlineSelected = songListWillPlay.get(positionMoreFunction);
            valueStringHearder = getString(R.string.all_song);
            // These shared fields are set before the popup opens because the menu handlers below
            // read songOnlineSelected and positionMoreFunction when an item is chosen.
            statusMoreFunction = 0;
            isMusic = 0;
            typeLibSelectedBase = 0;

            // Show SongInfo PopUpMenu
            showPopupMenuSong(view, typeLibSelectedBase, onMenuSongListener, false);
        }
    };

    protected PopupMenu.OnMenuItemClickListener onMenuSongListener = new PopupMenu.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Each case acts on songOnlineSelected as chosen by onMoreInfoListener; ids not listed
            // fall through, and true is still returned, so every click counts as handled.
            switch (item.getItemId()) {
                case R.id.item_add_to:
                    processAddToPlaylist(songOnlineSelected);
                    break;
                case R.id.item_add_favor_song:
                    processAddToFavorite(songOnlineSelected);
                    break;
                case R.id.item_view_artist:
                    processViewRelateArtist();
                    break;
                case R.id.item_reset_score:
                    processAddAlbumToFavorite(songOnlineSelected);
                    break;
                case R.id.item_view_album:
                    processViewRelateAlbum();
                    break;
                case R.id.item_delete:
                    displayDeleteMaterialDialog();
                    break;
                case R.id.item_share_youtube:
                    processRequestAndShareSongYoutube(songOnlineSelected);
                    break;
                case R.id.item_download_itunes:
                    processDownloadOnITunes(songOnlineSelected);
                    break;
                case R.id.item_more_song:
                    processMoreSongs(songOnlineSelected);
                    break;
            }
            return true;
        }
    };

    /**
     * Callbacks from the more-function dialog; like the popup menu they depend on
     * positionMoreFunction and songOnlineSelected having been set first.
     */
    private IMoreFunctionLibCallback iMoreFunctionLibCallback = new IMoreFunctionLibCallback() {

        @Override
        public void playVideo() {
            DialogManager.closeMoreFunctionDialog();

            // The static video flag is set before playSongBase so it is already in place when
            // playback starts.
            MusicPlayerMainFragment.isVideoPlay = true;
            playSongBase(songListWillPlay, positionMoreFunction, 0, titleActionBar, valueLibSelected, false);
        }

        @Override
        public void playAudio() {
            // No item view
        }

        @Override
        public void addToPlaylist() {
            processAddToPlaylist();
        }

        @Override
        public void addToFavorite() {
            processAddToFavorite(songOnlineSelected);
        }

        @Override
        public void resetScoreFavorSong() {
            // No item view
        }

        @Override
        public void viewArtistRelate() {
            // The title bar text comes from the artist_of string with the selected song's title
            // filled in.
            titleActionBarBase = context.getString(R.string.artist_of, songOnlineSelected.getTitle());
            processViewRelateArtist();
        }

        @Override
        public void viewAlbumRelate() {
            titleActionBarBase = context.getString(R.string.album_of, songOnlineSelected.getTitle());
            processViewRelateAlbum();
        }

        @Override
        public void moreSongs() {
            DialogManager.closeMoreFunctionDialog();
            processMoreSongs(songOnlineSelected);
        }

        @Override
        public void deleteSong() {
            // Confirmation goes through iDeleteSongCallback, whose handler calls
            // processDeleteSongDevice.
            displayDialogDeleteConfirm(iDeleteSongCallback, getString(R.string.delete), getString(R.string.delete_fach_from_library));
        }

        @Override
        public void viewInfo() {
            processViewPropeties();
        }

        @Override
        public void renamePlaylist() {
            // None view
        }
    };

    private View.OnClickListener onPlayYoutubeListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The play button's tag holds an Integer list position, which also becomes
            // positionMoreFunction.
            positionMoreFunction = (int) view.getTag();
            currentSong = songListWillPlay.get(positionMoreFunction);
            valueStringHearder = "All songs";
            processPlayVideoForListSong();
        }
    };

    protected IResetScoreFavorCallback iResetScoreFavorCallback = new IResetScoreFavorCallback() {
    };

    protected IDeleteSongCallback iDeleteSongCallback = new IDeleteSongCallback() {
        @Override
        public void processDeleteSong(boolean check) {
            // The check flag is not read; confirmation always leads to the device delete.
            processDeleteSongDevice();
        }
    };

    /**
     * Stores the tab index under "typeLibSelected", which onCreate reads back, defaulting to 0
     * when arguments are missing.
     */
    public static GridSongFragmentTab newInstance(int position) {
        GridSongFragmentTab myFragment = new GridSongFragmentTab();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("typeLibSelected", position);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        setUserVisibleHint(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance keeps fields such as addSongAdapter and songListWillPlay when the
        // activity is recreated, which is why onCreateView only builds the adapter when it is
        // null.
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            typeLibSelected = args.getInt("typeLibSelected", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_all_song_grid_view, container, false);

        // Initialize List view
        noSongTxt = (TextView)view.findViewById(R.id.txt_no_song);
        viewHeaderSort = view.findViewById(R.id.view_header_sort);
        songListView = (StaggeredGridView)view.findViewById(R.id.list_album);
        songListView.setOnItemClickListener(onListItemYoutubeClick);
        songListView.setFastScrollEnabled(true);

        // Initialize AddSongAdapter
        if (addSongAdapter == null) {
            // Built once per retained instance and then set on each newly inflated grid, so the
            // song list survives view recreation.
            addSongAdapter = new GridSongAdapter(context, 2131625686, songListWillPlay,
                    onMoreInfoListener, typeLibSelected);
        }
        songListView.setAdapter(addSongAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // containerView is the view that takeScreenShot later draws into a bitmap.
        containerView = view.findViewById(R.id.container);
        // Initialize MediaManager
        mediaManager = new MediaManager(context);

        // Get the first scan music flag
        if (SharedPreferenceManager.getInstance(context).getValueFirstScanMusic() == false) {
            // A rescan is only started when no earlier load found songs; scanMedia itself ends in
            // loadDataForDetail, so both branches end with the same database load.
            scanMedia();
        } else {
            loadDataForDetail();
        }

        // Initialize receiver for activity with receiver will scan new songs; a view created again
        // replaces the receiver of the earlier one
        if (context != null && updateSongScanReceiver != null)
            context.unregisterReceiver(updateSongScanReceiver);
        // Each broadcast of the scan action runs a full rescan, and that rescan then reloads the
        // grid.
        updateSongScanReceiver = new UpdateSongScanReceiver(new IUpdateSongHandle() {
            @Override
            public void onUpdateQueue(String result) {
                scanMedia();
            }
        });

        if (context != null) {
            try {
                // If registering throws, the fallback unregisters and registers again; if that
                // also fails, only a toast is shown and no receiver is active.
                context.registerReceiver(
                        updateSongScanReceiver,
                        new IntentFilter("com.renronor.freesongmp3.ACTION_UPDATE_SCAN_SONG_ITUBEMUSICMP3"));
            } catch (Exception e) {
                try {
                    context.unregisterReceiver(updateSongScanReceiver);
                    context.registerReceiver(
                            updateSongScanReceiver,
                            new IntentFilter("com.renronor.freesongmp3.ACTION_UPDATE_SCAN_SONG_ITUBEMUSICMP3"));
                } catch (Exception ex) {
                    ToastManager.showShortToastMessage(context, "UnregisterReceiver fail");
                }
            }
        }

    }

    private void scanMedia() {
        // A new task object is created on each call rather than reusing the field.
        longTaskInsertSongToDatabase = new AsyncLongTaskProcess(asyncLongTaskInsertSongListener);
        longTaskInsertSongToDatabase.execute();
    }

    private void loadDataForDetail() {
        // Like scanMedia, each call builds a fresh task, so repeated reloads are separate tasks.
        longTaskGetAllSongsFromDatabase = new AsyncLongTaskProcess(asyncLongTaskSongListener);
        longTaskGetAllSongsFromDatabase.execute();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // The field is nulled after unregistering so a later onViewCreated does not try to
        // unregister the same receiver again.
        if (context != null && updateSongScanReceiver != null)
            context.unregisterReceiver(updateSongScanReceiver);
        updateSongScanReceiver = null;

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only a default branch exists, so every click sent here returns without action.
        switch (view.getId()) {
            default:
                return;
        }
    }

    private void setNoSongLabel() {
        // With songs, the placeholder text is hidden; with none, it becomes the grid's empty view
        // and the sort header is hidden, and nothing here shows that header again.
        if (songListWillPlay.size() > 0) {
            noSongTxt.setVisibility(View.GONE);
            songListView.setVisibility(View.VISIBLE);
        } else {
            songListView.setVisibility(View.VISIBLE);
            noSongTxt.setText(getString(R.string.no_item_here));
            songListView.setEmptyView(noSongTxt);

            // Hide layout header
            viewHeaderSort.setVisibility(View.GONE);
        }
    }

    public void displayDeleteMaterialDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(getString(R.string.delete));
        builder.content(getString(R.string.delete_file));
        // The positive button deletes the song at positionMoreFunction; the negative button only
        // cancels the dialog.
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                processDeleteSongDevice();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.cancel();
            }
        });
        builder.positiveText(R.string.ok_check);
        builder.positiveColor(context.getResources().getColor(R.color.pink_100));
        builder.negativeText(R.string.cancel);
        builder.build().show();
    }

    private void processDeleteSongDevice() {
        // The MediaStore delete runs first and the database delete runs whatever it returned; the
        // row leaves the list only when both codes are above -1, e.g. 1 and 1 removes it, while -1
        // from either keeps it and shows the failure toast.
        long returnCodeMediaStore = MediaManager.deleteSongInMediaStore(context, songOnlineSelected);
        long returnCodeDatabase = DatabaseManager.instance(context).deleteSong(songOnlineSelected);
        if (returnCodeMediaStore > -1 && returnCodeDatabase > -1) {
            // Removes by index, so positionMoreFunction must still match the song's place in the
            // current list.
            songListWillPlay.remove(positionMoreFunction);
            addSongAdapter.setSongList(songListWillPlay);
            addSongAdapter.notifyDataSetChanged();
        }
        if (returnCodeMediaStore > -1 && returnCodeDatabase > -1) {
            ToastManager.showShortToastMessage(context, R.string.delete_song_success);
        } else {
            ToastManager.showShortToastMessage(context, R.string.delete_song_fail);
        }

        // Both dialogs are closed whichever of them started the delete.
        DialogManager.closeAlertDialog();
        DialogManager.closeMoreFunctionDialog();
    }

    private Runnable getAlbumArtRunable = new Runnable() {
        @Override
        public void run() {
            // Resumes at map size minus one. With batches of 10, a full first batch leaves 10
            // entries and the next batch starts at index 9, so song 9 is requested again; its put
            // overwrites, and the map reaches 19, which equals 9 + 10, so the following batch is
            // scheduled.
            if (songAvatarMap.size() > 0) {
                processFetchAlbumArt(songAvatarMap.size() - 1, ConstantConfig.NUMBER_SYNC_ALBUM_ART);
            } else {
                processFetchAlbumArt(0, ConstantConfig.NUMBER_SYNC_ALBUM_ART);
            }
            // The logged number is the same map size minus one used as the start index.
            SmartLog.d("Get Album Art", "--------------Num song: " + String.valueOf(songAvatarMap.size() - 1));
        }
    };

    public void processFetchAlbumArt(final int startIndex, final int numberSync) {
        // The comparison is strict: a full batch is sent only when songs remain beyond it. With 25
        // songs and batches of 10, start 0 sends songs 0 to 9; with exactly 10 songs, start 0
        // takes the final-batch branch and requests all 10.
        if (songListWillPlay.size() > startIndex + numberSync) {
            for (int i = startIndex; i < startIndex + numberSync; i++) {
                final Song songTemp = songListWillPlay.get(i);
                // The lookup query is the title and artist joined by one space.
                ApiManager.requestItuneSongInfo(context, songTemp.getTitle() + " " + songTemp.getArtist(), new IApiCallback() {
                    @Override
                    public void responseSuccess(String response) {
                        String albumArt = ParserManager.parserItunesInfoResponse(response);
                        songAvatarMap.put(songTemp.getSongId(), albumArt);

                        // The next batch is scheduled only once the map reaches startIndex +
                        // numberSync entries; songs that share an id count as one entry toward
                        // that size.
                        if (songAvatarMap.size() == startIndex + numberSync) {
                            handler.myPostDelayed(getAlbumArtRunable, ConstantConfig.GET_ALBUM_ART_INTERVAL);
                        }
                    }

                    @Override
                    public void responseFailWithCode(int errorCode) {
                        SmartLog.d("Get Album Art", "--------------fail response: ");
                        // A failed request adds no entry to the map, so the batch never reaches
                        // its size target; instead the retry runnable restarts from the current
                        // map size after 7000 ms, until three failures send everything collected
                        // so far to updateAlbumArt.
                        timeRequestError++;
                        if (timeRequestError < 3) {
                            handler.myPostDelayed(getAlbumArtRunable, 7000L);
                        } else {
                            updateAlbumArt();
                        }
                    }
                });
            }
        } else {
            // Final partial batch: a start index at or beyond the list size, including an empty
            // list, sends no requests at all.
            if (startIndex < songListWillPlay.size()) {
                for (int i = startIndex; i < songListWillPlay.size(); i++) {
                    final Song songTemp = songListWillPlay.get(i);
                    ApiManager.requestItuneSongInfo(context, songTemp.getTitle() + " " + songTemp.getArtist(), new IApiCallback() {
                        @Override
                        public void responseSuccess(String response) {
                            String albumArt = ParserManager.parserItunesInfoResponse(response);
                            songAvatarMap.put(songTemp.getSongId(), albumArt);

                            // The write-back waits until every song has an entry, comparing map
                            // size with the full list size.
                            if (songAvatarMap.size() == songListWillPlay.size()) {
                                updateAlbumArt();
                            }
                        }

                        @Override
                        public void responseFailWithCode(int errorCode) {
                            // On failure the song's current art is stored instead, so the map can
                            // still reach the list size and the final write-back runs.
                            songAvatarMap.put(songTemp.getSongId(), songTemp.getAlbumArt());
                            if (songAvatarMap.size() == songListWillPlay.size()) {
                                updateAlbumArt();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Cancels pending batches and copies the map into each song; a song with no entry keeps its
     * art. Then it replaces the whole song table with the list, and clears the map and error count
     * so the next fetch starts at 0. Any exception is swallowed.
     */
    public void updateAlbumArt() {
        try {
            // Cancelling the pending runnable first stops a delayed batch from starting again and
            // refilling the map after it is cleared below.
            removeGetAlbumArtHandler();
            for (Song song: songListWillPlay) {
                String newAlbumArt = songAvatarMap.get(song.getSongId());
                if (newAlbumArt != null)
                    song.setAlbumArt(newAlbumArt);
            }
            // The database is overwritten from the in-memory list in two steps: every song row is
            // deleted, then the whole list is inserted again.
            DatabaseManager.instance(context).deleteAllSong();
            DatabaseManager.instance(context).insertSongCollection(songListWillPlay);
            addSongAdapter.setSongList(songListWillPlay);
            addSongAdapter.notifyDataSetChanged();

            songAvatarMap.clear();
            timeRequestError = 0;
        } catch (Exception e) {
        }
    }

    private void removeGetAlbumArtHandler() {
        if (handler != null) {
            // Only callbacks for this runnable are removed from the handler.
            handler.removeCallbacks(getAlbumArtRunable);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Draws containerView into a bitmap on the UI thread, posted to the view. Until it runs,
     * getBitmap returns the previous value, which may be null.
     */
    @Override
    public void takeScreenShot() {
        // The Thread is never started; post only calls its run method later on the view's thread,
        // so no new thread is created.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Bitmap.createBitmap throws when width or height is 0, which holds before
                // containerView has been laid out.
                Bitmap bitmap = Bitmap.createBitmap(containerView.getWidth(), containerView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                containerView.draw(canvas);

                // The qualified this stores the drawn bitmap in the inherited bitmap field that
                // getBitmap returns.
                GridSongFragmentTab.this.bitmap = bitmap;
            }
        };

        containerView.post(thread);
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

}
