package com.renronor.freesongmp3.fragments.grid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.configuration.ConfigApp;
import com.renronor.freesongmp3.database.dao.DaoRegionSong;
import com.renronor.freesongmp3.database.dao.DaoSongOnline;
import com.renronor.freesongmp3.database.datamodel.RegionSong;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.fragments.main.ContentBaseFragment;
import com.renronor.freesongmp3.fragments.main.YoutubeRelatedFragment;
import com.renronor.freesongmp3.managementbase.IApiCallback;
import com.renronor.freesongmp3.managementbase.ParserManager;
import com.renronor.freesongmp3.managementbase.ToastManager;
import com.renronor.freesongmp3.myui.grid.StaggeredGridView;
import com.renronor.freesongmp3.myui.grid.adapter.GridSongAdapter;
import com.renronor.freesongmp3.network.AsyncLongTaskListener;
import com.renronor.freesongmp3.network.AsyncLongTaskProcess;
import com.renronor.freesongmp3.uicustomize.sidemenu.interfaces.ScreenShotable;
import com.renronor.freesongmp3.utilbase.SmartLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid of songs shared by the song lists of the online screens (top 100, an album, a genre, a
 * search, a playlist). It follows GridSongFragmentTab: the list is read first from the database
 * (the subclass's cache), then asked from the online service; the answer replaces the list and
 * goes to the cache. A tap plays the list from that song, the "more" button opens the song's
 * popup menu. Subclasses that have no online source only read the database.
 */
public abstract class OnlineSongGridFragment extends ContentBaseFragment implements ScreenShotable {

    protected View view;
    protected StaggeredGridView songListView;
    protected TextView noSongTxt;
    protected GridSongAdapter addSongAdapter;

    protected ArrayList<Song> songList = new ArrayList<>();

    /**
     * The screen's own library type, value and title. The statics of ContentBaseFragment with the
     * same role are shared by every screen, and several of these screens live side by side in the
     * tabs layout.
     */
    protected int typeLibTab;
    protected String valueLibTab = "";
    protected String titleTab = "";

    private AsyncLongTaskProcess longTaskGetSongFromDatabase;

    /** Runs off the main thread: the songs kept in the database for this screen. */
    protected abstract ArrayList<Song> loadSongsFromDatabase();

    /**
     * Asks the online service for the songs; false when this screen has no online source, then
     * the database list is all there is.
     */
    protected abstract boolean requestSongs(IApiCallback callback);

    /** Keeps the songs the service sent in the database. */
    protected void saveSongsToDatabase(ArrayList<Song> songs) {
    }

    /**
     * Stores the songs not in the online song table yet (the table has no unique song id).
     */
    protected void saveOnlineSongs(ArrayList<Song> songs) {
        DaoSongOnline daoSongOnline = new DaoSongOnline(context);
        HashMap<String, String> storedSongIds = daoSongOnline.selectAllSongId();
        ArrayList<Song> newSongs = new ArrayList<>();
        for (Song song : songs) {
            if (!storedSongIds.containsKey(song.getSongId())) {
                storedSongIds.put(song.getSongId(), "");
                newSongs.add(song);
            }
        }
        if (newSongs.size() > 0) {
            daoSongOnline.insertRowCollection(newSongs);
        }
    }

    /**
     * Stores the songs and makes them, in this order, the list of the region and genre pair
     * (DaoRegionSong.ID_GENRE_TOP_SONG for a region's top list).
     */
    protected void saveRegionSongs(ArrayList<Song> songs, String idNation, String idGenre) {
        saveOnlineSongs(songs);
        ArrayList<RegionSong> regionSongs = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            RegionSong regionSong = new RegionSong();
            regionSong.setIdSong(songs.get(i).getSongId());
            regionSong.setOrder(i);
            regionSong.setIdNation(idNation);
            regionSong.setIdGenre(idGenre);
            regionSongs.add(regionSong);
        }
        DaoRegionSong daoRegionSong = new DaoRegionSong(context);
        daoRegionSong.deleteAllByIdNation(idNation, idGenre);
        daoRegionSong.insertRowCollection(regionSongs);
    }

    /**
     * The library type the player records for this list: 20 top, 25 album, 33 genre, 37 search
     * (the online types MusicPlayerMainFragment and the video switch know), 2 a playlist.
     */
    protected abstract int getTypeLibPlay();

    private AsyncLongTaskListener asyncLongTaskSongListener = new AsyncLongTaskListener() {

        private ArrayList<Song> cachedSongs;

        @Override
        public void before() {
        }

        @Override
        public void progress() {
            cachedSongs = loadSongsFromDatabase();
        }

        @Override
        public void after() {
            if (!isAdded()) {
                return;
            }
            setSongList(cachedSongs);
            if (!requestSongs(onlineSongsCallback)) {
                setNoSongLabel(false);
            }
        }
    };

    private IApiCallback onlineSongsCallback = new IApiCallback() {
        @Override
        public void responseSuccess(String response) {
            if (!isAdded()) {
                return;
            }
            ArrayList<Song> songs = ParserManager.parserSongOnlineResponse(response);
            if (songs.size() > 0) {
                saveSongsToDatabase(songs);
                setSongList(songs);
            }
            setNoSongLabel(false);
        }

        @Override
        public void responseFailWithCode(int errorCode) {
            SmartLog.d(tag, "online songs fail: " + errorCode);
            if (!isAdded()) {
                return;
            }
            // The cached list, if any, stays on screen.
            if (songList.size() == 0) {
                ToastManager.showShortToastMessage(context, R.string.frag_load_fail);
            }
            setNoSongLabel(false);
        }
    };

    private AdapterView.OnItemClickListener onListItemYoutubeClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (ConfigApp.IS_MUSIC) {
                playSongBase(songList, position, getTypeLibPlay(), titleTab, valueLibTab, false);

                // Send broadcast song list is changed
                sendBroadcastStatusSong("com.renronor.freesongmp3.DATA_SONG_PLAYING_REFRESH_ITUBEMUSICMP3");
            } else {
                YoutubeRelatedFragment.songListWillPlay = songList;
                setValueForPlayNowSongOnline(getTypeLibPlay(), titleTab, valueLibTab, position, typePlaylist);

                // Send broadcast video play now
                sendBroadcastYoutubeSongUI("com.renronor.freesongmp3.DATA_YOUTUBE_PLAY_ITUBEMUSICMP3");
            }
        }
    };

    private View.OnClickListener onMoreInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // GridSongAdapter tags the button "type,position".
            String[] arrValueTag = ((String) view.getTag()).split(",");

            positionMoreFunction = Integer.valueOf(arrValueTag[1]);
            songOnlineSelected = songList.get(positionMoreFunction);
            valueStringHearder = titleTab;
            statusMoreFunction = 0;
            // Added to the music playlists; online songs are stored for them.
            isMusic = 0;
            typeLibSelectedBase = getTypeLibPlay();
            titleActionBarBase = "";

            showPopupMenuSong(view, typeLibSelectedBase, onMenuSongListener, false);
        }
    };

    /**
     * Every action works on songOnlineSelected, which onMoreInfoListener sets before showing the
     * popup.
     */
    private PopupMenu.OnMenuItemClickListener onMenuSongListener = new PopupMenu.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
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
                    processDeleteSongOfList();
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
     * The popup's Delete on songOnlineSelected: an online song stays where it is.
     */
    protected void processDeleteSongOfList() {
        ToastManager.showShortToastMessage(context, R.string.frag_online_song_no_delete);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_grid_online, container, false);

        noSongTxt = (TextView) view.findViewById(R.id.txt_no_item);
        songListView = (StaggeredGridView) view.findViewById(R.id.grid_online);
        songListView.setOnItemClickListener(onListItemYoutubeClick);

        addSongAdapter = new GridSongAdapter(context, View.NO_ID, songList, onMoreInfoListener, getTypeLibPlay());
        songListView.setAdapter(addSongAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        containerView = view.findViewById(R.id.grid_container);
        loadData();
    }

    /**
     * Reads the list again: the database first, then the online service.
     */
    public void loadData() {
        setNoSongLabel(true);
        longTaskGetSongFromDatabase = new AsyncLongTaskProcess(asyncLongTaskSongListener);
        longTaskGetSongFromDatabase.execute();
    }

    protected void setSongList(ArrayList<Song> songs) {
        songList = songs;
        addSongAdapter.setSongList(songList);
        addSongAdapter.notifyDataSetChanged();
    }

    /**
     * With songs the text is hidden; without, it says the list is loading or empty.
     */
    private void setNoSongLabel(boolean isLoading) {
        if (songList.size() > 0) {
            noSongTxt.setVisibility(View.GONE);
        } else {
            noSongTxt.setText(isLoading ? R.string.frag_loading : R.string.frag_no_online_item);
            noSongTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws containerView into a bitmap on a new thread, as GridSongFragmentTab does. A view not
     * laid out yet has no size to draw; the previous bitmap is kept.
     */
    @Override
    public void takeScreenShot() {
        if (containerView == null || containerView.getWidth() == 0 || containerView.getHeight() == 0) {
            return;
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(containerView.getWidth(), containerView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                containerView.draw(canvas);

                OnlineSongGridFragment.this.bitmap = bitmap;
            }
        };

        thread.start();
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }
}
