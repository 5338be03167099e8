package com.renronor.freesongmp3.database.dao;

import android.content.Context;

import com.renronor.freesongmp3.database.datamodel.Playlist;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.database.datamodel.SongYoutube;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry point to the DAOs for the screens and the service. Each method hands its work to the
 * DAO method doing it, so the results (-1 for failure, row counts, empty lists) are the DAOs'.
 */
public class DatabaseManager {

    private static DatabaseManager instance = null;

    /**
     * How many songs the "most listened" list holds.
     */
    private static final int NUMBER_MOST_LISTEN_SONGS = 25;

    private DaoSong daoSong;
    private DaoSongOnline daoSongOnline;
    private DaoSongYoutube daoSongYoutube;
    private DaoPlaylist daoPlaylist;
    private DaoPlaylistSong daoPlaylistSong;

    private DatabaseManager(Context context) {
        daoSong = new DaoSong(context);
        daoSongOnline = new DaoSongOnline(context);
        daoSongYoutube = new DaoSongYoutube(context);
        daoPlaylist = new DaoPlaylist(context);
        daoPlaylistSong = new DaoPlaylistSong(context);
    }

    /**
     * The one manager of the process. As with DBConnection, the first caller's context is the one
     * kept.
     */
    public static synchronized DatabaseManager instance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    // ------------------------------------------------------------------ library songs

    public long insertSongCollection(ArrayList<Song> songs) {
        return daoSong.insertRowCollection(songs);
    }

    public int deleteAllSong() {
        return daoSong.deleteAll();
    }

    /**
     * Every song of the library, one row per song id, by title.
     */
    public List<Song> getAllSongs() {
        return daoSong.selectAllSong();
    }

    public List<Song> getAllSongsFromArtistName(String artist) {
        return daoSong.selectArtistSongLibrary(artist);
    }

    public List<Song> getAllSongsFromAlbumName(String album) {
        return daoSong.selectAlbumSongLibrary(album);
    }

    /**
     * Library songs whose artist, title, album or genre contains the query.
     */
    public List<Song> searchAllSongs(String query) {
        return daoSong.searchAllSong(query);
    }

    /**
     * The library songs with the highest points, at most NUMBER_MOST_LISTEN_SONGS.
     */
    public List<Song> selectMostListenSongs() {
        return daoSong.selectMostListenSong(NUMBER_MOST_LISTEN_SONGS);
    }

    /**
     * Removes the song's rows from the library.
     */
    public int deleteSong(Song song) {
        return daoSong.deleteRow(song.getSongId());
    }

    public int deleteSong(String songId) {
        return daoSong.deleteRow(songId);
    }

    // ------------------------------------------------------------------ online songs

    public long updateSongOnline(Song song) {
        return daoSongOnline.updateRow(song);
    }

    // ------------------------------------------------------------------ videos

    public long insertSongYoutube(SongYoutube songYoutube) {
        return daoSongYoutube.insertRow(songYoutube);
    }

    // ------------------------------------------------------------------ playlists

    public long insertPlaylist(Playlist playlist) {
        return daoPlaylist.insertRow(playlist);
    }

    /**
     * The music playlists, then the video playlists (type 5, then type 4), each with its number of
     * songs. The player's playlist dialog relies on this order: a video row's index is offset by
     * the number of music playlists.
     */
    public ArrayList<Playlist> getAllPlaylists() {
        ArrayList<Playlist> playlists = new ArrayList<>();
        playlists.addAll(getAllPlaylistsMusic(0));
        playlists.addAll(getAllPlaylistsMusic(2));
        playlists.addAll(getAllPlaylistsMusic(1));
        for (Playlist playlist : playlists) {
            if (playlist.getType() == 4 || playlist.getType() == 5) {
                playlist.setNumberSongs(daoPlaylistSong.selectAllSongsYoutubePlaylist(playlist.getId()).size());
            } else {
                playlist.setNumberSongs(daoPlaylistSong.selectAllSongsPlaylist(playlist.getId()).size());
            }
        }
        return playlists;
    }

    /**
     * isVideo 0: the music playlists (every type but 4 and 5); 1: type 4; 2: type 5.
     */
    public List<Playlist> getAllPlaylistsMusic(int isVideo) {
        return daoPlaylist.selectAllPlaylistMusic(isVideo);
    }

    /**
     * The library songs of the playlist.
     */
    public List<Song> selectAllSongsOnPlaylist(String playlistId) {
        return daoPlaylistSong.selectAllSongsPlaylist(playlistId);
    }

    /**
     * Takes every song out of the playlist (the songs stay in the library).
     */
    public int deleteAllSongOnPlaylist(String playlistId) {
        return daoPlaylistSong.deleteAllSongsOfPlaylistSong(playlistId);
    }

    public int deletePlaylist(String playlistId) {
        return daoPlaylist.deleteRow(playlistId);
    }
}
