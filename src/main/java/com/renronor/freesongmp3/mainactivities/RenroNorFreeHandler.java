package com.renronor.freesongmp3.mainactivities;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread Handler the fragments post their repeating jobs on (seek bar refresh, album art
 * batches).
 */
public class RenroNorFreeHandler extends Handler {

    public RenroNorFreeHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * Runs runnable on the main thread after delayMillis ms.
     */
    public boolean myPostDelayed(Runnable runnable, long delayMillis) {
        return postDelayed(runnable, delayMillis);
    }
}
