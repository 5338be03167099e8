package com.renronor.freesongmp3.interfacemain;

/**
 * Lets a grid page of the tabs layout ask its pager adapter to replace it by the detail page of
 * the item chosen (valueLibSelected: the item's id, valueHeader: the detail's title).
 */
public interface PageFragmentListener {
    void onSwitchToNextFragment(String valueLibSelected, String valueHeader, String type);
}
