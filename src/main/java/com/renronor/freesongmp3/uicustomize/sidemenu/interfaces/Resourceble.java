package com.renronor.freesongmp3.uicustomize.sidemenu.interfaces;

/**
 * An entry of the side menu: its icon and its name (the name tells the listener what to show).
 */
public interface Resourceble {

    int getImageRes();

    String getName();
}
