package com.renronor.freesongmp3.fragmentactivities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.fragments.main.ContentBaseFragment;
import com.renronor.freesongmp3.mainactivities.BaseActivity;

/**
 * Video list screen. It is started only from RenroNorFreeActivity's region dialog listeners,
 * which no dialog uses, and its fragment only from pager positions past the pagers' page counts:
 * it shows its title over an empty list.
 */
public class YoutubeDetailScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_screen);

        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setToolbar(toolbar);

        Bundle extras = getIntent().getExtras();
        int typeLib = 11;
        String valueLib = "";
        String nameLib = "";
        if (extras != null) {
            typeLib = extras.getInt("type_lib", 11);
            valueLib = extras.getString("value_lib_selected", "");
            nameLib = extras.getString("value_name_lib", "");
        }
        setTitleActionBar(nameLib);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.detail_container, MusicYoutubeDetailFragment.newInstance(typeLib, valueLib, nameLib))
                    .commit();
        }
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
