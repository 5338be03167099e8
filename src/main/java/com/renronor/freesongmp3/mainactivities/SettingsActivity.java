/*
 * Shows the auto play and auto cache check boxes under a toolbar whose up arrow closes the screen.
 * Each box starts from the value stored by SharedPreferenceManager and writes every toggle back at
 * once. The auto cache toggle also updates the static ConstantConfig.IS_AUTO_CACHE flag, so code
 * that reads that flag sees the change without going back to the stored preferences.
 */
package com.renronor.freesongmp3.mainactivities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.configuration.ConstantConfig;
import com.renronor.freesongmp3.managementbase.SharedPreferenceManager;

/**
 * The settings the app reads: auto play (when the player closes during a video, the music goes on
 * with the next song) and auto cache (online songs are kept while they play). Each change is saved
 * at once through SharedPreferenceManager.
 */
public class SettingsActivity extends BaseActivity {

    private CheckBox autoPlayCheck;
    private CheckBox autoCacheCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_base);
        setToolbar((Toolbar) findViewById(R.id.settings_base_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitleActionBar(getString(R.string.base_settings_title));

        autoPlayCheck = (CheckBox) findViewById(R.id.settings_base_auto_play);
        // The stored value is applied before the listener is attached, so this setChecked call
        // does not trigger a save of the value that was just read.
        autoPlayCheck.setChecked(SharedPreferenceManager.getInstance(self).getAutoPlaySong());
        autoPlayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceManager.getInstance(self).setAutoPlaySong(isChecked);
            }
        });

        autoCacheCheck = (CheckBox) findViewById(R.id.settings_base_auto_cache);
        autoCacheCheck.setChecked(SharedPreferenceManager.getInstance(self).getAutoCacheSong());
        autoCacheCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceManager.getInstance(self).setAutoCacheSong(isChecked);
                // Keeps the in-memory flag in step with the stored preference; auto play has no
                // such static copy, so only its stored value changes.
                ConstantConfig.IS_AUTO_CACHE = isChecked;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled above; it closes this screen instead of moving up
        // to a parent screen, and any other item is left to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
