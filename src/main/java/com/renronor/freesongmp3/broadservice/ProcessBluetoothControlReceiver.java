/*
 * Reads the action code that BluetoothControlReceiver broadcasts and calls the matching
 * IBluetoothControlStatus method. Broadcasts are ignored when the callback is null.
 */
package com.renronor.freesongmp3.broadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProcessBluetoothControlReceiver extends BroadcastReceiver {
    private IBluetoothControlStatus bluetoothAction = null;

    public ProcessBluetoothControlReceiver(IBluetoothControlStatus bluetoothAction) {
        this.bluetoothAction = bluetoothAction;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && bluetoothAction != null) {
            // A missing extra yields -1, which matches no case, so nothing is called.
            int action = intent.getIntExtra("com.renronor.freesongmp3.ACTION_BLUETOOTH_RESPONSE_ITUBEMUSICMP3", -1);

            // Action codes as sent by BluetoothControlReceiver
            switch (action) {
                // Code 1 comes from both the play/pause key and the headset hook and is routed to
                // onActionResume.
                case 1: // play/pause
                    bluetoothAction.onActionResume();
                    break;
                case 5: // pause
                    bluetoothAction.onActionPause();
                    break;
                case 4: // play
                    bluetoothAction.onActionPlay();
                    break;
                case 0: // stop
                    bluetoothAction.onActionStop();
                    break;
                case 3: // previous
                    bluetoothAction.onActionPrevious();
                    break;
                case 2: // next
                    bluetoothAction.onActionNext();
                    break;
            }
        }
    }
}
