package com.renronor.freesongmp3.broadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Asks the library screen to scan the device's songs again (menu Scan).
 * Registered for "com.renronor.freesongmp3.ACTION_UPDATE_SCAN_SONG_ITUBEMUSICMP3"; the sender puts its text under the extra
 * "com.renronor.freesongmp3.VALUE_UPDATE_SCAN_SONG_ITUBEMUSICMP3".
 */
public class UpdateSongScanReceiver extends BroadcastReceiver {

    private IUpdateSongHandle updateScanHandle;

    public UpdateSongScanReceiver(IUpdateSongHandle updateScanHandle) {
        this.updateScanHandle = updateScanHandle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forwards the VALUE_UPDATE_SCAN_SONG extra to the handle given at construction. Nothing
        // happens if the intent or handle is null.
        if (intent != null && updateScanHandle != null) {

            String response = intent.getStringExtra("com.renronor.freesongmp3.VALUE_UPDATE_SCAN_SONG_ITUBEMUSICMP3");

            updateScanHandle.onUpdateQueue(response);
        }
    }
}
