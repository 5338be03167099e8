/*
 * Forwards the help-us string extra of a received broadcast to an IUpdateSongHandle through
 * onUpdateQueue.
 */
package com.renronor.freesongmp3.broadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DisplayHelpUsReceiver extends BroadcastReceiver {

    private IUpdateSongHandle updateDisplayHelpUsHandle;

    public DisplayHelpUsReceiver(IUpdateSongHandle updateDisplayHelpUsHandle) {
        this.updateDisplayHelpUsHandle = updateDisplayHelpUsHandle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null handle drops the broadcast; a missing extra passes null on.
        if (intent != null && updateDisplayHelpUsHandle != null) {

            String response = intent.getStringExtra("com.renronor.freesongmp3.VALUE_DISPLAY_HELP_US_ITUBEMUSICMP3");

            updateDisplayHelpUsHandle.onUpdateQueue(response);
        }
    }
}
