/*
 * Fetches the download list of the given type with DownloadCheckTask.fetchDownloadList on
 * AsyncTask's shared pool. It then calls refreshList on the activity, if one was given, from that
 * same background thread.
 */
package app.download;

import android.os.AsyncTask;

import com.cylato.tingting.downloadList.DownLoadActivity;

public final class DownloadRefreshTask extends AsyncTask {
    public int type = 0;
    public DownLoadActivity activity = null;

    public static void start(int type, DownLoadActivity activity) {
        DownloadRefreshTask task = new DownloadRefreshTask();
        task.activity = activity;
        task.type = type;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        DownloadCheckTask.fetchDownloadList(null, this.type);
        DownLoadActivity activity = this.activity;
        if (activity != null) {
            activity.refreshList();
        }

        return null;
    }
}
