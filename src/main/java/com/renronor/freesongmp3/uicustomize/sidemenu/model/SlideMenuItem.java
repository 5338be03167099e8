package com.renronor.freesongmp3.uicustomize.sidemenu.model;

import com.renronor.freesongmp3.uicustomize.sidemenu.interfaces.Resourceble;

/**
 * One entry of the side menu: a name and an icon drawable.
 */
public class SlideMenuItem implements Resourceble {

    private String name;
    private int imageRes;

    public SlideMenuItem(String name, int imageRes) {
        this.name = name;
        this.imageRes = imageRes;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getImageRes() {
        return imageRes;
    }
}
