package com.renronor.freesongmp3.broadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * State of the video panel (DATA_VIEW_MAXIMIZE, DATA_VIEW_MINIMIZE texts) for the video fragment.
 * Registered for "com.renronor.freesongmp3.ACTION_VIEW_DRAG_PLAY_TUBE_ITUBEMUSICMP3"; the sender puts its text under the extra
 * "com.renronor.freesongmp3.VALUE_VIEW_DRAG_PLAY_TUBE_ITUBEMUSICMP3".
 */
public class ViewDragReceiver extends BroadcastReceiver {

    private IUpdateSongHandle viewDragHandle;

    public ViewDragReceiver(IUpdateSongHandle viewDragHandle) {
        this.viewDragHandle = viewDragHandle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forwards the VALUE_VIEW_DRAG_PLAY_TUBE extra to the handle given at construction. Nothing
        // happens if the intent or handle is null.
        if (intent != null && viewDragHandle != null) {

            String response = intent.getStringExtra("com.renronor.freesongmp3.VALUE_VIEW_DRAG_PLAY_TUBE_ITUBEMUSICMP3");

            viewDragHandle.onUpdateQueue(response);
        }
    }
}
