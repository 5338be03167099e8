package com.renronor.freesongmp3.interfacemain;

/**
 * The actions of the "more" dialog of a library item (song, playlist, genre).
 */
public interface IMoreFunctionLibCallback {
    void playVideo();

    void playAudio();

    void addToPlaylist();

    void addToFavorite();

    void resetScoreFavorSong();

    void viewArtistRelate();

    void viewAlbumRelate();

    void moreSongs();

    void deleteSong();

    void viewInfo();

    void renamePlaylist();
}
