/*
 * Turns media-button key events into an app broadcast whose int extra carries an action code that
 * ProcessBluetoothControlReceiver maps to playback callbacks. The codes are 0 stop, 1 play/pause
 * or headset hook, 2 next, 3 previous, 4 play and 5 pause.
 */
package com.renronor.freesongmp3.broadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.renronor.freesongmp3.utilbase.SmartLog;

public class BluetoothControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        SmartLog.e("BluetoothControlReceiver", "BluetoothControlReceiver - onReceive");

        // Built before the key is checked, so a key-down for an unlisted key is still broadcast
        // without the code extra, and the processing receiver then reads its default of -1 and
        // does nothing.
        Intent controlIntent = new Intent("com.renronor.freesongmp3.ACTION_BLUETOOTH_CONTROL_ITUBEMUSICMP3");

        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        int action = event.getAction();

        // Only key-down is handled, so one press and release sends a single broadcast and not two.
        if (action == KeyEvent.ACTION_DOWN) {
            // Translate the media key into the action code understood by ProcessBluetoothControlReceiver
            switch (event.getKeyCode()) {
                // The headset hook falls through to play/pause, so both send code 1.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    SmartLog.e("BluetoothControlReceiver", "KEYCODE_MEDIA_PLAY_PAUSE");
                    controlIntent.putExtra("com.renronor.freesongmp3.ACTION_BLUETOOTH_RESPONSE_ITUBEMUSICMP3", 1);
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    SmartLog.e("BluetoothControlReceiver", "KEYCODE_MEDIA_STOP");

                    controlIntent.putExtra("com.renronor.freesongmp3.ACTION_BLUETOOTH_RESPONSE_ITUBEMUSICMP3", 0);
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    SmartLog.e("BluetoothControlReceiver", "KEYCODE_MEDIA_NEXT");
                    controlIntent.putExtra("com.renronor.freesongmp3.ACTION_BLUETOOTH_RESPONSE_ITUBEMUSICMP3", 2);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    SmartLog.e("BluetoothControlReceiver", "KEYCODE_MEDIA_PREVIOUS");
                    controlIntent.putExtra("com.renronor.freesongmp3.ACTION_BLUETOOTH_RESPONSE_ITUBEMUSICMP3", 3);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    SmartLog.e("BluetoothControlReceiver", "KEYCODE_MEDIA_PAUSE");
                    controlIntent.putExtra("com.renronor.freesongmp3.ACTION_BLUETOOTH_RESPONSE_ITUBEMUSICMP3", 5);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    SmartLog.e("BluetoothControlReceiver", "KEYCODE_MEDIA_PLAY");
                    controlIntent.putExtra("com.renronor.freesongmp3.ACTION_BLUETOOTH_RESPONSE_ITUBEMUSICMP3", 4);
                    break;
            }

            // Without a context nothing is sent and only an error is logged.
            if (context != null) {
                context.sendBroadcast(controlIntent);
            } else {
                SmartLog.e("BluetoothControlReceiver", "onReceive - Error to send broadcast");
            }
        }
    }
}
