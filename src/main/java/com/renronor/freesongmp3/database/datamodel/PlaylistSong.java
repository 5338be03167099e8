/*
 * One row linking a song to a playlist, held in plain getters and setters; the link's own id is a
 * numeric long, while both ends are texts, like the text ids of Playlist and Song.
 */
package com.renronor.freesongmp3.database.datamodel;

/**
 * A link row of tb_playlist_song: the song songId (idSong) belongs to the playlist idPlaylist.
 */
public class PlaylistSong {
    private long id;
    private String idPlaylist = "";
    private String idSong = "";
    /**
     * No named values in this class; it starts at 0.
     */
    private int type;
    private String dateAdd = "";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdPlaylist() {
        return idPlaylist;
    }

    public void setIdPlaylist(String idPlaylist) {
        this.idPlaylist = idPlaylist;
    }

    public String getIdSong() {
        return idSong;
    }

    public void setIdSong(String idSong) {
        this.idSong = idSong;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDateAdd() {
        return dateAdd;
    }

    public void setDateAdd(String dateAdd) {
        this.dateAdd = dateAdd;
    }
}
