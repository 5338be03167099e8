/*
 * Pauses playback when audio is about to become noisy. On that broadcast it shows a short toast
 * and sends a PAUSE action intent to MusicPlayerService.
 */
package com.renronor.freesongmp3.musicplayercore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class MusicIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent.getAction().equals(
                android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            Toast.makeText(ctx, "Headphones disconnected.",
                    Toast.LENGTH_SHORT).show();

            // setClass makes the intent explicit, so startService delivers the PAUSE action to
            // MusicPlayerService and starts it if it is not running.
            ctx.startService(new Intent("com.renronor.freesongmp3.musicplayercore.action.PAUSE")
                    .setClass(ctx, MusicPlayerService.class));
        }
    }
}
