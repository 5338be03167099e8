/*
 * Holds one album of the online catalogue as plain values: each field is read and written through
 * its own getter and setter, with no checks, copies or derived values, so whatever a setter is
 * given, null included, is what the getter returns. Text fields start as "" and the numbers start
 * at 0 and cached at false, so an album filled only in part still gives non-null texts.
 */
package com.renronor.freesongmp3.database.datamodel;

/**
 * An album of the online catalogue (tb_album_online). Every text defaults to "".
 */
public class AlbumOnline {
    private String id = "";
    private String name = "";
    private String artist = "";
    /**
     * Starts at 0 like the other numbers, and no setter here checks that it agrees with the songs
     * the album actually has.
     */
    private int numberSongs;
    private int totalDuration; // seconds
    private String albumArt = "";
    private String uri = "";
    private String dateAdd = "";
    private String genre = "";
    /**
     * Stays false until setCached(true) is called.
     */
    private boolean cached;
    /**
     * The four keys idNation, idGenre, idArtist and typeAlbum carry the same names and types as
     * the fields of RegionAlbum.
     */
    private String idNation = ""; // region id
    private String idGenre = "";
    private String idArtist = "";
    private int typeAlbum;

    public String getId() {
        return id;
    }

    /**
     * Stored as given; this class does not tell an id that was set to "" apart from one never set.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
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

    public String getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getDateAdd() {
        return dateAdd;
    }

    public void setDateAdd(String dateAdd) {
        this.dateAdd = dateAdd;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public String getIdNation() {
        return idNation;
    }

    public void setIdNation(String idNation) {
        this.idNation = idNation;
    }

    public String getIdGenre() {
        return idGenre;
    }

    public void setIdGenre(String idGenre) {
        this.idGenre = idGenre;
    }

    public String getIdArtist() {
        return idArtist;
    }

    public void setIdArtist(String idArtist) {
        this.idArtist = idArtist;
    }

    public int getTypeAlbum() {
        return typeAlbum;
    }

    public void setTypeAlbum(int typeAlbum) {
        this.typeAlbum = typeAlbum;
    }
}
