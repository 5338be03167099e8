package com.renronor.freesongmp3.fragmentactivities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renronor.freesongmp3.database.dao.DaoRegionSong;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.fragments.grid.OnlineSongGridFragment;
import com.renronor.freesongmp3.managementbase.ApiManager;
import com.renronor.freesongmp3.managementbase.IApiCallback;

import java.util.ArrayList;

/**
 * The songs of an online genre. Started with the library extras of BaseActivity.setBundle:
 * type_lib, value_lib_selected (the genre id) and value_name_lib (the genre's name).
 */
public class GenreOnlineDetailScreen extends MusicDetailScreen {

    @Override
    protected Fragment createDetailFragment(Bundle extras) {
        return GenreOnlineFragmentSongs.newInstance(extras.getInt("type_lib", 33),
                extras.getString("value_lib_selected", ""), extras.getString("value_name_lib", ""));
    }

    /**
     * The songs of a genre (value: the genre id): the genre's list kept in DaoRegionSong first,
     * then the service's, which replaces it. A tap plays the list (library type 33).
     */
    public static class GenreOnlineFragmentSongs extends OnlineSongGridFragment {

        /**
         * The service's genre lists are the same in every region; they are kept under this
         * region id in DaoRegionSong.
         */
        private static final String ID_NATION_ALL_REGIONS = "0";

        public static GenreOnlineFragmentSongs newInstance(int typeLib, String valueLibSelected) {
            return newInstance(typeLib, valueLibSelected, valueLibSelected);
        }

        public static GenreOnlineFragmentSongs newInstance(int typeLib, String valueLibSelected, String valueHeader) {
            GenreOnlineFragmentSongs myFragment = new GenreOnlineFragmentSongs();

            Bundle args = new Bundle();
            args.putInt("typeLibSelected", typeLib);
            args.putString("valueLibSelected", valueLibSelected);
            args.putString("valueHeader", valueHeader);
            myFragment.setArguments(args);

            return myFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            typeLibTab = 33;
            Bundle args = getArguments();
            if (args != null) {
                typeLibTab = args.getInt("typeLibSelected", 33);
                valueLibTab = args.getString("valueLibSelected", "");
                titleTab = args.getString("valueHeader", "");
            }
        }

        @Override
        protected ArrayList<Song> loadSongsFromDatabase() {
            return new DaoRegionSong(context).selectAllRegionSongs(ID_NATION_ALL_REGIONS, valueLibTab);
        }

        @Override
        protected boolean requestSongs(IApiCallback callback) {
            ApiManager.requestGenreSongs(context, valueLibTab, callback);
            return true;
        }

        @Override
        protected void saveSongsToDatabase(ArrayList<Song> songs) {
            saveRegionSongs(songs, ID_NATION_ALL_REGIONS, valueLibTab);
        }

        @Override
        protected int getTypeLibPlay() {
            return typeLibTab;
        }
    }
}
