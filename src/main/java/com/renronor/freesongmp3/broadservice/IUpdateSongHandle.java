/*
 * Callback taking the string extra that each update receiver reads.
 */
package com.renronor.freesongmp3.broadservice;

public interface IUpdateSongHandle {
    void onUpdateQueue(String data);
}
