package com.renronor.freesongmp3.interfacemain;

/**
 * Called by the "new playlist" dialog with the name typed and the kind of playlist the dialog was
 * opened for (isMusic; the player stores 0 as type 3 (music), 1 as type 4, others as type 5).
 */
public interface IAddPlaylistCallback {
    void addPlaylist(String namePlaylist, int isMusic);
}
