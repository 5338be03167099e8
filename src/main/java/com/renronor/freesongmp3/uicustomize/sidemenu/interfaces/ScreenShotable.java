package com.renronor.freesongmp3.uicustomize.sidemenu.interfaces;

import android.graphics.Bitmap;

/**
 * A screen the side menu switches away from. takeScreenShot draws the screen into a bitmap that
 * getBitmap hands back, so the old screen can be shown behind the reveal of the new one.
 */
public interface ScreenShotable {

    void takeScreenShot();

    Bitmap getBitmap();
}
