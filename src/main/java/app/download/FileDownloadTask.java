/*
 * Downloads one file by plain HTTP into filePath, resuming through a ".tmp" file beside it.
 * startDownload caps how many tasks run at once, the constructor builds the request URL from the
 * path, and doInBackground runs downloadFile and then releases the slot. downloadFile signs the
 * URL with DownloadManager.appendSignature, asks for the bytes after what the temp file holds, and
 * appends them. It renames the temp file once its length equals the reported total.
 */
package app.download;

import android.os.AsyncTask;

import app.article.parse.AppHelper;
import app.core.AppStorage;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class FileDownloadTask extends AsyncTask {
    /**
     * Tasks started and not yet finished; read and changed only under the class monitor.
     */
    public static int activeCount;
    public String url = null;
    public String filePath;

    public final synchronized void downloadFile() {
        System.currentTimeMillis();
        if (AppStorage.playbackStopped) {
            return;
        } else {
            File lOutputFile = new File(this.filePath);
            if (lOutputFile.exists()) {
                return;
            } else {
                String lTempPath = this.filePath + ".tmp";
                long lDownloadedLength = 0L;
                int lExpectedContentLength = 0;
                RandomAccessFile lRandomFile = null;
                InputStream lIS = null;

                try {
                    HttpURLConnection lHttpConn;
                    String lUrl;
                    int lPos;
                    String lNewUrl;
                    lUrl = DownloadManager.appendSignature(this.url);
                    lPos = lUrl.indexOf("/manager/");
                    // A URL containing "/manager/" keeps the part from that index on, after
                    // AppHelper.normalizeUrl, and is sent to a fixed host instead.
                    if (lPos <= 0) {
                        lHttpConn = (HttpURLConnection)(new URL(lUrl)).openConnection();
                    } else {
                        lNewUrl = AppHelper.normalizeUrl(lUrl).substring(lPos);
                        lNewUrl = "http://server.example" + lNewUrl;
                        lHttpConn = (HttpURLConnection)(new URL(lNewUrl)).openConnection();
                    }

                    lHttpConn.setConnectTimeout(3000);
                    File lTempFile = new File(lTempPath);
                    if (!lTempFile.exists()) {
                        lTempFile.getParentFile().mkdirs();
                        lTempFile.createNewFile();
                    }

                    lRandomFile = new RandomAccessFile(lTempPath, "rw");
                    // The temp file's length is the resume point: 500 bytes on disk asks for
                    // "bytes=500-".
                    long lStartByte = lRandomFile.length();
                    if (lStartByte > -1L) {
                        if (-1L > lStartByte) {
                            lHttpConn.setRequestProperty("Range", "bytes=" + lStartByte + "--1");
                        } else {
                            lHttpConn.setRequestProperty("Range", "bytes=" + lStartByte + "-");
                        }

                        System.currentTimeMillis();
                        int lResponseCode = lHttpConn.getResponseCode();
                        if (lResponseCode != 200 && lResponseCode != 206) {
                            System.out.println("code=" + lResponseCode);
                        } else {
                            try {
                                // The total follows the '/' in Content-Range, so "bytes
                                // 500-999/1000" gives 1000; without the header it stays 0 unless a
                                // 200 answer sets it from Content-Length.
                                lExpectedContentLength = Integer.parseInt(lHttpConn.getHeaderField("Content-Range").split("/")[1]);
                            } catch (Exception e) {
                                // total size stays unknown
                            }

                            lIS = lHttpConn.getInputStream();
                            // A full answer (200) holds the whole file, so it replaces what the temp file held.
                            if (lResponseCode == 200) {
                                lRandomFile.setLength(0L);
                                lExpectedContentLength = lHttpConn.getContentLength();
                            }
                            lRandomFile.seek(lRandomFile.length());
                            byte[] lBuffer = new byte[1024];
                            System.out.println("while.....");

                            int lCount;
                            while((lCount = lIS.read(lBuffer)) != -1) {
                                lRandomFile.write(lBuffer, 0, lCount);
                                // Stopping playback ends the copy at once; the partial temp file
                                // stays for a later resume.
                                if (AppStorage.playbackStopped) {
                                    return;
                                }
                            }

                            lIS.close();
                            // A finished transfer marks the host with 100 in
                            // DownloadManager.statusByHost.
                            DownloadManager.statusByHost.put(DownloadManager.hostKey(this.url), 100);
                            System.out.println("while...quit..");
                            lDownloadedLength = lRandomFile.length();
                            lRandomFile.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The temp file and the stream are closed on every way out; a second close does nothing.
                    try {
                        if (lIS != null) lIS.close();
                        if (lRandomFile != null) lRandomFile.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (AppStorage.playbackStopped) {
                    return;
                } else {
                    File lTempFile = new File(lTempPath);
                    // Equal lengths finish the file, and a temp file longer than the total is
                    // deleted to start over. Anything else, including an unknown total, is kept
                    // for the next try.
                    if (lExpectedContentLength > 0 && (long)lExpectedContentLength == lDownloadedLength) {
                        lTempFile.renameTo(lOutputFile);
                    } else if (lExpectedContentLength > 0 && (long)lExpectedContentLength < lDownloadedLength && lTempFile.exists()) {
                        lTempFile.delete();
                    }

                }
            }
        }
    }

    public static synchronized void startDownload(String path, boolean important) {
        File file = new File(path);
        if (!file.exists()) {
            // && binds before ||, so an important file may start while fewer than 10 tasks run and
            // any other file while fewer than 5; with 7 running, only important ones start. A
            // refused call starts nothing and is not remembered.
            if (important && activeCount < 10 || activeCount < 5) {
                ++activeCount;
                FileDownloadTask task = new FileDownloadTask(path);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }

        }
    }

    public FileDownloadTask(String filePath) {
        this.filePath = filePath;

        try {
            // The name is the path past cacheAudioDir, URL-encoded as UTF-8; the trailing
            // "&mobile_code=" is the marker appendSignature fills in. If the path is shorter than
            // that prefix, url stays null.
            String name = filePath.substring(AppStorage.cacheAudioDir.length());
            this.url = "http://server.example/manager/ttv_download.jsp?file_name=" + URLEncoder.encode(name, "utf-8") + "&mobile_code=";
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final Object doInBackground(Object[] params) {
        try {
            this.downloadFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same monitor as startDownload, so the slot is given back even when downloadFile threw.
        synchronized (FileDownloadTask.class) {
            --activeCount;
        }
        return null;
    }
}
