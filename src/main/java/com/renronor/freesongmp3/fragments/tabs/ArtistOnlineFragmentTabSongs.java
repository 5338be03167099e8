package com.renronor.freesongmp3.fragments.tabs;

import android.os.Bundle;

import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.fragments.grid.OnlineSongGridFragment;
import com.renronor.freesongmp3.managementbase.ApiManager;
import com.renronor.freesongmp3.managementbase.IApiCallback;

import java.util.ArrayList;

/**
 * Songs tab of the online search results (ViewPagerArtistOnlineAdapter): the service's songs for
 * the value, a search query (type 37) or an artist id (35), whose words the service's search
 * finds in the artist's name. A tap plays the list.
 */
public class ArtistOnlineFragmentTabSongs extends OnlineSongGridFragment {

    public static ArtistOnlineFragmentTabSongs newInstance(int typeLib, String valueLibSelected) {
        ArtistOnlineFragmentTabSongs myFragment = new ArtistOnlineFragmentTabSongs();

        Bundle args = new Bundle();
        args.putInt("typeLibSelected", typeLib);
        args.putString("valueLibSelected", valueLibSelected);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        typeLibTab = 37;
        Bundle args = getArguments();
        if (args != null) {
            typeLibTab = args.getInt("typeLibSelected", 37);
            valueLibTab = args.getString("valueLibSelected", "");
        }
        titleTab = valueLibTab;
    }

    /** Search results are not kept. */
    @Override
    protected ArrayList<Song> loadSongsFromDatabase() {
        return new ArrayList<>();
    }

    @Override
    protected boolean requestSongs(IApiCallback callback) {
        ApiManager.requestSearchSongs(context, valueLibTab, callback);
        return true;
    }

    @Override
    protected int getTypeLibPlay() {
        return typeLibTab;
    }
}
