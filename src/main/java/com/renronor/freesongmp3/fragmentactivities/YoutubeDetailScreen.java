package com.renronor.freesongmp3.fragmentactivities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renronor.freesongmp3.fragments.main.ContentBaseFragment;

/**
 * Video list screen. It is started only from RenroNorFreeActivity's region dialog listeners,
 * which no dialog uses, and its fragment only from pager positions past the pagers' page counts:
 * it shows its title over an empty list.
 */
public class YoutubeDetailScreen extends MusicDetailScreen {

    @Override
    protected Fragment createDetailFragment(Bundle extras) {
        return MusicYoutubeDetailFragment.newInstance(extras.getInt("type_lib", 11),
                extras.getString("value_lib_selected", ""), extras.getString("value_name_lib", ""));
    }

    /**
     * Keeps the library type, value and title it is created with and shows an empty list.
     */
    public static class MusicYoutubeDetailFragment extends ContentBaseFragment {

        public static MusicYoutubeDetailFragment newInstance(int typeLib, String valueLibSelected) {
            return newInstance(typeLib, valueLibSelected, valueLibSelected);
        }

        public static MusicYoutubeDetailFragment newInstance(int typeLib, String valueLibSelected, String valueHeader) {
            MusicYoutubeDetailFragment myFragment = new MusicYoutubeDetailFragment();

            Bundle args = new Bundle();
            args.putInt("typeLibSelected", typeLib);
            args.putString("valueLibSelected", valueLibSelected);
            args.putString("valueHeader", valueHeader);
            myFragment.setArguments(args);

            return myFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new ListView(inflater.getContext());
        }
    }
}
