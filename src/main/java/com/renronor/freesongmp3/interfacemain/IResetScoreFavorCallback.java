package com.renronor.freesongmp3.interfacemain;

/**
 * Marker handed with the "reset favourite score" action; it declares no callback of its own.
 */
public interface IResetScoreFavorCallback {
}
