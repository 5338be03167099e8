/*
 * Forwards the stop-YouTube string extra of a received broadcast to an IUpdateSongHandle through
 * onUpdateQueue.
 */
package com.renronor.freesongmp3.broadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StopYoutubeReceiver extends BroadcastReceiver {

    private IUpdateSongHandle stopYoutubeHandle;

    public StopYoutubeReceiver(IUpdateSongHandle stopYoutubeHandle) {
        this.stopYoutubeHandle = stopYoutubeHandle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null handle drops the broadcast; a missing extra passes null on.
        if (intent != null && stopYoutubeHandle != null) {

            String response = intent.getStringExtra("com.renronor.freesongmp3.VALUE_STOP_YOUTUBE_RECEIVER_ITUBEMUSICMP3");

            stopYoutubeHandle.onUpdateQueue(response);
        }
    }
}
