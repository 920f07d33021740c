/*
 * Keeps two parallel lists, items and labels, which fillList rebuilds together from
 * DownloadManager's maps so that a row position indexes both; labels backs the ArrayAdapter.
 * fillList runs from refreshList on DownloadRefreshTask's thread, from the refresher every 2 s
 * between onResume and onPause, and after a tap queues a book.
 */
package com.cylato.tingting.downloadList;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cylato.tingting.R;

import app.article.parse.ReaderHelper;
import app.download.DownloadItem;
import app.download.DownloadManager;
import app.download.DownloadRefreshTask;

import compat.ActionBarState;
import compat.BaseActivity;

import java.util.ArrayList;

/**
 * The books chosen before (DownloadManager.pendingItems, with their progress) and, below them, the
 * server's books not chosen yet (waitingItems). Tapping a book not chosen yet queues it; the next
 * PeriodicTask tick starts its download.
 */
public class DownLoadActivity extends BaseActivity {
    public ArrayList<DownloadItem> items = new ArrayList<>();
    public ArrayList<String> labels = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public ListView listView;

    // Refills the list every 2 s while the screen is shown, so the progress moves.
    public final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            fillList();
            // Reposting on the list view keeps the loop on the UI thread; removeCallbacks in
            // onPause is what ends it.
            listView.postDelayed(this, 2000);
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar is hidden the first time this screen meets its ActionBarState; with no action
        // bar the step is skipped.
        if (getActionBarState() != null) {
            ActionBarState state = (ActionBarState) getActionBarState();
            if (!state.initialized) {
                state.initialized = true;
                state.applyState(false);
            }
        }
        setContentView(R.layout.activity_download_list);
        listView = findViewById(R.id.download_list_view);
        // The adapter keeps the labels list itself, so fillList changes it in place and then
        // notifies.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DownloadItem item = items.get(position);
                // Only a book not chosen yet (status 0) is queued.
                if (item.status == 0) {
                    item.status = 1;
                    // The status is stored and DownloadManager reloaded before fillList, which
                    // reads the maps afresh.
                    ReaderHelper.saveDownload(item);
                    DownloadManager.reloadDownloads();
                    fillList();
                }
            }
        });
        DownloadRefreshTask.start(0, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        listView.post(refresher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        listView.removeCallbacks(refresher);
    }

    /**
     * Called from DownloadRefreshTask's worker thread once the server's list is in.
     */
    public void refreshList() {
        // Posted to the UI thread because the lists and the adapter feed the ListView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fillList();
            }
        });
    }

    public final void fillList() {
        ArrayList<DownloadItem> pending;
        ArrayList<DownloadItem> waiting;
        try {
            // The maps are copied rather than iterated live; returning early keeps the previous
            // rows on screen.
            pending = new ArrayList<>(DownloadManager.pendingItems.values());
            waiting = new ArrayList<>(DownloadManager.waitingItems.values());
        } catch (Exception e) {
            // The download threads changed a map while it was copied; the next refresh shows it.
            e.printStackTrace();
            return;
        }

        // The lists are cleared only after both copies have succeeded.
        items.clear();
        labels.clear();
        for (DownloadItem item : pending) {
            // Only rows of download_list; the single files the app fetches by itself are not shown.
            if (!item.loaded) {
                continue;
            }
            items.add(item);
            // Status 2 gets the done text; any other status shows the stored progress.
            if (item.status == 2) {
                labels.add(getString(R.string.download_done, item.fileName));
            } else {
                labels.add(getString(R.string.download_progress, item.fileName, item.progress));
            }
        }
        // Waiting books always follow every pending one and skip the loaded check.
        for (DownloadItem item : waiting) {
            items.add(item);
            labels.add(getString(R.string.download_waiting, item.fileName));
        }
        adapter.notifyDataSetChanged();
    }
}
