/*
 * A playlist record whose fields are stored and returned unchanged by plain getters and setters.
 * DatabaseManager.getAllPlaylists reads type to pick how numberSongs is counted: for types 4 and 5
 * it counts the playlist's video songs, for every other type its library songs.
 */
package com.renronor.freesongmp3.database.datamodel;

/**
 * A playlist (tb_playlist). type: 3 music, 4 and 5 video (see DaoPlaylist.selectAllPlaylistMusic).
 * numberSongs is not a column: DatabaseManager.getAllPlaylists counts it. Every text defaults to "".
 */
public class Playlist {
    private String id = "";
    private String name = "";
    private int type;
    private String uriFirstSong = "";
    private String dateAdd = "";
    /**
     * Stays 0 until setNumberSongs is called, so a Playlist that has not passed through
     * getAllPlaylists reports no songs.
     */
    private int numberSongs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUriFirstSong() {
        return uriFirstSong;
    }

    public void setUriFirstSong(String uriFirstSong) {
        this.uriFirstSong = uriFirstSong;
    }

    public String getDateAdd() {
        return dateAdd;
    }

    public void setDateAdd(String dateAdd) {
        this.dateAdd = dateAdd;
    }

    public int getNumberSongs() {
        return numberSongs;
    }

    public void setNumberSongs(int numberSongs) {
        this.numberSongs = numberSongs;
    }
}
