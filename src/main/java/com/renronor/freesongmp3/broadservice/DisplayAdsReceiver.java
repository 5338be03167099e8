/*
 * Forwards the display-ads string extra of a received broadcast to an IUpdateSongHandle through
 * onUpdateQueue.
 */
package com.renronor.freesongmp3.broadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DisplayAdsReceiver extends BroadcastReceiver {

    private IUpdateSongHandle updateDisplayAdsHandle;

    public DisplayAdsReceiver(IUpdateSongHandle updateDisplayAdsHandle) {
        this.updateDisplayAdsHandle = updateDisplayAdsHandle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null handle drops the broadcast; a missing extra passes null on.
        if (intent != null && updateDisplayAdsHandle != null) {

            String response = intent.getStringExtra("com.renronor.freesongmp3.VALUE_DISPLAY_ADS_ITUBEMUSICMP3");

            updateDisplayAdsHandle.onUpdateQueue(response);
        }
    }
}
