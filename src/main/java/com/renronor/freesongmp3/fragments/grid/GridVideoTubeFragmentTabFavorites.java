package com.renronor.freesongmp3.fragments.grid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renronor.freesongmp3.fragments.main.ContentBaseFragment;

/**
 * Video tab of ViewPagerGridAdapter at a position past its page count, so it is never shown. It
 * keeps the library type it is created with and shows an empty list.
 */
public class GridVideoTubeFragmentTabFavorites extends ContentBaseFragment {

    public static GridVideoTubeFragmentTabFavorites newInstance(int typeLib) {
        GridVideoTubeFragmentTabFavorites fragment = new GridVideoTubeFragmentTabFavorites();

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
