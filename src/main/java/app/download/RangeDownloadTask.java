/*
 * Fetches one half of a DownloadItem into its part file from DownloadManager.tempPartPath,
 * resuming where the file ends. Half 0 covers bytes 0 to totalLength/2 - 1 and half 1 the rest up
 * to the server size, matching the split mergeDownloadedParts checks. call reports state 1 to
 * DownloadManager.updateTaskState before the request and state 2 after it, so the second half to
 * end triggers the merge. The statusByHost entry it writes guides pickMirrorUrl's next choice, and
 * it always returns 0.
 */
package app.download;

import android.util.Log;

import app.article.parse.AppHelper;
import app.core.AppStorage;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public final class RangeDownloadTask implements Callable {
    public String url;
    public int index;
    public DownloadItem item;

    public RangeDownloadTask(String url, int index, DownloadItem item) {
        this.url = url;
        this.index = index;
        this.item = item;
    }

    @Override
    public final Object call() {
        Integer result = 0;
        if (!AppStorage.playbackStopped) {
            RandomAccessFile l_file = null;
            InputStream l_is = null;
            try {
                // Counted as started before any network step, so a half that fails still lets the
                // pair reach the merge check.
                DownloadManager.updateTaskState(1, null);
                String l_url = DownloadManager.appendSignature(this.url);
                int l_pos = l_url.indexOf("/manager/");
                // A URL containing "/manager/" is sent from that index on to a fixed host.
                String l_request_url = l_pos > 0 ? "http://server.example" + AppHelper.normalizeUrl(l_url).substring(l_pos) : l_url;
                HttpURLConnection connection = (HttpURLConnection)(new URL(l_request_url)).openConnection();
                connection.setConnectTimeout(3000);
                String l_temp_file = DownloadManager.tempPartPath(this.item, this.index);
                File l_temp_file_obj = new File(l_temp_file);
                if (!l_temp_file_obj.exists()) {
                    l_temp_file_obj.getParentFile().mkdirs();
                    l_temp_file_obj.createNewFile();
                }

                // Opened in "rw" mode, so existing bytes stay and new ones are appended after a
                // seek to the end.
                l_file = new RandomAccessFile(l_temp_file, "rw");

                // first byte still missing in this half: -1 when nothing is left, -2 on error
                long l_start_byte;
                try {
                    // With totalLength 1000 and 200 bytes in part 1, half 1 starts at 500 + 200 =
                    // 700 and may hold 500 bytes.
                    long l_expected_max_size = this.item.totalLength / 2;
                    long l_current_size = l_file.length();
                    if (this.index == 0) {
                        l_start_byte = l_current_size;
                    } else if (this.index == 1) {
                        l_start_byte = l_expected_max_size + l_current_size;
                        int l_server_length = this.item.serverLength;
                        long l_total_size = l_server_length <= 0 ? this.item.totalLength : l_server_length;
                        l_expected_max_size = l_total_size - l_expected_max_size;
                    } else {
                        l_expected_max_size = 0L;
                        l_start_byte = 0L;
                    }

                    // A full part gives -1 and no request; for half 1 with serverLength below 0,
                    // this test is skipped and the start stays as computed.
                    if (this.index != 1 || this.item.serverLength >= 0) {
                        if (l_current_size < 0L || l_current_size >= l_expected_max_size) {
                            l_start_byte = -1L;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    l_start_byte = -2L;
                }

                // last byte of the requested range, at most 10240000 bytes past the start
                long l_end_byte;
                try {
                    long l_part_size = this.item.totalLength / 2;
                    long l_current_size = l_file.length();
                    if (this.index == 0) {
                        l_end_byte = l_part_size - 1L;
                    } else if (this.index == 1) {
                        int l_server_length = this.item.serverLength;
                        long l_total_size;
                        if (l_server_length > 0) {
                            l_end_byte = l_server_length - 1;
                            l_total_size = l_server_length;
                        } else {
                            int l_content_length = this.item.totalLength;
                            l_end_byte = l_content_length - 1;
                            l_total_size = l_content_length;
                        }
                        l_part_size = l_total_size - l_part_size;
                    } else {
                        l_part_size = 0L;
                        l_end_byte = 0L;
                    }

                    // A part still short gets a bounded range: with start 0 and end 14,999,999,
                    // the end becomes 10,240,000, and the rest comes in a later round.
                    if (l_current_size >= 0L && l_current_size < l_part_size) {
                        if (l_end_byte - l_start_byte > 10240000L) {
                            l_end_byte = 10240000L + l_start_byte;
                        }
                    } else {
                        l_end_byte = -1L;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    l_end_byte = -2L;
                }

                if (l_start_byte > -1L) {
                    // An end not past the start, such as -1 or -2, leaves the range open-ended.
                    if (l_end_byte > l_start_byte) {
                        connection.setRequestProperty("Range", "bytes=" + l_start_byte + "-" + l_end_byte);
                    } else {
                        connection.setRequestProperty("Range", "bytes=" + l_start_byte + "-");
                    }

                    // The custom header carries the size the item expects.
                    connection.setRequestProperty("expected-length", "" + this.item.totalLength);
                    System.out.println(this.index + ": Range: bytes=" + l_start_byte + "-" + l_end_byte + ", url: " + l_request_url);
                    System.currentTimeMillis();
                    int code = connection.getResponseCode();
                    // Only a partial answer (206) holds this half; a full one (200) would write the whole file into it.
                    if (code == 206) {
                        try {
                            // The total after '/' in Content-Range becomes serverLength, or -1
                            // when the header is missing or unparsable.
                            String l_size = connection.getHeaderField("Content-Range").split("/")[1];
                            this.item.serverLength = Integer.parseInt(l_size);
                        } catch (Exception e) {
                            this.item.serverLength = -1;
                        }

                        l_is = connection.getInputStream();
                        int l_server_length = this.item.serverLength;
                        // A server size above 10 that differs replaces totalLength, which moves
                        // the split for later ranges and for the merge; a size from 1 to 10 is
                        // only logged.
                        if (l_server_length > 0 && l_server_length != this.item.totalLength) {
                            if (l_server_length > 10) {
                                this.item.totalLength = l_server_length;
                            } else {
                                Log.d("DownloadTask4BinaryFile", "m_item.server_return_length != m_item.content_length: " + this.item.serverLength);
                            }
                        }

                        l_file.seek(l_file.length());
                        byte[] l_buffer = new byte[1024];
                        System.out.println("while.....");

                        int l_bytes_read;
                        while((l_bytes_read = l_is.read(l_buffer)) != -1) {
                            l_file.write(l_buffer, 0, l_bytes_read);
                            // Stopping playback returns at once, leaving the part for a resume;
                            // the finally block still closes the streams.
                            if (AppStorage.playbackStopped) {
                                return result;
                            }
                        }

                        l_is.close();
                        DownloadManager.statusByHost.put(DownloadManager.hostKey(this.url), 100);
                        System.out.println("while...quit..");
                        l_file.close();
                    } else {
                        System.out.println("code=" + code);
                    }
                }
            } catch (Exception e) {
                // Any exception marks this mirror's host with -1, which pickMirrorUrl ranks below
                // hosts that completed.
                DownloadManager.statusByHost.put(DownloadManager.hostKey(this.url), -1);
                e.printStackTrace();
            } finally {
                // The part file and the stream are closed on every way out; a second close does nothing.
                try {
                    if (l_is != null) l_is.close();
                    if (l_file != null) l_file.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The end is reported only while playback runs.
            if (!AppStorage.playbackStopped) {
                DownloadManager.updateTaskState(2, this.item);
            }
        }

        return result;
    }
}
