package com.renronor.freesongmp3.interfacemain;

/**
 * The actions of the "more" dialog of an online song.
 */
public interface IMoreFunctionSongOnlineCallback {
    void viewArtistRelate();

    void viewAlbumRelate();

    void viewLyrics();

    void shareMusicOnline();

    void playVideo();

    void moreSongs();

    void deleteSong();

    void autoCachedSongs();

    void addToQueue();

    void addToPlaylist();

    void addToPlayNext();

    void addToFavorite();

    void addArtistToFollowing();

    void downloadITunes();
}
