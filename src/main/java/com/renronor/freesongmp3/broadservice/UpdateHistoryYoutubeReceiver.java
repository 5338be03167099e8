/*
 * Forwards the update-history-YouTube string extra of a received broadcast to an IUpdateSongHandle
 * through onUpdateQueue.
 */
package com.renronor.freesongmp3.broadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateHistoryYoutubeReceiver extends BroadcastReceiver {

    private IUpdateSongHandle updateHistoryYoutubeHandle;

    public UpdateHistoryYoutubeReceiver(IUpdateSongHandle updateHistoryYoutubeHandle) {
        this.updateHistoryYoutubeHandle = updateHistoryYoutubeHandle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null handle drops the broadcast; a missing extra passes null on to the handle.
        if (intent != null && updateHistoryYoutubeHandle != null) {

            String response = intent.getStringExtra("com.renronor.freesongmp3.VALUE_UPDATE_HISTORY_YOUTUBE_ITUBEMUSICMP3");

            updateHistoryYoutubeHandle.onUpdateQueue(response);
        }
    }
}
