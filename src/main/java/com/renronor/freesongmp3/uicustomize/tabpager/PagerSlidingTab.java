package com.renronor.freesongmp3.uicustomize.tabpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's icon tab strip of the tabs layout: the served com.astuetz PagerSlidingTabStrip 1.0.1,
 * used from layouts. IconTabProvider is the library's nested interface, inherited.
 */
public class PagerSlidingTab extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
