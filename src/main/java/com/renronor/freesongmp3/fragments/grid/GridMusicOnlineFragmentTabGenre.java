package com.renronor.freesongmp3.fragments.grid;

import android.os.Bundle;

import com.renronor.freesongmp3.database.dao.DaoGenreOnline;
import com.renronor.freesongmp3.database.datamodel.Genre;
import com.renronor.freesongmp3.fragmentactivities.GenreOnlineDetailScreen;
import com.renronor.freesongmp3.interfacemain.PageFragmentListener;
import com.renronor.freesongmp3.managementbase.ApiManager;
import com.renronor.freesongmp3.managementbase.IApiCallback;
import com.renronor.freesongmp3.managementbase.ParserManager;

import java.util.ArrayList;

/**
 * Genres of the online service (side menu 6, tab 5 of the tabs layout). The genres kept in the
 * database (DaoGenreOnline) show first, then the service's list replaces them and is kept. A tap
 * shows the genre's songs: the pager's detail page in the tabs layout, else
 * GenreOnlineDetailScreen.
 */
public class GridMusicOnlineFragmentTabGenre extends OnlineItemGridFragment<Genre> {

    public GridMusicOnlineFragmentTabGenre() {
        typeLibTab = 33;
    }

    public GridMusicOnlineFragmentTabGenre(PageFragmentListener listener) {
        this();
        this.pageFragmentListener = listener;
    }

    public static GridMusicOnlineFragmentTabGenre newInstance() {
        return new GridMusicOnlineFragmentTabGenre();
    }

    @Override
    protected ArrayList<Genre> loadItemsFromDatabase() {
        return new ArrayList<>(new DaoGenreOnline(context).selectAllGenreOnline());
    }

    @Override
    protected boolean requestItems(IApiCallback callback) {
        ApiManager.requestGenres(context, callback);
        return true;
    }

    @Override
    protected ArrayList<Genre> parseItems(String response) {
        return ParserManager.parserGenreOnlineResponse(response);
    }

    /** The service's list replaces the stored genres. */
    @Override
    protected void saveItemsToDatabase(ArrayList<Genre> genres) {
        DaoGenreOnline daoGenreOnline = new DaoGenreOnline(context);
        daoGenreOnline.deleteAll();
        for (Genre genre : genres) {
            daoGenreOnline.insertRow(genre);
        }
    }

    @Override
    protected String getItemTitle(Genre genre) {
        return genre.getName();
    }

    @Override
    protected String getItemSubtitle(Genre genre) {
        return "";
    }

    @Override
    protected String getItemArt(Genre genre) {
        return genre.getAlbumArt();
    }

    @Override
    protected void openItem(Genre genre) {
        if (pageFragmentListener != null) {
            pageFragmentListener.onSwitchToNextFragment(genre.getId(), genre.getName(), String.valueOf(typeLibTab));
        } else {
            Bundle bundle = context.setBundle(typeLibTab, genre.getName(), genre.getId(), 0);
            gotoActivity(context, GenreOnlineDetailScreen.class, bundle);
        }
    }
}
