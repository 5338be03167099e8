package com.renronor.freesongmp3.interfacemain;

/**
 * Called when the delete confirmation is accepted; isDeleteFile tells whether the file on the
 * device goes too, or only the row in the app's database.
 */
public interface IDeleteSongCallback {
    void processDeleteSong(boolean isDeleteFile);
}
