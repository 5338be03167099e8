package com.renronor.freesongmp3.broadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Commands and status of the video player (DATA_YOUTUBE_PLAY, PAUSE, NEXT, ... texts).
 * Registered for "com.renronor.freesongmp3.ACTION_STATUS_YOUTUBE_PLAYING_ITUBEMUSICMP3"; the sender puts its text under the extra
 * "com.renronor.freesongmp3.VALUE_STATUS_YOUTUBE_PLAYING_ITUBEMUSICMP3".
 */
public class UpdateSongYoutubeReceiver extends BroadcastReceiver {

    private IUpdateSongHandle updateYoutubeHandle;

    public UpdateSongYoutubeReceiver(IUpdateSongHandle updateYoutubeHandle) {
        this.updateYoutubeHandle = updateYoutubeHandle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forwards the VALUE_STATUS_YOUTUBE_PLAYING extra to the handle given at construction. Nothing
        // happens if the intent or handle is null.
        if (intent != null && updateYoutubeHandle != null) {

            String response = intent.getStringExtra("com.renronor.freesongmp3.VALUE_STATUS_YOUTUBE_PLAYING_ITUBEMUSICMP3");

            updateYoutubeHandle.onUpdateQueue(response);
        }
    }
}
