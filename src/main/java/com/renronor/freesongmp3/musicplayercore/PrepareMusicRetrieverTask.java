package com.renronor.freesongmp3.musicplayercore;

import android.os.AsyncTask;

/**
 * Prepares the MusicRetriever off the main thread: loads the library's songs from the database
 * into the retriever's item list, then tells the listener (the service) on the main thread.
 */
public class PrepareMusicRetrieverTask extends AsyncTask<Void, Void, Void> {

    MusicRetriever mRetriever;
    MusicRetrieverPreparedListener mListener;

    public PrepareMusicRetrieverTask(MusicRetriever retriever, MusicRetrieverPreparedListener listener) {
        mRetriever = retriever;
        mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        mRetriever.mItems = mRetriever.databaseManager.getAllSongs();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        mListener.onMusicRetrieverPrepared();
    }

    public interface MusicRetrieverPreparedListener {
        void onMusicRetrieverPrepared();
    }
}
