/*
 * Runs the same three-step batch as SyntacticSyncTask, but over translate records. onPreExecute
 * snapshots the state-1 records and builds the body on the UI thread, and doInBackground posts it
 * through SyntacticSyncTask.post. onPostExecute marks the batch 5 and updates
 * ArticleParser.isTranslationUploading. It then rebuilds TranslateDialog.unsetCount before
 * refreshing the article view.
 */
package app.download;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Map;

import app.article.parse.ArticleParser;
import app.article.parse.ReaderHelper;
import app.dialog.TranslateDialog;
import app.dialog.TranslationRecord;

/**
 * Uploads the translate edits still pending, the ArticleParser.configCache entries with state 1.
 *
 * POST http://server.example/manager/translation_upload.jsp?type=6&mobile_code=..&skey=..&timestamp=..
 * (the query signed by DownloadManager.appendSignature; type is the execute argument), with an
 * application/x-www-form-urlencoded UTF-8 body:
 *   count=N&key0=..&phrase_index0=..&is_new_word0=..&translation0=..&phrase_cn0=..&key1=..
 * key is the entry's AppHelper.keyOf key, phrase_index the word's group (-1 none, -2 unchanged),
 * is_new_word the new-word mark (1, 0, or -2 unchanged), translation the word's translation and
 * phrase_cn the group's translation (each empty when never set). An answer of HTTP 200 marks the sent entries state 5; with
 * any other answer, or none, they stay pending for the next sync.
 */
public final class WordSyncTask extends AsyncTask<String, Void, Boolean> {
    /**
     * Translate uploads in flight, changed only in the UI-thread callbacks.
     */
    public static int activeCount;
    public final ArrayList<TranslationRecord> sent = new ArrayList<TranslationRecord>();
    public String body;

    /**
     * Every caller passes null for both; neither is used.
     */
    public WordSyncTask(Object first, Object second) {
    }

    /**
     * Runs on the UI thread, where the entries are edited, when execute is called.
     */
    @Override
    protected final void onPreExecute() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, TranslationRecord> entry : ArticleParser.configCache.entrySet()) {
            TranslationRecord record = entry.getValue();
            if (record.state == 1) {
                // Numbering by the size of sent keeps indices gap-free. For example, pending
                // records met second and fifth in the map become key0 and key1, with count=2.
                int i = sent.size();
                sb.append("&key").append(i).append('=').append(SyntacticSyncTask.encode(entry.getKey()));
                // value and marked are ints and go in unencoded; record.key, the translation, and
                // record.text, the group's translation, are percent-encoded below.
                sb.append("&phrase_index").append(i).append('=').append(record.value);
                sb.append("&is_new_word").append(i).append('=').append(record.marked);
                sb.append("&translation").append(i).append('=').append(SyntacticSyncTask.encode(record.key));
                sb.append("&phrase_cn").append(i).append('=').append(SyntacticSyncTask.encode(record.text));
                sent.add(record);
            }
        }
        body = "count=" + sent.size() + sb;
        activeCount++;
        ArticleParser.isTranslationUploading = true;
    }

    @Override
    protected final Boolean doInBackground(String... params) {
        // Nothing pending means no request and a false result.
        return !sent.isEmpty() && SyntacticSyncTask.post("translation_upload.jsp", params[0], body);
    }

    @Override
    protected final void onPostExecute(Boolean ok) {
        if (ok) {
            for (TranslationRecord record : sent) {
                record.state = 5;
            }
        }
        activeCount--;
        // Stays true while another translate upload is still running.
        ArticleParser.isTranslationUploading = activeCount > 0;
        // Recounted after the marking, so records just set to 5 drop out of unsetCount.
        TranslateDialog.refresh();
        ReaderHelper.refreshArticleView();
    }
}
