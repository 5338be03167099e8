package com.renronor.freesongmp3.fragments.tabs;

import android.os.Bundle;

import com.renronor.freesongmp3.database.datamodel.AlbumOnline;
import com.renronor.freesongmp3.fragments.grid.OnlineAlbumGridFragment;
import com.renronor.freesongmp3.managementbase.ApiManager;
import com.renronor.freesongmp3.managementbase.IApiCallback;

import java.util.ArrayList;

/**
 * Albums tab of the online search results (ViewPagerArtistOnlineAdapter): the service's albums
 * for the value, a search query (type 38) or an artist id (36). A tap shows the album's songs on
 * MusicDetailScreen.
 */
public class ArtistOnlineFragmentTabAlbums extends OnlineAlbumGridFragment {

    private String valueLibTab = "";

    public static ArtistOnlineFragmentTabAlbums newInstance(int typeLib, String valueLibSelected) {
        ArtistOnlineFragmentTabAlbums myFragment = new ArtistOnlineFragmentTabAlbums();

        Bundle args = new Bundle();
        args.putInt("typeLibSelected", typeLib);
        args.putString("valueLibSelected", valueLibSelected);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        typeLibTab = 38;
        Bundle args = getArguments();
        if (args != null) {
            typeLibTab = args.getInt("typeLibSelected", 38);
            valueLibTab = args.getString("valueLibSelected", "");
        }
    }

    /** Search results are not kept. */
    @Override
    protected ArrayList<AlbumOnline> loadItemsFromDatabase() {
        return new ArrayList<>();
    }

    @Override
    protected boolean requestItems(IApiCallback callback) {
        ApiManager.requestSearchAlbums(context, valueLibTab, callback);
        return true;
    }
}
