/*
 * Sends pending syntactic edits as one batch. onPreExecute, on the UI thread, snapshots every
 * state-1 entry into sent and builds the body. doInBackground posts it, and onPostExecute marks
 * the batch and refreshes the pending count and the article view. activeCount and
 * ArticleParser.isGrammarUploading track uploads in flight, and the static encode and post helpers
 * are reused by WordSyncTask.
 */
package app.download;

import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import app.article.parse.ArticleParser;
import app.article.parse.ReaderHelper;
import app.dialog.SyntacticDialog;
import app.dialog.SyntacticState;

/**
 * Uploads the syntactic edits still pending, the ArticleParser.phraseStates entries with state 1.
 *
 * POST http://server.example/manager/syntactic_upload.jsp?type=4&mobile_code=..&skey=..&timestamp=..
 * (the query signed by DownloadManager.appendSignature; type is the execute argument), with an
 * application/x-www-form-urlencoded UTF-8 body:
 *   count=N&key0=..&value0=..&bg_color_index0=..&left_txt0=..&right_txt0=..&key1=..
 * key is the entry's AppHelper.keyOf key, value the role × 10 + side (-1 none), bg_color_index the
 * role (-1 none), left_txt and right_txt the modifier texts. An answer of HTTP 200 marks the sent
 * entries state 3; with any other answer, or none, they stay pending for the next sync.
 */
public final class SyntacticSyncTask extends AsyncTask<String, Void, Boolean> {
    /**
     * Changed only in onPreExecute and onPostExecute, which both run on the UI thread.
     */
    public static int activeCount;
    /**
     * The exact objects put in the body, so marking afterwards touches only what was sent, even if
     * more entries became pending meanwhile.
     */
    public final ArrayList<SyntacticState> sent = new ArrayList<SyntacticState>();
    public String body;

    public static String encode(String text) {
        try {
            // A null text is sent as an empty value. The catch also yields "", though Java always
            // supports UTF-8.
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs on the UI thread, where the entries are edited, when execute is called.
     */
    @Override
    protected final void onPreExecute() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, SyntacticState> entry : ArticleParser.phraseStates.entrySet()) {
            SyntacticState state = entry.getValue();
            if (state.state == 1) {
                // Indices follow the size of sent, so they run 0 to N-1 with no gaps over skipped
                // entries. For example, three pending entries give key0, key1, key2 and count=3.
                int i = sent.size();
                sb.append("&key").append(i).append('=').append(encode(entry.getKey()));
                sb.append("&value").append(i).append('=').append(state.value);
                sb.append("&bg_color_index").append(i).append('=').append(state.colorIndex);
                sb.append("&left_txt").append(i).append('=').append(encode(state.leftText));
                sb.append("&right_txt").append(i).append('=').append(encode(state.rightText));
                sent.add(state);
            }
        }
        // Each entry block starts with '&', so appending it after the count gives a well-formed
        // body; with nothing pending it is just "count=0".
        body = "count=" + sent.size() + sb;
        activeCount++;
        // Set at every start; onPostExecute clears it only when no upload is left running.
        ArticleParser.isGrammarUploading = true;
    }

    @Override
    protected final Boolean doInBackground(String... params) {
        // An empty batch makes no request and yields false, so nothing is marked. params[0]
        // becomes the type in the query.
        return !sent.isEmpty() && post("syntactic_upload.jsp", params[0], body);
    }

    /**
     * POSTs the form body to the server's /manager/ page, the query signed; true on HTTP 200.
     */
    public static boolean post(String page, String type, String body) {
        try {
            // type is appended without encoding, so it reaches the query exactly as given.
            String url = DownloadManager.appendSignature("http://server.example/manager/" + page + "?type=" + type + "&mobile_code=");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // Written as UTF-8 to match the charset in Content-Type; the values were already
            // percent-encoded when the body was built.
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Asking for the response code completes the request and waits for the answer, bounded
            // by the 10 s read timeout.
            boolean ok = conn.getResponseCode() == 200;
            conn.disconnect();
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected final void onPostExecute(Boolean ok) {
        if (ok) {
            for (SyntacticState state : sent) {
                state.state = 3;
            }
        }
        activeCount--;
        // With two overlapping uploads, the first to finish leaves the flag true, because
        // activeCount is still 1.
        ArticleParser.isGrammarUploading = activeCount > 0;
        SyntacticDialog.recountPending();
        ReaderHelper.refreshArticleView();
    }
}
