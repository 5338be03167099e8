package com.renronor.freesongmp3.uicustomize.listviewsection;

/**
 * An entry of the left menu list. The activity only keeps a list of them; the side menu itself is
 * built from SlideMenuItem entries.
 */
public class ItemMenuLeft {
}
