/*
 * Talks to the download server in two ways. The static fetchDownloadList reads the book list and
 * queues unseen books into DownloadManager.waitingItems. Each instance, when run, probes one
 * DownloadItem's file with a one-byte range request to learn its length. Both sign their URLs with
 * DownloadManager.appendSignature and swallow every exception after printing it, so callers never
 * see a failure thrown. A successful probe moves the item into DownloadManager.pendingItems; a
 * failed one leaves it at status 4 for a later retry.
 */
package app.download;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.article.parse.ReaderHelper;

/**
 * Fetches the server's list of books, and finds where a single file is served and how long it is.
 *
 * The list: GET http://server.example/manager/download_list.jsp?type=<type>&mobile_code=
 * (signed by DownloadManager.appendSignature). The reply is UTF-8 text, one book a line:
 * <pre>book_no,book_name,version,content_length,file_type,url1|url2|...</pre>
 * book_no becomes relativePath, book_name fileName, content_length totalLength, file_type mode,
 * and the '|'-separated URLs the comma-separated mirrors. A line that does not parse is skipped.
 *
 * A single file (words.tta, dictionary.txt, an article's audio) is served at
 * http://server.example/manager/ttv_download.jsp?file_name=<relativePath>&mobile_code=, and its
 * length is the total after '/' in the Content-Range of a "Range: bytes=0-0" reply.
 */
public final class DownloadCheckTask implements Runnable {
    public DownloadItem item;

    public DownloadCheckTask(DownloadItem item) {
        this.item = item;
    }

    /**
     * Puts the listed books not yet in download_list into DownloadManager.waitingItems.
     * url is the list's address, null for the server's own.
     */
    public static void fetchDownloadList(String url, int type) {
        try {
            // A caller-given url is used exactly as passed, with no type parameter added; only the
            // default address carries type. Both forms are still signed below.
            String l_url = url != null ? url : "http://server.example/manager/download_list.jsp?type=" + type + "&mobile_code=";
            HttpURLConnection connection = (HttpURLConnection) (new URL(DownloadManager.appendSignature(l_url))).openConnection();
            connection.setConnectTimeout(3000);
            int code = connection.getResponseCode();
            // Any answer other than 200, a redirect included, ends the fetch with nothing queued.
            if (code != 200) {
                Log.d("DownloadCheckTask", "download list code=" + code);
                return;
            }

            // Paths of the books already stored, so a book that is already in download_list is
            // never queued again.
            ArrayList<String> chosen = new ArrayList<>();
            for (Object row : ReaderHelper.loadDownloads()) {
                chosen.add(((DownloadItem) row).relativePath);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 6 keeps any commas after the fifth inside the URL field. For
                // example, "7,Book,1,1024,0,a|b" gives six fields and mirrors "a,b"; a line with
                // five or fewer fields is skipped silently.
                String[] fields = line.trim().split(",", 6);
                if (fields.length < 6) {
                    continue;
                }

                try {
                    DownloadItem item = new DownloadItem();
                    item.relativePath = fields[0];
                    item.fileName = fields[1];
                    item.version = fields[2];
                    item.totalLength = Integer.parseInt(fields[3]);
                    item.mode = Integer.parseInt(fields[4]);
                    item.mirrors = fields[5].replace('|', ',');
                    item.status = 0;
                    // A later line with the same book_no replaces the earlier one, because
                    // waitingItems is keyed by relativePath.
                    if (!chosen.contains(item.relativePath)) {
                        DownloadManager.waitingItems.put(item.relativePath, item);
                    }
                } catch (NumberFormatException e) {
                    Log.d("DownloadCheckTask", "skipped: " + line);
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the item, with its mirror and length, goes to pendingItems for
     * startQueuedDownloads; on failure it waits for the next retry (status 4).
     */
    @Override
    public void run() {
        try {
            // relativePath is percent-encoded, so names containing spaces or '&' survive in the
            // query string.
            String l_url = "http://server.example/manager/ttv_download.jsp?file_name=" + URLEncoder.encode(this.item.relativePath, "utf-8") + "&mobile_code=";
            HttpURLConnection connection = (HttpURLConnection) (new URL(DownloadManager.appendSignature(l_url))).openConnection();
            connection.setConnectTimeout(3000);
            // Asking for one byte keeps the probe small. A server that honours the range answers
            // 206 with a header such as "bytes 0-0/TOTAL".
            connection.setRequestProperty("Range", "bytes=0-0");
            int code = connection.getResponseCode();
            if (code == 200 || code == 206) {
                // Example: "bytes 0-0/52341" splits on '/' into "bytes 0-0" and "52341", giving
                // 52341. A missing header or a total beyond int range throws, and the catch then
                // leaves the item at status 4.
                int l_length = Integer.parseInt(connection.getHeaderField("Content-Range").split("/")[1]);
                connection.disconnect();
                // The signed probe URL becomes the item's only mirror, replacing whatever list it
                // had.
                this.item.mirrors = l_url;
                this.item.totalLength = l_length;
                this.item.status = 1;
                // This map is keyed here by fileName, not relativePath.
                DownloadManager.pendingItems.put(this.item.fileName, this.item);
                return;
            }
            Log.d("DownloadCheckTask", this.item.relativePath + " code=" + code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for any other response code and for any exception; only the early return above
        // skips it.
        this.item.status = 4;
    }
}
