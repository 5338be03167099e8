package com.renronor.freesongmp3.network;

import android.os.AsyncTask;

/**
 * Runs a long job (database reads and writes, the device scan) off the main thread. The job is
 * the listener's progress(); before() and after() wrap it on the main thread. Like any AsyncTask,
 * an instance executes once.
 */
public class AsyncLongTaskProcess extends AsyncTask<String, Void, Void> {

    private AsyncLongTaskListener listener;

    public AsyncLongTaskProcess(AsyncLongTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.before();
    }

    @Override
    protected Void doInBackground(String... params) {
        listener.progress();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.after();
    }
}
