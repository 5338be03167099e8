/*
 * Forwards the load-ads string extra of a received broadcast to an IUpdateSongHandle through
 * onUpdateQueue.
 */
package com.renronor.freesongmp3.broadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoadAdsReceiver extends BroadcastReceiver {

    private IUpdateSongHandle loadAdsHandle;

    public LoadAdsReceiver(IUpdateSongHandle loadAdsHandle) {
        this.loadAdsHandle = loadAdsHandle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null handle drops the broadcast; a missing extra passes null on.
        if (intent != null && loadAdsHandle != null) {

            String response = intent.getStringExtra("com.renronor.freesongmp3.VALUE_LOAD_ADS_ITUBEMUSICMP3");

            loadAdsHandle.onUpdateQueue(response);
        }
    }
}
