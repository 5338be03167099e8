/*
 * Forwards the update-cache string extra of a received broadcast to an IUpdateSongHandle through
 * onUpdateQueue.
 */
package com.renronor.freesongmp3.broadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateCacheReceiver extends BroadcastReceiver {

    private IUpdateSongHandle updateCacheHandle;

    public UpdateCacheReceiver(IUpdateSongHandle updateCacheHandle) {
        this.updateCacheHandle = updateCacheHandle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null handle drops the broadcast; a missing extra passes null on.
        if (intent != null && updateCacheHandle != null) {

            String response = intent.getStringExtra("com.renronor.freesongmp3.VALUE_UPDATE_CACHE_ITUBEMUSICMP3");

            updateCacheHandle.onUpdateQueue(response);
        }
    }
}
