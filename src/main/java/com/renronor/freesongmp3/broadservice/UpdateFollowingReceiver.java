/*
 * Forwards the update-following string extra of a received broadcast to an IUpdateSongHandle
 * through onUpdateQueue.
 */
package com.renronor.freesongmp3.broadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateFollowingReceiver extends BroadcastReceiver {

    private IUpdateSongHandle updateFollowingHandle;

    public UpdateFollowingReceiver(IUpdateSongHandle updateFollowingHandle) {
        this.updateFollowingHandle = updateFollowingHandle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null handle drops the broadcast; a missing extra passes null on.
        if (intent != null && updateFollowingHandle != null) {

            String response = intent.getStringExtra("com.renronor.freesongmp3.VALUE_UPDATE_FOLLOWING_ITUBEMUSICMP3");

            updateFollowingHandle.onUpdateQueue(response);
        }
    }
}
