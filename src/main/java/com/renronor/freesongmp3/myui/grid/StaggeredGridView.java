package com.renronor.freesongmp3.myui.grid;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's staggered grid of the grid screens: the served com.etsy.android.grid
 * StaggeredGridView 1.0.5, used from layouts.
 */
public class StaggeredGridView extends com.etsy.android.grid.StaggeredGridView {

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
