package com.renronor.freesongmp3.musicplayercore;

/**
 * Receives AudioFocusHelper callbacks; canDuck is true only for
 * AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK.
 */
public interface MusicFocusable {
    
    /** Signals that audio focus was gained. */
    public void onGainedAudioFocus();
    
    /** Signals that audio focus was lost.*/
    public void onLostAudioFocus(boolean canDuck);
}
