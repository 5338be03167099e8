/*
 * Forwards the string extra of a received broadcast to an IBackFragmentHandle.
 */
package com.renronor.freesongmp3.broadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BackFragmentReceiver extends BroadcastReceiver {

    private IBackFragmentHandle backFragmentHandle;

    public BackFragmentReceiver(IBackFragmentHandle backFragmentHandle) {
        this.backFragmentHandle = backFragmentHandle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the handle is null, the broadcast is dropped; if the extra is absent, null is passed
        // on.
        if (intent != null && backFragmentHandle != null) {

            String response = intent.getStringExtra("com.renronor.freesongmp3.VALUE_BACK_FRAGMENT_ITUBEMUSICMP3");

            backFragmentHandle.onBackFragment(response);
        }
    }
}
