/*
 * Lists every playlist in the database in a grid and lets the user create, open, play or delete
 * one. loadData starts a background read of the playlists with their song counts, and its after
 * step swaps the list into PlaylistAdapter. A create or delete made here broadcasts a playlist
 * update and calls loadData. The receiver registered in onViewCreated also reloads on that
 * broadcast. The "more" button carries its cell position in the view tag into positionMoreFunction
 * and currentPlaylistSelected, which the dialog callbacks then read, so they always act on the
 * playlist chosen last.
 */
package com.renronor.freesongmp3.fragments.grid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.configuration.ConfigApp;
import com.renronor.freesongmp3.database.dao.DaoPlaylistSong;
import com.renronor.freesongmp3.database.dao.DatabaseManager;
import com.renronor.freesongmp3.database.datamodel.Playlist;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.fragmentactivities.YoutubePlaylistDetailScreen;
import com.renronor.freesongmp3.fragments.main.ContentBaseFragment;
import com.renronor.freesongmp3.fragments.main.YoutubeRelatedFragment;
import com.renronor.freesongmp3.interfacemain.IAddPlaylistCallback;
import com.renronor.freesongmp3.interfacemain.IDeleteSongCallback;
import com.renronor.freesongmp3.interfacemain.IMoreFunctionLibCallback;
import com.renronor.freesongmp3.interfacemain.PageFragmentListener;
import com.renronor.freesongmp3.managementbase.DialogManager;
import com.renronor.freesongmp3.managementbase.ToastManager;
import com.renronor.freesongmp3.myui.grid.StaggeredGridView;
import com.renronor.freesongmp3.network.AsyncLongTaskListener;
import com.renronor.freesongmp3.network.AsyncLongTaskProcess;
import com.renronor.freesongmp3.uicustomize.sidemenu.interfaces.ScreenShotable;

import java.util.ArrayList;

/**
 * Home screen: the playlists of the database (DaoPlaylist) with their song counts. A playlist can
 * be created, opened (its songs: the pager's detail page in the tabs layout, else
 * YoutubePlaylistDetailScreen), played from its "more" dialog, and deleted.
 */
public class GridPlaylistFragmentTab extends ContentBaseFragment implements ScreenShotable {

    private View view;
    private StaggeredGridView playlistListView;
    private TextView noPlaylistTxt;
    private PlaylistAdapter playlistAdapter;

    /**
     * Only ever replaced whole by the background task, never changed in place; the adapter and
     * both click handlers index into it.
     */
    private ArrayList<Playlist> playlistList = new ArrayList<>();

    /** Set in the tabs layout: the pager adapter swaps this grid for the playlist's songs. */
    private PageFragmentListener pageFragmentListener;

    /**
     * Holds the task of the latest loadData call.
     */
    private AsyncLongTaskProcess longTaskGetPlaylistFromDatabase;

    /**
     * Playlists, with the number of songs of each: library and online songs for a music
     * playlist, videos for a video playlist (type 4 or 5).
     */
    private AsyncLongTaskListener asyncLongTaskPlaylistListener = new AsyncLongTaskListener() {

        // Filled by progress and handed to after, which makes it the shown list.
        private ArrayList<Playlist> playlists;

        @Override
        public void before() {
        }

        @Override
        public void progress() {
            // The count read with each playlist is kept, and for music playlists the online songs
            // are added to it; for example, a count of 3 plus 2 online songs shows 5. Video
            // playlists keep the count as read.
            playlists = DatabaseManager.instance(context).getAllPlaylists();
            DaoPlaylistSong daoPlaylistSong = new DaoPlaylistSong(context);
            for (Playlist playlist : playlists) {
                if (playlist.getType() != 4 && playlist.getType() != 5) {
                    playlist.setNumberSongs(playlist.getNumberSongs()
                            + daoPlaylistSong.selectAllSongsOnlinePlaylist(playlist.getId()).size());
                }
            }
        }

        @Override
        public void after() {
            // The read can end after the fragment has left its activity; then the list and the
            // label are left alone.
            if (!isAdded()) {
                return;
            }
            playlistList = playlists;
            playlistAdapter.notifyDataSetChanged();
            // An empty result shows the no-playlist text instead of an empty grid.
            if (playlistList.size() > 0) {
                noPlaylistTxt.setVisibility(View.GONE);
            } else {
                noPlaylistTxt.setText(R.string.frag_no_playlist);
                noPlaylistTxt.setVisibility(View.VISIBLE);
            }
        }
    };

