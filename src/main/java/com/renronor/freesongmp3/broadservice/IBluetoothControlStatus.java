/*
 * Playback callbacks that ProcessBluetoothControlReceiver calls for each decoded action code.
 */
package com.renronor.freesongmp3.broadservice;

public interface IBluetoothControlStatus {
    void onActionPause();

    void onActionResume();

    void onActionStop();

    void onActionPrevious();

    void onActionNext();

    void onActionPlay();
}
