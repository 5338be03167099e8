package com.renronor.freesongmp3.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * More-apps tab of ViewPagerGridAdapter and ViewPagerIconAdapter at positions past their page
 * counts, so it is never shown; the options menu lists the apps through DialogManager instead.
 * It shows an empty list.
 */
public class FreeAppFragment extends ContentBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ListView(inflater.getContext());
    }
}