    /** Playlists or their songs changed somewhere (ContentBaseFragment.sendBroadcastUpdateSongInPlaylist). */
    private BroadcastReceiver updatePlaylistReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // Reloads the whole list; the intent's extras are not read.
            loadData();
        }
    };

    private AdapterView.OnItemClickListener onPlaylistClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The position indexes playlistList, the same list that sets the adapter's count.
            openPlaylist(playlistList.get(position));
        }
    };

    private View.OnClickListener onMoreInfoListenerPlaylist = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the position set in getView, so the dialog acts on the playlist of the
            // cell that was tapped, even when the cell view is reused.
            positionMoreFunction = (Integer) view.getTag();
            currentPlaylistSelected = playlistList.get(positionMoreFunction);
            // 2 a music playlist, 6 a video playlist
            statusMoreFunction = isVideoPlaylist(currentPlaylistSelected) ? 6 : 2;
            isMusic = isVideoPlaylist(currentPlaylistSelected) ? 2 : 0;
            DialogManager.showMoreFunctionLibDialog(context, currentPlaylistSelected.getName(), statusMoreFunction,
                    iMoreFunctionLibCallback);
        }
    };

    private View.OnClickListener onCreatePlaylistClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The add dialog opens on music (0); the value it passes back to addPlaylist shadows
            // this field and is what picks the playlist type.
            isMusic = 0;
            DialogManager.showAddNewPlaylistDialog(context, new IAddPlaylistCallback() {
                @Override
                public void addPlaylist(String namePlaylist, int isMusic) {
                    processAddNewPlaylist(namePlaylist, isMusic);
                }
            }, isMusic);
        }
    };

    /**
     * Actions of the "more" dialog on currentPlaylistSelected; the dialog offers play, play video
     * and delete.
     */
    private IMoreFunctionLibCallback iMoreFunctionLibCallback = new IMoreFunctionLibCallback() {

        @Override
        public void playVideo() {
            DialogManager.closeMoreFunctionDialog();
            // 2 is the library type used for playlists, as in openPlaylist and
            // processPlayPlaylist; the playlist's own type goes along with it.
            processPlayVideo(2, currentPlaylistSelected.getName(), currentPlaylistSelected.getId(),
                    currentPlaylistSelected.getType());
        }

        @Override
        public void playAudio() {
            DialogManager.closeMoreFunctionDialog();
            processPlayPlaylist(currentPlaylistSelected);
        }

        @Override
        public void addToPlaylist() {
            // Not offered for a playlist
        }

        @Override
        public void addToFavorite() {
            // Not offered for a playlist
        }

        @Override
        public void resetScoreFavorSong() {
            // Not offered for a playlist
        }

        @Override
        public void viewArtistRelate() {
            // Not offered for a playlist
        }

        @Override
        public void viewAlbumRelate() {
            // Not offered for a playlist
        }

        @Override
        public void moreSongs() {
            // Not offered for a playlist
        }

        @Override
        public void deleteSong() {
            DialogManager.closeMoreFunctionDialog();
            // The answer goes to iDeletePlaylistCallback, which does not read its isDeleteFile
            // flag.
            DialogManager.alertDeleteSongDialog(context, getString(R.string.base_delete_title),
                    getString(R.string.frag_delete_playlist_message, currentPlaylistSelected.getName()), iDeletePlaylistCallback);
        }

        @Override
        public void viewInfo() {
            // Not offered for a playlist
        }

        @Override
        public void renamePlaylist() {
            // Not offered for a playlist
        }
    };

    /**
     * Takes the songs out of currentPlaylistSelected, then removes it; the songs themselves stay.
     */
    private IDeleteSongCallback iDeletePlaylistCallback = new IDeleteSongCallback() {
        @Override
        public void processDeleteSong(boolean isDeleteFile) {
            DialogManager.closeAlertDialog();
            // The songs are unlinked before the playlist is removed, and the unlink stays in place
            // even when deletePlaylist then reports no row removed.
            DatabaseManager.instance(context).deleteAllSongOnPlaylist(currentPlaylistSelected.getId());
            int returnCode = DatabaseManager.instance(context).deletePlaylist(currentPlaylistSelected.getId());
            // Only a positive result counts as removed; then other screens are told and this grid
            // reloads.
            if (returnCode > 0) {
                ToastManager.showShortToastMessage(context, R.string.frag_playlist_deleted);
                sendBroadcastUpdateSongInPlaylist();
                loadData();
            } else {
                ToastManager.showShortToastMessage(context, R.string.base_action_fail);
            }
        }
    };

    public static GridPlaylistFragmentTab newInstance(int typeLib) {
        return newInstance(typeLib, null);
    }

    public static GridPlaylistFragmentTab newInstance(int typeLib, PageFragmentListener listener) {
        GridPlaylistFragmentTab myFragment = new GridPlaylistFragmentTab();
        // The listener goes on the field and not in the arguments; without it, openPlaylist starts
        // YoutubePlaylistDetailScreen.
        myFragment.pageFragmentListener = listener;

        Bundle args = new Bundle();
        args.putInt("typeLibSelected", typeLib);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_grid_playlist, container, false);

        noPlaylistTxt = (TextView) view.findViewById(R.id.txt_no_item);
        playlistListView = (StaggeredGridView) view.findViewById(R.id.grid_online);
        playlistListView.setOnItemClickListener(onPlaylistClick);
        view.findViewById(R.id.btn_create_playlist).setOnClickListener(onCreatePlaylistClick);

        playlistAdapter = new PlaylistAdapter();
        playlistListView.setAdapter(playlistAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // containerView is what takeScreenShot draws, so it is set only once the view exists.
        containerView = view.findViewById(R.id.grid_container);
        // The receiver lives from here until onDestroyView, so broadcasts reload only a fragment
        // that has its views; loadData below fills the grid the first time.
        context.registerReceiver(updatePlaylistReceiver,
                new IntentFilter("com.renronor.freesongmp3.ACTION_UPDATE_PLAYLIST_ITUBEMUSICMP3"));
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onViewCreated.
        context.unregisterReceiver(updatePlaylistReceiver);
        super.onDestroyView();
    }

    private void loadData() {
        // Each call starts a fresh task; a reload while another is running makes a second read,
        // and each read's after step sets the list again.
        longTaskGetPlaylistFromDatabase = new AsyncLongTaskProcess(asyncLongTaskPlaylistListener);
        longTaskGetPlaylistFromDatabase.execute();
    }

    private static boolean isVideoPlaylist(Playlist playlist) {
        // Types 4 and 5 are video playlists, the types processAddNewPlaylist gives for a non-zero
        // isMusic; 3 and any other type count as music.
        return playlist.getType() == 4 || playlist.getType() == 5;
    }

    private void openPlaylist(Playlist playlist) {
        if (pageFragmentListener != null) {
            // The playlist type goes as the third value, where the album and genre grids pass
            // their library type.
            pageFragmentListener.onSwitchToNextFragment(playlist.getId(), playlist.getName(), String.valueOf(playlist.getType()));
        } else {
            // 2 is the library type used for playlists here and in processPlayPlaylist.
            Bundle bundle = context.setBundle(2, playlist.getName(), playlist.getId(), 0);
            bundle.putInt("type_playlist", playlist.getType());
            gotoActivity(context, YoutubePlaylistDetailScreen.class, bundle);
        }
    }

    /**
     * Plays the playlist's library and online songs from the first, as a tap in a song grid does.
     */
    private void processPlayPlaylist(Playlist playlist) {
        DaoPlaylistSong daoPlaylistSong = new DaoPlaylistSong(context);
        // Library songs come first and online songs after them, so index 0 is the first library
        // song when the playlist has one.
        ArrayList<Song> songs = new ArrayList<>(daoPlaylistSong.selectAllSongsPlaylist(playlist.getId()));
        songs.addAll(daoPlaylistSong.selectAllSongsOnlinePlaylist(playlist.getId()));
        // An empty playlist only shows a toast, and nothing is sent to the player.
        if (songs.size() == 0) {
            ToastManager.showShortToastMessage(context, R.string.frag_playlist_empty);
            return;
        }
        // ConfigApp.IS_MUSIC picks the audio player. Otherwise the list is left in the static
        // YoutubeRelatedFragment.songListWillPlay and the play-now values are set before the
        // broadcast, so both are in place when it is sent.
        if (ConfigApp.IS_MUSIC) {
            // Starts at index 0, with library type 2 and the playlist's name and id as the source.
            playSongBase(songs, 0, 2, playlist.getName(), playlist.getId(), false);

            // Send broadcast song list is changed
            sendBroadcastStatusSong("com.renronor.freesongmp3.DATA_SONG_PLAYING_REFRESH_ITUBEMUSICMP3");
        } else {
            YoutubeRelatedFragment.songListWillPlay = songs;
            setValueForPlayNowSongOnline(2, playlist.getName(), playlist.getId(), 0, playlist.getType());

            // Send broadcast video play now
            sendBroadcastYoutubeSongUI("com.renronor.freesongmp3.DATA_YOUTUBE_PLAY_ITUBEMUSICMP3");
        }
    }

    /**
     * isMusic 0 stores playlist type 3, 1 type 4 and any other value type 5, as the player does.
     */
    private void processAddNewPlaylist(String newPlaylist, int isMusic) {
        Playlist rowModelPlaylist = new Playlist();
        // The id is the current time in milliseconds, as decimal text.
        rowModelPlaylist.setId(String.valueOf(System.currentTimeMillis()));
        rowModelPlaylist.setName(newPlaylist);
        if (isMusic == 0) {
            rowModelPlaylist.setType(3);
        } else if (isMusic == 1) {
            rowModelPlaylist.setType(4);
        } else {
            rowModelPlaylist.setType(5);
        }
        rowModelPlaylist.setDateAdd(String.valueOf(System.currentTimeMillis()));

        long returnCode = DatabaseManager.instance(context).insertPlaylist(rowModelPlaylist);
        // Any result of 0 or more counts as inserted; a result below 0 shows the failure toast
        // instead of a reload.
        if (returnCode > -1) {
            sendBroadcastUpdateSongInPlaylist();
            loadData();
        } else {
            ToastManager.showShortToastMessage(context, R.string.base_action_fail);
        }
        // The add dialog closes whatever the result was.
        DialogManager.closeAddNewPlaylistDialog();
    }

    /**
     * Draws containerView into a bitmap on a new thread, as GridSongFragmentTab does. A view not
     * laid out yet has no size to draw; the previous bitmap is kept.
     */
    @Override
    public void takeScreenShot() {
        // A zero width or height would make Bitmap.createBitmap throw, so nothing is drawn until
        // the view is laid out.
        if (containerView == null || containerView.getWidth() == 0 || containerView.getHeight() == 0) {
            return;
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Drawn off the main thread; the field is set only after drawing ends, so until
                // then getBitmap returns the previous bitmap.
                Bitmap bitmap = Bitmap.createBitmap(containerView.getWidth(), containerView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                containerView.draw(canvas);

                GridPlaylistFragmentTab.this.bitmap = bitmap;
            }
        };

        thread.start();
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Playlist cells: art, name, number of songs and a "more" button tagged with the position.
     */
    private class PlaylistAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return playlistList.size();
        }

        @Override
        public Playlist getItem(int position) {
            return playlistList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since playlist ids are strings.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_playlist, parent, false);
                // The click listener is set only when a cell is first inflated; reused cells keep
                // it, and only their position tag changes.
                convertView.findViewById(R.id.btn_grid_item_more).setOnClickListener(onMoreInfoListenerPlaylist);
            }
            Playlist playlist = playlistList.get(position);
            ((ImageView) convertView.findViewById(R.id.img_grid_item)).setImageResource(R.drawable.ui_song_art);
            ((TextView) convertView.findViewById(R.id.txt_grid_item_title)).setText(playlist.getName());
            ((TextView) convertView.findViewById(R.id.txt_grid_item_subtitle)).setText(
                    getString(R.string.frag_song_count, playlist.getNumberSongs()));
            // Rewritten on every bind, because a reused cell may have shown another position
            // before.
            convertView.findViewById(R.id.btn_grid_item_more).setTag(position);
            return convertView;
        }
    }
}
