/*
 * Holds one artist channel as plain values, each reachable only through its getter and setter
 * pair, which store and return exactly what they are given with no checks. Unlike most records
 * here, id is a numeric long, while the artist's own key is the separate text artistId. Texts
 * start as "" and numbers at 0, so a record filled only in part never returns a null text.
 */
package com.renronor.freesongmp3.database.datamodel;

/**
 * An artist channel (tb_artist_youtube, tb_top_artist_youtube). Every text defaults to "".
 */
public class ArtistYoutube {
    private long id;
    private String artistId = "";
    private String artistName = "";
    private String albumArt = "";
    private String artistUsername = "";
    private String des = "";
    private String uri = "";
    private String channelId = "";
    private int commentCount;
    private int subscriberCount;
    /**
     * totalUploadViewCount is the only count held in a long; the others are int and cannot hold
     * values above Integer.MAX_VALUE (2147483647), so a larger count has to be narrowed by the
     * caller before setViewCount or setSubscriberCount.
     */
    private long totalUploadViewCount;
    private int videoCount;
    private int viewCount;
    /**
     * A bare int with no named values in this class; it starts at 0 like every other number.
     */
    private int type;
    private String dateUpdate = "";
    /**
     * option1 to option3 are free text slots whose meaning this class does not fix; each starts as
     * "".
     */
    private String option1 = "";
    private String option2 = "";
    private String option3 = "";

    public long getId() {
        return id;
    }

    /**
     * Takes a long, so a caller holding an int id has it widened automatically.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public String getArtistUsername() {
        return artistUsername;
    }

    public void setArtistUsername(String artistUsername) {
        this.artistUsername = artistUsername;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getSubscriberCount() {
        return subscriberCount;
    }

    public void setSubscriberCount(int subscriberCount) {
        this.subscriberCount = subscriberCount;
    }

    public long getTotalUploadViewCount() {
        return totalUploadViewCount;
    }

    public void setTotalUploadViewCount(long totalUploadViewCount) {
        this.totalUploadViewCount = totalUploadViewCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDateUpdate() {
        return dateUpdate;
    }

    public void setDateUpdate(String dateUpdate) {
        this.dateUpdate = dateUpdate;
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
}
