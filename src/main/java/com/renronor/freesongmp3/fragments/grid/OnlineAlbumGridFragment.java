package com.renronor.freesongmp3.fragments.grid;

import android.os.Bundle;

import com.renronor.freesongmp3.fragmentactivities.MusicDetailScreen;
import com.renronor.freesongmp3.database.datamodel.AlbumOnline;
import com.renronor.freesongmp3.managementbase.ParserManager;

import java.util.ArrayList;

/**
 * Grid of online albums (top albums, favourite albums, album search results). A tap shows the
 * album's songs: the pager's detail page in the tabs layout, else MusicDetailScreen.
 */
public abstract class OnlineAlbumGridFragment extends OnlineItemGridFragment<AlbumOnline> {

    @Override
    protected ArrayList<AlbumOnline> parseItems(String response) {
        return ParserManager.parserAlbumOnlineResponse(response);
    }

    @Override
    protected String getItemTitle(AlbumOnline album) {
        return album.getName();
    }

    @Override
    protected String getItemSubtitle(AlbumOnline album) {
        return album.getArtist();
    }

    @Override
    protected String getItemArt(AlbumOnline album) {
        return album.getAlbumArt();
    }

    @Override
    protected void openItem(AlbumOnline album) {
        if (pageFragmentListener != null) {
            pageFragmentListener.onSwitchToNextFragment(album.getId(), album.getName(), String.valueOf(typeLibTab));
        } else {
            Bundle bundle = context.setBundle(25, album.getName(), album.getId(), 0);
            gotoActivity(context, MusicDetailScreen.class, bundle);
        }
    }
}
