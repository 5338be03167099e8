/*
 * Holds what a music query needs. It keeps a content resolver, the context, the app's
 * DatabaseManager, the external MediaStore audio and genre URIs, a Random, a song list, and genre
 * names kept as an ignore list.
 */
package com.renronor.freesongmp3.musicplayercore;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.renronor.freesongmp3.database.dao.DatabaseManager;
import com.renronor.freesongmp3.database.datamodel.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicRetriever {

    Random mRandom = new Random();
    DatabaseManager databaseManager;
    /**
     * These URIs are public, static and not final, so a reassignment anywhere changes them for
     * every instance.
     */
    public static Uri MUSIC_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    public static Uri GENRES_URI = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
    ContentResolver mContentResolver;
    Context context;
    List<Song> mItems = new ArrayList<Song>();

    public MusicRetriever(ContentResolver cr, Context context) {
        mContentResolver = cr;
        this.context = context;
        databaseManager = DatabaseManager.instance(context);
    }

    public static String[] GENRE_SONG_IGNORE = {"Audiobook", "Books & Spoken", "Spoken & Audio"};

}
