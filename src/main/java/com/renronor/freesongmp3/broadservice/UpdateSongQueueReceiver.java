package com.renronor.freesongmp3.broadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Player status of the music service (DATA_SONG_PLAY, PAUSE, NEXT, ... texts) for the player screen.
 * Registered for "com.renronor.freesongmp3.ACTION_STATUS_SONG_PLAYING_ITUBEMUSICMP3"; the sender puts its text under the extra
 * "com.renronor.freesongmp3.VALUE_STATUS_SONG_PLAYING_ITUBEMUSICMP3".
 */
public class UpdateSongQueueReceiver extends BroadcastReceiver {

    private IUpdateSongHandle updateQueueHandle;

    public UpdateSongQueueReceiver(IUpdateSongHandle updateQueueHandle) {
        this.updateQueueHandle = updateQueueHandle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forwards the VALUE_STATUS_SONG_PLAYING extra to the handle given at construction. Nothing
        // happens if the intent or handle is null.
        if (intent != null && updateQueueHandle != null) {

            String response = intent.getStringExtra("com.renronor.freesongmp3.VALUE_STATUS_SONG_PLAYING_ITUBEMUSICMP3");

            updateQueueHandle.onUpdateQueue(response);
        }
    }
}
