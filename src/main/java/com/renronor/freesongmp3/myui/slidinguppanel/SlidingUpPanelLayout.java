package com.renronor.freesongmp3.myui.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's sliding-up panel (the collapsed/expanded music player): the served
 * com.sothree slidinguppanel 3.0.0 layout, used from layouts. PanelState and PanelSlideListener
 * are the library's nested types, inherited.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
