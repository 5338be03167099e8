package com.renronor.freesongmp3.database.datamodel;

/**
 * A genre: of the device (MediaStore, with its song count, total duration and first song) or of the
 * online catalogue (tb_genre_online: id, name, art). Every text defaults to "".
 */
public class Genre {
    private String id = "";
    private String name = "";
    private String albumArt = "";
    private int numberSongs;
    private int totalDuration; // seconds
    private String uriFirstSong = "";
    private String dateAdd = "";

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

    public String getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public int getNumberSongs() {
        return numberSongs;
    }

    public void setNumberSongs(int numberSongs) {
        this.numberSongs = numberSongs;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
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
}
