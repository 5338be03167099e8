package com.renronor.freesongmp3.fragments.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renronor.freesongmp3.fragments.main.ContentBaseFragment;
import com.renronor.freesongmp3.interfacemain.PageFragmentListener;

/**
 * Tab of ViewPagerIconAdapter, which has no pages, so it is never shown. It keeps the library
 * type and the switch listener it is created with and shows an empty list.
 */
public class PlaylistFragmentTab extends ContentBaseFragment {

    private PageFragmentListener pageFragmentListener;

    public static PlaylistFragmentTab newInstance(int typeLib, PageFragmentListener listener) {
        PlaylistFragmentTab fragment = new PlaylistFragmentTab();
        fragment.pageFragmentListener = listener;

        Bundle args = new Bundle();
        args.putInt("typeLibSelected", typeLib);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ListView(inflater.getContext());
    }
}
