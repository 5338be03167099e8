package com.renronor.freesongmp3.fragments.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renronor.freesongmp3.fragments.main.ContentBaseFragment;

/**
 * Tab of ViewPagerIconAdapter, which has no pages, so it is never shown. It keeps the library
 * type it is created with and shows an empty list.
 */
public class VideoTubeFragmentTabTop extends ContentBaseFragment {

    public static VideoTubeFragmentTabTop newInstance(int typeLib) {
        VideoTubeFragmentTabTop fragment = new VideoTubeFragmentTabTop();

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
