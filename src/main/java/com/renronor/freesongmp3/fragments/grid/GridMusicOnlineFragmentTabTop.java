package com.renronor.freesongmp3.fragments.grid;

import android.os.Bundle;

import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.database.dao.DaoRegionSong;
import com.renronor.freesongmp3.database.datamodel.Region;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.managementbase.ApiManager;
import com.renronor.freesongmp3.managementbase.IApiCallback;
import com.renronor.freesongmp3.managementbase.SharedPreferenceManager;

import java.util.ArrayList;

/**
 * Top 100 of the saved region (side menu 4, tab 3 of the tabs layout). The region's list kept in
 * the database (DaoRegionSong with the top-song genre, songs in DaoSongOnline) shows first, then
 * the service's list replaces it and is kept. A tap plays the list (library type 20, the region
 * id as value).
 */
public class GridMusicOnlineFragmentTabTop extends OnlineSongGridFragment {

    private Region region;

    public static GridMusicOnlineFragmentTabTop newInstance(int typeLib) {
        GridMusicOnlineFragmentTabTop myFragment = new GridMusicOnlineFragmentTabTop();

        Bundle args = new Bundle();
        args.putInt("typeLibSelected", typeLib);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        typeLibTab = 20;
        Bundle args = getArguments();
        if (args != null) {
            typeLibTab = args.getInt("typeLibSelected", 20);
        }
        region = SharedPreferenceManager.getInstance(context).getRegion();
        valueLibTab = region.getId();
        titleTab = getString(R.string.online_top100, region.getName());
    }

    @Override
    protected ArrayList<Song> loadSongsFromDatabase() {
        return new DaoRegionSong(context).selectAllRegionSongs(region.getId(), DaoRegionSong.ID_GENRE_TOP_SONG);
    }

    @Override
    protected boolean requestSongs(IApiCallback callback) {
        ApiManager.requestTopSongs(context, region.getId(), callback);
        return true;
    }

    @Override
    protected void saveSongsToDatabase(ArrayList<Song> songs) {
        saveRegionSongs(songs, region.getId(), DaoRegionSong.ID_GENRE_TOP_SONG);
    }

    @Override
    protected int getTypeLibPlay() {
        return typeLibTab;
    }
}
