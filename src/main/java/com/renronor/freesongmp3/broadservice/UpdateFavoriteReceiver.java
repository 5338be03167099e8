/*
 * Forwards the update-favorite string extra of a received broadcast to an IUpdateSongHandle
 * through onUpdateQueue.
 */
package com.renronor.freesongmp3.broadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateFavoriteReceiver extends BroadcastReceiver {

    private IUpdateSongHandle updateFavoriteHandle;

    public UpdateFavoriteReceiver(IUpdateSongHandle updateFavoriteHandle) {
        this.updateFavoriteHandle = updateFavoriteHandle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null handle drops the broadcast; a missing extra passes null on.
        if (intent != null && updateFavoriteHandle != null) {

            String response = intent.getStringExtra("com.renronor.freesongmp3.VALUE_UPDATE_FAVORITE_ITUBEMUSICMP3");

            updateFavoriteHandle.onUpdateQueue(response);
        }
    }
}
