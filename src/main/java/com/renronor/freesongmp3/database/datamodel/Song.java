/*
 * Carries every value the app keeps for a song in one mutable object: plain getters and setters
 * that store and return exactly what they are given, plus cloneSong, which builds a new Song with
 * each of the thirty fields copied across. A Song handed around is one shared object, so a setter
 * call changes it for every reference that holds it, and cloneSong is the way to get an
 * independent object. DatabaseManager.deleteSong(Song) keys the deletion by songId, not by the row
 * id or idSong.
 */
package com.renronor.freesongmp3.database.datamodel;

/**
 * A song of the library (tb_song), of the online catalogue (tb_song_online) or of the play queue.
 * Every text defaults to "", so callers may compare texts without a null check.
 * typeSong: 1 a song of the device (uri is the file path); any other value an online song.
 * duration and durationPreview are in seconds.
 */
public class Song {
    private long id; // row id
    private String idSong = ""; // _idSong: the MediaStore id of a device song
    private String songId = ""; // song_id: the id the app keys a song by
    private String title = "";
    private String album = "";
    private String genre = "";
    private String albumArt = "";
    private String artist = "";
    private String playlistId = "";
    private String uri = "";
    private String uriPreview = "";
    private String linkShare = "";
    private int duration;
    private int durationPreview;
    /**
     * typeStore, like levelLike, is a bare int with no named values in this class; both start at
     * 0.
     */
    private int typeStore;
    private long playedCount;
    private long point;
    private String username = "";
    private String channel = "";
    private int levelLike;
    /**
     * Starts at 0, which is not 1, so by the class's rule a new Song counts as an online song
     * until setTypeSong(1) is called.
     */
    private int typeSong;
    /**
     * Starts at 0, which is the "not cached" value.
     */
    private int statusCached; // 1 cached, 0 not cached, 2 cache failed
    private boolean preview;
    private String idAlbum = "";
    private String idArtist = "";
    /**
     * Three free text slots, each "" by default and copied by cloneSong like the other texts.
     */
    private String option1 = "";
    private String option2 = "";
    private String option3 = "";
    private String dateAdd = "";
    private String datePlay = "";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdSong() {
        return idSong;
    }

    public void setIdSong(String idSong) {
        this.idSong = idSong;
    }

    /**
     * DatabaseManager.deleteSong(Song) deletes by this value, so it has to be set before a song is
     * removed that way.
     */
    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUriPreview() {
        return uriPreview;
    }

    public void setUriPreview(String uriPreview) {
        this.uriPreview = uriPreview;
    }

    public String getLinkShare() {
        return linkShare;
    }

    public void setLinkShare(String linkShare) {
        this.linkShare = linkShare;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDurationPreview() {
        return durationPreview;
    }

    public void setDurationPreview(int durationPreview) {
        this.durationPreview = durationPreview;
    }

    public int getTypeStore() {
        return typeStore;
    }

    public void setTypeStore(int typeStore) {
        this.typeStore = typeStore;
    }

    public long getPlayedCount() {
        return playedCount;
    }

    public void setPlayedCount(long playedCount) {
        this.playedCount = playedCount;
    }

    public long getPoint() {
        return point;
    }

    public void setPoint(long point) {
        this.point = point;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getLevelLike() {
        return levelLike;
    }

    public void setLevelLike(int levelLike) {
        this.levelLike = levelLike;
    }

    public int getTypeSong() {
        return typeSong;
    }

    /**
     * Any value other than 1 makes this an online song, so 0, 2 and negative values all count as
     * online.
     */
    public void setTypeSong(int typeSong) {
        this.typeSong = typeSong;
    }

    public int getStatusCached() {
        return statusCached;
    }

    public void setStatusCached(int statusCached) {
        this.statusCached = statusCached;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public String getIdAlbum() {
        return idAlbum;
    }

    public void setIdAlbum(String idAlbum) {
        this.idAlbum = idAlbum;
    }

    public String getIdArtist() {
        return idArtist;
    }

    public void setIdArtist(String idArtist) {
        this.idArtist = idArtist;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getDateAdd() {
        return dateAdd;
    }

    public void setDateAdd(String dateAdd) {
        this.dateAdd = dateAdd;
    }

    public String getDatePlay() {
        return datePlay;
    }

    public void setDatePlay(String datePlay) {
        this.datePlay = datePlay;
    }

    /**
     * A copy of every field, so the copy can be changed without touching the song in the queue.
     */
    public Song cloneSong() {
        // The copy is made field by field with direct access rather than through setters; a field
        // added to the class must also be added here, or the copy keeps that field's default of
        // "", 0 or false.
        Song song = new Song();
        song.id = id;
        song.idSong = idSong;
        song.songId = songId;
        // Texts are copied by reference, and because String is immutable, setting a text on the
        // copy replaces only the copy's reference and leaves the original's text unchanged.
        song.title = title;
        song.album = album;
        song.genre = genre;
        song.albumArt = albumArt;
        song.artist = artist;
        song.playlistId = playlistId;
        song.uri = uri;
        song.uriPreview = uriPreview;
        song.linkShare = linkShare;
        song.duration = duration;
        song.durationPreview = durationPreview;
        song.typeStore = typeStore;
        song.playedCount = playedCount;
        song.point = point;
        song.username = username;
        song.channel = channel;
        song.levelLike = levelLike;
        song.typeSong = typeSong;
        song.statusCached = statusCached;
        song.preview = preview;
        song.idAlbum = idAlbum;
        song.idArtist = idArtist;
        song.option1 = option1;
        song.option2 = option2;
        song.option3 = option3;
        song.dateAdd = dateAdd;
        song.datePlay = datePlay;
        // Always a new object, never this, so song.cloneSong() != song.
        return song;
    }
}
