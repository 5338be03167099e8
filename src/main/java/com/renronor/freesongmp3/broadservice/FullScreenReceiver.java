/*
 * Forwards the full-screen string extra of a received broadcast to an IUpdateSongHandle through
 * onUpdateQueue.
 */
package com.renronor.freesongmp3.broadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FullScreenReceiver extends BroadcastReceiver {

    private IUpdateSongHandle fullScreenHandle;

    public FullScreenReceiver(IUpdateSongHandle fullScreenHandle) {
        this.fullScreenHandle = fullScreenHandle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null handle drops the broadcast; a missing extra passes null on.
        if (intent != null && fullScreenHandle != null) {

            String response = intent.getStringExtra("com.renronor.freesongmp3.VALUE_FULL_SCREEN_ITUBEMUSICMP3");

            fullScreenHandle.onUpdateQueue(response);
        }
    }
}
