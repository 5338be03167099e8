package com.renronor.freesongmp3.myui.gadget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's draggable video panel: the served com.github.pedrovgs DraggablePanel 1.9, used from
 * layouts. setFragmentManager, setTopFragment, setBottomFragment and setDraggableListener must be
 * called before initializeView().
 */
public class DraggablePanel extends com.github.pedrovgs.DraggablePanel {

    public DraggablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
