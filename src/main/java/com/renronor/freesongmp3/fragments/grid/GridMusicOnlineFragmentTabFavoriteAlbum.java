package com.renronor.freesongmp3.fragments.grid;

import android.os.Bundle;

import com.renronor.freesongmp3.database.dao.DaoAlbumOnline;
import com.renronor.freesongmp3.database.datamodel.AlbumOnline;
import com.renronor.freesongmp3.managementbase.IApiCallback;

import java.util.ArrayList;

/**
 * Favourite albums (side menu 3): the albums saved with "add album to favourite", which
 * ContentBaseFragment.processAddAlbumToFavorite stores in DaoAlbumOnline with this screen's type
 * (26). A tap shows the album's songs.
 */
public class GridMusicOnlineFragmentTabFavoriteAlbum extends OnlineAlbumGridFragment {

    public static GridMusicOnlineFragmentTabFavoriteAlbum newInstance(int typeLib) {
        GridMusicOnlineFragmentTabFavoriteAlbum myFragment = new GridMusicOnlineFragmentTabFavoriteAlbum();

        Bundle args = new Bundle();
        args.putInt("typeLibSelected", typeLib);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        typeLibTab = 26;
        Bundle args = getArguments();
        if (args != null) {
            typeLibTab = args.getInt("typeLibSelected", 26);
        }
    }

    @Override
    protected ArrayList<AlbumOnline> loadItemsFromDatabase() {
        return new ArrayList<>(new DaoAlbumOnline(context).selectAllAlbumOnline(typeLibTab));
    }

    /** The favourites are the app's own: nothing to ask the service. */
    @Override
    protected boolean requestItems(IApiCallback callback) {
        return false;
    }
}
