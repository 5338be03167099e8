/*
 * Fills the online album grid with one region's top albums. onCreate reads the region from
 * SharedPreferenceManager, and the base grid later uses it in loadItemsFromDatabase, requestItems
 * and saveItemsToDatabase. The stored list is read through DaoRegionAlbum by region id and
 * typeLibTab, and the service is asked through ApiManager.requestTopAlbums. A parsed, non-empty
 * answer is written back so it shows first next time. The base grid starts loading in
 * onViewCreated, which runs after onCreate, so region is set before any of these run.
 */
package com.renronor.freesongmp3.fragments.grid;

import android.os.Bundle;

import com.renronor.freesongmp3.database.dao.DaoAlbumOnline;
import com.renronor.freesongmp3.database.dao.DaoRegionAlbum;
import com.renronor.freesongmp3.database.datamodel.AlbumOnline;
import com.renronor.freesongmp3.database.datamodel.Region;
import com.renronor.freesongmp3.database.datamodel.RegionAlbum;
import com.renronor.freesongmp3.interfacemain.PageFragmentListener;
import com.renronor.freesongmp3.managementbase.ApiManager;
import com.renronor.freesongmp3.managementbase.IApiCallback;
import com.renronor.freesongmp3.managementbase.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Top albums of the saved region (side menu 5, tab 4 of the tabs layout). The region's albums kept
 * in the database (DaoRegionAlbum with this screen's type, albums in DaoAlbumOnline) show first,
 * then the service's list replaces them and is kept. A tap shows the album's songs.
 */
public class GridMusicOnlineFragmentTabTopAlbum extends OnlineAlbumGridFragment {

    /**
     * Read once in onCreate; a region chosen later is seen only by a new fragment.
     */
    private Region region;

    public static GridMusicOnlineFragmentTabTopAlbum newInstance(int typeLib) {
        return newInstance(typeLib, null);
    }

    /**
     * The listener is set on the field and not put in the arguments, so a fragment built without
     * it opens albums through MusicDetailScreen (see OnlineAlbumGridFragment.openItem).
     */
    public static GridMusicOnlineFragmentTabTopAlbum newInstance(int typeLib, PageFragmentListener listener) {
        GridMusicOnlineFragmentTabTopAlbum myFragment = new GridMusicOnlineFragmentTabTopAlbum();
        myFragment.pageFragmentListener = listener;

        Bundle args = new Bundle();
        args.putInt("typeLibSelected", typeLib);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 25 stays when there are no arguments or no typeLibSelected key.
        typeLibTab = 25;
        Bundle args = getArguments();
        if (args != null) {
            typeLibTab = args.getInt("typeLibSelected", 25);
        }
        region = SharedPreferenceManager.getInstance(context).getRegion();
    }

    @Override
    protected ArrayList<AlbumOnline> loadItemsFromDatabase() {
        // Filters by region id and by typeLibTab, the same type saveItemsToDatabase writes into
        // each RegionAlbum row.
        return new DaoRegionAlbum(context).selectAllAlbumsByRegionAlbum(region.getId(), typeLibTab);
    }

    @Override
    protected boolean requestItems(IApiCallback callback) {
        // Returning true makes the base grid wait for the callback before the no-item label leaves
        // its loading text.
        ApiManager.requestTopAlbums(context, region.getId(), callback);
        return true;
    }

    /**
     * Stores the albums not stored yet and makes them, in this order, the region's top albums.
     */
    @Override
    protected void saveItemsToDatabase(ArrayList<AlbumOnline> albums) {
        DaoAlbumOnline daoAlbumOnline = new DaoAlbumOnline(context);
        // Ids of every stored album, used only as a set (values are empty) to skip albums already
        // in DaoAlbumOnline.
        HashMap<String, String> storedAlbumIds = daoAlbumOnline.selectAllAlbumId();
        ArrayList<AlbumOnline> newAlbums = new ArrayList<>();
        ArrayList<RegionAlbum> regionAlbums = new ArrayList<>();
        for (int i = 0; i < albums.size(); i++) {
            AlbumOnline album = albums.get(i);
            if (!storedAlbumIds.containsKey(album.getId())) {
                // Adding the id here also skips a second copy of the same album later in this
                // answer, so insertRowCollection gets each id once.
                storedAlbumIds.put(album.getId(), "");
                album.setTypeAlbum(typeLibTab);
                album.setDateAdd(String.valueOf(System.currentTimeMillis()));
                newAlbums.add(album);
            }
            // Every album gets a region row, stored before or not, because the region's rows are
            // rebuilt whole below.
            RegionAlbum regionAlbum = new RegionAlbum();
            regionAlbum.setIdAlbum(album.getId());
            // The order is the index in the service's answer; albums A, B, A give rows with orders
            // 0, 1, 2, while only A and B are inserted as albums.
            regionAlbum.setOrder(i);
            regionAlbum.setIdNation(region.getId());
            regionAlbum.setIdArtist(album.getIdArtist());
            regionAlbum.setIdGenre(album.getIdGenre());
            regionAlbum.setTypeAlbum(typeLibTab);
            regionAlbums.add(regionAlbum);
        }
        if (newAlbums.size() > 0) {
            daoAlbumOnline.insertRowCollection(newAlbums);
        }
        DaoRegionAlbum daoRegionAlbum = new DaoRegionAlbum(context);
        // The old rows are deleted by region id alone before the new ones go in, so only the
        // latest order remains.
        daoRegionAlbum.deleteAllByIdNation(region.getId());
        daoRegionAlbum.insertRowCollection(regionAlbums);
    }
}
