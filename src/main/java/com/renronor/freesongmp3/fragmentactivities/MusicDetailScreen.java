package com.renronor.freesongmp3.fragmentactivities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.database.dao.DaoSongOnline;
import com.renronor.freesongmp3.database.datamodel.Song;
import com.renronor.freesongmp3.fragments.grid.OnlineSongGridFragment;
import com.renronor.freesongmp3.mainactivities.BaseActivity;
import com.renronor.freesongmp3.managementbase.ApiManager;
import com.renronor.freesongmp3.managementbase.IApiCallback;

import java.util.ArrayList;

/**
 * The songs of an online album (from the top albums, the favourite albums or an album search).
 * Started with the library extras of BaseActivity.setBundle: type_lib, value_lib_selected (the
 * album id) and value_name_lib (the title).
 */
public class MusicDetailScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_screen);

        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setToolbar(toolbar);

        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        setTitleActionBar(extras.getString("value_name_lib", ""));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.detail_container, createDetailFragment(extras))
                    .commit();
        }
    }

    /**
     * The list the screen shows, made from its library extras; the other detail screens, which
     * share this layout, give their own.
     */
    protected Fragment createDetailFragment(Bundle extras) {
        return MusicDetailFragmentTab.newInstance(extras.getInt("type_lib", 25),
                extras.getString("value_lib_selected", ""), extras.getString("value_name_lib", ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The songs of an online album (any type but 3; value: the album id): the album's songs kept
     * in DaoSongOnline first, then the service's. Type 3 is the search tab of the tabs layout:
     * the online songs found for the query of the toolbar's search view (a submit reloads it
     * through MainTabFragment.switchSearchTab).
     * A tap plays the list.
     */
    public static class MusicDetailFragmentTab extends OnlineSongGridFragment {

        private static final int TYPE_SEARCH_TAB = 3;

        public static MusicDetailFragmentTab newInstance(int typeLib) {
            return newInstance(typeLib, "", "");
        }

        public static MusicDetailFragmentTab newInstance(int typeLib, String valueLibSelected) {
            return newInstance(typeLib, valueLibSelected, valueLibSelected);
        }

        public static MusicDetailFragmentTab newInstance(int typeLib, String valueLibSelected, String valueHeader) {
            MusicDetailFragmentTab myFragment = new MusicDetailFragmentTab();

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

            Bundle args = getArguments();
            if (args != null) {
                typeLibTab = args.getInt("typeLibSelected", 25);
                valueLibTab = args.getString("valueLibSelected", "");
                titleTab = args.getString("valueHeader", "");
            }
        }

        @Override
        public void loadData() {
            if (typeLibTab == TYPE_SEARCH_TAB) {
                // The query just submitted in the toolbar's search view.
                valueLibTab = context.searchView != null ? context.searchView.getQuery().toString().trim() : "";
                titleTab = getString(R.string.frag_search_title, valueLibTab);
            }
            super.loadData();
        }

        @Override
        protected ArrayList<Song> loadSongsFromDatabase() {
            if (typeLibTab == TYPE_SEARCH_TAB) {
                return new ArrayList<>();
            }
            return new DaoSongOnline(context).getSongByIdAlbumOnline(valueLibTab);
        }

        @Override
        protected boolean requestSongs(IApiCallback callback) {
            if (typeLibTab == TYPE_SEARCH_TAB) {
                if (valueLibTab.length() == 0) {
                    return false;
                }
                ApiManager.requestSearchSongs(context, valueLibTab, callback);
            } else {
                ApiManager.requestAlbumSongs(context, valueLibTab, callback);
            }
            return true;
        }

        @Override
        protected void saveSongsToDatabase(ArrayList<Song> songs) {
            if (typeLibTab != TYPE_SEARCH_TAB) {
                saveOnlineSongs(songs);
            }
        }

        @Override
        protected int getTypeLibPlay() {
            return typeLibTab == TYPE_SEARCH_TAB ? 37 : 25;
        }
    }
}
