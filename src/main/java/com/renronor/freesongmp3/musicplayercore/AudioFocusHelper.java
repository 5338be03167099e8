package com.renronor.freesongmp3.musicplayercore;

import android.content.Context;
import android.media.AudioManager;

/**
 * Forwards focus changes from AudioManager to a MusicFocusable. The same instance is the listener
 * for both request and abandon, so abandonFocus releases the focus this object requested.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioManager mAM;
    MusicFocusable mFocusable;
    
    public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
        mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        mFocusable = focusable;
    }

    /** Requests audio focus. Returns whether request was successful or not. */
    public boolean requestFocus() {
        // Focus is requested on STREAM_MUSIC with AUDIOFOCUS_GAIN. Any result other than
        // AUDIOFOCUS_REQUEST_GRANTED returns false.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
            mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
    }
    
    /** Abandons audio focus. Returns whether request was successful or not.  */
    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Without a focusable, every change is ignored.
        if (mFocusable == null) return;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mFocusable.onGainedAudioFocus();
                break;
            // Only a duckable loss passes true. Full and transient losses pass false, and any
            // other code makes no call.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mFocusable.onLostAudioFocus(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mFocusable.onLostAudioFocus(false);
                break;
        }
    }
}
