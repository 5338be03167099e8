package com.renronor.freesongmp3.network;

/**
 * The work of an AsyncLongTaskProcess: before() runs on the main thread before the work,
 * progress() on a background thread, after() on the main thread once progress() returned.
 */
public interface AsyncLongTaskListener {
    void before();

    void progress();

    void after();
}
