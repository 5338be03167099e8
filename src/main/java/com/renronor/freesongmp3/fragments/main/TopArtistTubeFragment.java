package com.renronor.freesongmp3.fragments.main;

/**
 * Holds the library type of the online grid chosen last from the side menu (RenroNorFreeActivity
 * sets 25 for the top albums, 33 for the genres). Only the static field is used.
 */
public class TopArtistTubeFragment extends ContentBaseFragment {

    public static int typeLibSelected = 0;
}
