package com.renronor.freesongmp3.myui.gadget;

/**
 * Listener of the app's DraggablePanel (maximized, minimized, closed to left/right): the served
 * com.github.pedrovgs DraggableListener.
 */
public interface DraggableListener extends com.github.pedrovgs.DraggableListener {
}
