package com.renronor.freesongmp3.fragmentactivities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.database.dao.DaoPlaylist;
import com.renronor.freesongmp3.database.dao.DaoPlaylistSong;
import com.renronor.freesongmp3.database.dao.DaoSongOnline;
import com.renronor.freesongmp3.database.datamodel.Playlist;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.database.datamodel.SongYoutube;
import com.renronor.freesongmp3.fragments.grid.OnlineSongGridFragment;
import com.renronor.freesongmp3.interfacemain.IDeleteSongCallback;
import com.renronor.freesongmp3.managementbase.DialogManager;
import com.renronor.freesongmp3.managementbase.IApiCallback;
import com.renronor.freesongmp3.managementbase.ToastManager;

import java.util.ArrayList;

/**
 * The songs of a playlist, opened from the playlists grid of the side menu layout. Started with
 * the library extras of BaseActivity.setBundle (type_lib, value_lib_selected: the playlist id,
 * value_name_lib: its name) and type_playlist (the playlist's type).
 */
public class YoutubePlaylistDetailScreen extends MusicDetailScreen {

    @Override
    protected Fragment createDetailFragment(Bundle extras) {
        return MusicYoutubePlaylistDetailFragment.newInstance(extras.getInt("type_lib", 2),
                extras.getString("value_lib_selected", ""), extras.getString("value_name_lib", ""),
                String.valueOf(extras.getInt("type_playlist", 3)));
    }

    /**
     * The songs of a playlist (value: the playlist id): its library and online songs, or its
     * videos for a video playlist (type 4 or 5). A tap plays the list (library type 2); the popup's
     * Delete takes the song out of the playlist.
     */
    public static class MusicYoutubePlaylistDetailFragment extends OnlineSongGridFragment {

        public static MusicYoutubePlaylistDetailFragment newInstance(int typeLib, String valueLibSelected) {
            return newInstance(typeLib, valueLibSelected, null, null);
        }

        public static MusicYoutubePlaylistDetailFragment newInstance(int typeLib, String valueLibSelected, String valueHeader,
                                                                     String type) {
            MusicYoutubePlaylistDetailFragment myFragment = new MusicYoutubePlaylistDetailFragment();

            Bundle args = new Bundle();
            args.putInt("typeLibSelected", typeLib);
            args.putString("valueLibSelected", valueLibSelected);
            args.putString("valueHeader", valueHeader);
            args.putString("typePlaylist", type);
            myFragment.setArguments(args);

            return myFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            typeLibTab = 2;
            String header = null;
            String type = null;
            Bundle args = getArguments();
            if (args != null) {
                typeLibTab = args.getInt("typeLibSelected", 2);
                valueLibTab = args.getString("valueLibSelected", "");
                header = args.getString("valueHeader");
                type = args.getString("typePlaylist");
            }
            // Without a name or a type, the playlist's own row tells them.
            if (header == null || type == null) {
                Playlist playlist = new DaoPlaylist(context).selectRow(valueLibTab);
                if (playlist != null) {
                    header = header == null ? playlist.getName() : header;
                    type = type == null ? String.valueOf(playlist.getType()) : type;
                }
            }
            titleTab = header == null ? "" : header;
            typePlaylist = type == null ? 3 : Integer.valueOf(type);
        }

        @Override
        protected ArrayList<Song> loadSongsFromDatabase() {
            DaoPlaylistSong daoPlaylistSong = new DaoPlaylistSong(context);
            ArrayList<Song> songs = new ArrayList<>();
            if (typePlaylist == 4 || typePlaylist == 5) {
                for (SongYoutube video : daoPlaylistSong.selectAllSongsYoutubePlaylist(valueLibTab)) {
                    songs.add(DaoSongOnline.convertSongYoutubeToSong(video));
                }
            } else {
                songs.addAll(daoPlaylistSong.selectAllSongsPlaylist(valueLibTab));
                songs.addAll(daoPlaylistSong.selectAllSongsOnlinePlaylist(valueLibTab));
            }
            return songs;
        }

        /** A playlist is the app's own: nothing to ask the service. */
        @Override
        protected boolean requestSongs(IApiCallback callback) {
            return false;
        }

        @Override
        protected int getTypeLibPlay() {
            return typeLibTab;
        }

        /**
         * Asks, then takes songOnlineSelected out of the playlist; the song itself stays.
         */
        @Override
        protected void processDeleteSongOfList() {
            final Song song = songOnlineSelected;
            DialogManager.alertDeleteSongDialog(context, getString(R.string.base_delete_title),
                    getString(R.string.frag_remove_from_playlist_message, song.getTitle()), new IDeleteSongCallback() {
                        @Override
                        public void processDeleteSong(boolean isDeleteFile) {
                            DialogManager.closeAlertDialog();
                            int returnCode = new DaoPlaylistSong(context).deleteRow(valueLibTab, song.getSongId());
                            if (returnCode > 0) {
                                sendBroadcastUpdateSongInPlaylist();
                                loadData();
                            } else {
                                ToastManager.showShortToastMessage(context, R.string.base_action_fail);
                            }
                        }
                    });
        }
    }
}
