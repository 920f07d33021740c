/*
 * Keeps the download queue in static maps and moves files through it. Names enter queuedItems with
 * status 4 through addDownloadItem, and retryFailedDownloads hands them to DownloadCheckTask.
 * reloadDownloads fills pendingItems from ReaderHelper, and startQueuedDownloads starts one
 * status-1 item at a time as two RangeDownloadTask halves. Each half reports to updateTaskState,
 * and when both have ended mergeDownloadedParts joins the part files. The busy flag and the class
 * monitor, which the synchronized static methods share, keep a second item from starting while one
 * is in flight.
 */
package app.download;

import android.content.res.AssetManager;
import android.util.Log;

import app.article.parse.AppHelper;
import app.article.parse.ReaderHelper;
import app.article.parse.Styles;
import app.core.AppStorage;
import app.playback.PlaybackQueue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.w3c.dom.Element;

public final class DownloadManager {
    /**
     * Halves started and not yet ended; updateTaskState raises it on state 1 and lowers it on
     * state 2.
     */
    public static int activeTasks;
    /**
     * True while one item's halves are in flight; startQueuedDownloads sets it, and the merge or a
     * missing mirror clears it.
     */
    public static boolean busy;
    public static boolean completed;
    /**
     * Counts halves started, not finished, since state 0 reset it; 2 means both halves of the
     * current item got going.
     */
    public static int finishedTasks;
    /**
     * Pool of the last retryFailedDownloads round; the next round waits for it to terminate.
     */
    public static ExecutorService executor;
    public static boolean autoDownload;
    public static Timer timer;
    public static int sessionId;
    public static HashMap<String, DownloadItem> pendingItems;
    /**
     * Last result per hostKey: 100 after a full transfer, -1 after an exception; pickMirrorUrl
     * ranks hosts by it.
     */
    public static HashMap<String, Integer> statusByHost;
    /**
     * Items keyed by name; status 4 marks one for the next retryFailedDownloads round.
     */
    public static HashMap<String, DownloadItem> queuedItems;
    public static HashMap<String, DownloadItem> waitingItems;

    static {
        busy = false;
        completed = false;
        pendingItems = new HashMap<>();
        waitingItems = new HashMap<>();
        queuedItems = new HashMap<>();
        activeTasks = 0;
        finishedTasks = 0;
        statusByHost = new HashMap<>();
        timer = null;
        sessionId = 0;
        autoDownload = true;
        executor = null;

    }

    /**
     * Sorts the status-1 items of pendingItems by the number in their path, then starts at most
     * one of them: the first start sets busy, and every later pass of the loop sees it. The halves
     * go to a fresh two-thread pool that is shut down at once, so its threads end after both
     * tasks.
     */
    public static void startQueuedDownloads() {
        ArrayList<DownloadItem> queue = new ArrayList<>();
        Iterator<Map.Entry<String, DownloadItem>> iterator = pendingItems.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, DownloadItem> entry = iterator.next();
            DownloadItem item = entry.getValue();
            if (!busy && item.status == 1) {
                // the number between '_' and '.' of the file name gives the download order
                int parent = 0;
                try {
                    String path = item.relativePath;
                    // The search for '_' begins at the first '/': for "book/12_7.tta" it finds '_'
                    // at 7 and '.' at 9, so the order is 7; no underscore, or one at index 0,
                    // leaves the order at 0.
                    int p_pos = path.indexOf("/");
                    int pos = p_pos < 0 ? 0 : p_pos;
                    int underscore = path.indexOf("_", pos);
                    pos = path.indexOf(".", underscore);
                    if (pos > underscore && underscore > 0) {
                        parent = Integer.parseInt(path.substring(underscore + 1, pos));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                item.order = parent;
                insertSorted(queue, item);
            }
        }

        for(int i = 0; i < queue.size(); ++i) {
            DownloadItem item = queue.get(i);
            // This is the monitor of the synchronized static methods, so busy cannot change
            // between the check and the set, and the updateTaskState call below reenters it.
            synchronized(DownloadManager.class) {
                if (!busy) {
                    busy = true;
                    String url = null;
                    String url2 = null;

                    try {
                        // State 0 zeroes finishedTasks so the merge test counts only this item's
                        // halves.
                        updateTaskState(0, null);
                        url = pickMirrorUrl(item.mirrors, null);
                        // The second half asks for another mirror; when none qualifies, the first
                        // URL serves both halves.
                        url2 = pickMirrorUrl(item.mirrors, url);
                        if (url2 == null) {
                            url2 = url;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (url != null && url2 != null) {
                        // both halves of the file are fetched in parallel
                        RangeDownloadTask firstHalf = new RangeDownloadTask(url, 0, item);
                        RangeDownloadTask secondHalf = new RangeDownloadTask(url2, 1, item);
                        ExecutorService service = Executors.newFixedThreadPool(2);
                        service.submit(firstHalf);
                        service.submit(secondHalf);
                        service.shutdown();
                    } else {
                        // With no usable mirror, busy is cleared, so the next item in the list is
                        // tried at once.
                        busy = false;
                    }
                }
            }
        }
    }

    /**
     * Runs while the stored flag is null or "0". Each asset folder under "d" that has no data
     * folder yet gets that folder and a matching audio folder; its .xml files become encrypted
     * .ttx files and its .tta files are copied. The flag is set to "1" only if the walk ends
     * without an exception escaping, so a failed list or open repeats the walk next time.
     */
    public static void copyAssetsToCache() {
        String l_result = AppHelper.getString("conifg_key_check_file_from_assets");
        if (l_result == null || l_result.equalsIgnoreCase("0")) {
            String l_cache_dir = AppStorage.dataSubDir;
            AssetManager manager = AppStorage.application.getAssets();

            int i;
            InputStream l_is;
            String[] l_files;
            String[] l_dirs;
            File l_dir;
            String l_file;
            String l_target_file;


            try {
                l_dirs = manager.list("d");

                for(int i1 = 0; i1 < l_dirs.length; ++i1) {
                    PlaybackQueue.needsRescan = true;
                    l_dir = new File(l_cache_dir + "/" + l_dirs[i1]);
                    // A folder already present in the data directory is skipped whole, even if
                    // files are missing from it.
                    if (!l_dir.exists()) {
                        l_dir.mkdirs();
                        l_dir = new File(AppStorage.audioDir + "/" + l_dirs[i1]);
                        if (!l_dir.exists()) {
                            l_dir.mkdirs();
                        }

                        String l_dir_suffix = l_dirs[i1];
                        l_files = manager.list("d/" + l_dir_suffix);

                        for(i = 0; i < l_files.length; ++i) {
                            PlaybackQueue.needsDirRefresh = true;
                            if (l_files[i].endsWith(".xml")) {
                                l_file = l_files[i].substring(0, l_files[i].length() - 4);
                                l_target_file = l_cache_dir + "/" + l_dir_suffix + "/" + l_file + ".ttx";
                                l_dir = new File(l_target_file);
                                if (!l_dir.exists()) {
                                    l_is = manager.open("d/" + l_dir_suffix + "/" + l_files[i]);
                                    if (l_is != null && !(new File(l_target_file)).exists()) {
                                        writeTtx(l_is, l_target_file);
                                        l_is.close();
                                    }
                                }
                            } else if (l_files[i].endsWith(".tta")) {
                                try {
                                    l_target_file = AppStorage.audioDir + "/" + l_dir_suffix + "/" + l_files[i];
                                    if (!(new File(l_target_file)).exists()) {
                                        l_is = manager.open("d/" + l_dir_suffix + "/" + l_files[i]);
                                        AppHelper.copyStreamToFile(l_is, l_target_file);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                AppHelper.putString("conifg_key_check_file_from_assets", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Writes an article's XML as an .ttx: a zip holding one entry named like the file, AES-256
     * encrypted with Styles.tag. The stream is left open.
     */
    public static void writeTtx(InputStream l_is, String l_target_file) {
        ZipParameters l_options = new ZipParameters();
        l_options.setEncryptFiles(true);
        l_options.setEncryptionMethod(EncryptionMethod.AES);
        l_options.setCompressionMethod(CompressionMethod.DEFLATE);
        l_options.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
        l_options.setFileNameInZip(new File(l_target_file).getName());
        ZipFile writer = new ZipFile(l_target_file, Styles.tag.toCharArray());

        try {
            writer.addStream(l_is, l_options);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Part 0 must hold totalLength/2 bytes, and part 1 the rest of serverLength, or of totalLength
     * while the server size is unknown; with both at 1001 that is 500 and 501. Matching parts are
     * joined into finalPath and passed on by mode. Short parts wait for the next round, and parts
     * that together exceed serverLength are both deleted so the halves start over.
     */
    public static synchronized void mergeDownloadedParts(DownloadItem item) {
        try {
            item.merged = false;
            String l_temp_file0 = tempPartPath(item, 0);
            long l_expect_size0 = item.totalLength / 2L;
            File l_file0 = new File(l_temp_file0);
            long l_current_size0 = l_file0.length();
            String l_temp_file1 = tempPartPath(item, 1);
            long l_expect_size1 = (item.serverLength > 0 ? (long)item.serverLength : (long)item.totalLength) - l_expect_size0;
            File l_file1 = new File(l_temp_file1);
            long l_current_size1 = l_file1.length();
            if (item.serverLength > 0) {
                // Truncated share on disk: 250 + 250 bytes of 1000 gives 50.
                item.progress = (int)((double)(l_current_size0 + l_current_size1) * 1.0D / (double)item.serverLength * 100.0D);
            }

            String l_dest = finalPath(item);
            if (l_current_size0 == l_expect_size0 && l_current_size1 == l_expect_size1 && item.serverLength > 0) {
                try {
                    // The files are closed on every way out of the copy.
                    try (FileOutputStream writer = new FileOutputStream(l_dest);
                         FileInputStream reader = new FileInputStream(l_file0);
                         FileInputStream reader2 = new FileInputStream(l_file1)) {
                        byte[] buffer = new byte[1024];

                        int read_bytes;
                        // Part 0 goes first so the bytes land in file order.
                        while((read_bytes = reader.read(buffer)) != -1) {
                            writer.write(buffer, 0, read_bytes);
                        }

                        while((read_bytes = reader2.read(buffer)) != -1) {
                            writer.write(buffer, 0, read_bytes);
                        }
                    }
                    // Parts are deleted only after all three streams closed without error.
                    l_file0.delete();
                    l_file1.delete();
                    item.merged = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A failed join keeps both parts and the item unfinished, so a later tick joins them again.
                if (!item.merged) {
                    return;
                }
                if (item.mode == 0) {
                    AppHelper.openTtd(l_dest);
                    item.status = 2;
                    ReaderHelper.saveDownload(item);
                    completed = true;
                } else if (item.mode == 2 || item.mode == 1) {
                    File l_in_file = new File(l_dest);
                    // Modes 1 and 2, queued by copyDefaultWordFiles and addDownloadIfMissing, must
                    // match serverLength exactly before replacing any file at audioDir/fileName.
                    if (l_in_file.length() == (long)item.serverLength) {
                        File l_out_file = new File(AppStorage.audioDir + "/" + item.fileName);
                        if (l_out_file.exists()) {
                            l_out_file.delete();
                        }

                        l_in_file.renameTo(l_out_file);
                        item.status = 2;
                        pendingItems.remove(item.fileName);
                    }
                }
            } else if (item.serverLength > 0 && l_current_size0 + l_current_size1 > (long)item.serverLength) {
                if (l_file0.exists()) {
                    l_file0.delete();
                }

                if (l_file1.exists()) {
                    l_file1.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only a URL whose "&mobile_code=" marker sits past index 0 changes. The three markers are
     * stripped and then appended again with values, so a URL ending in "&mobile_code=", as
     * FileDownloadTask builds it, gains mobile_code set to Styles.defaultCode, an skey, and the
     * current millis as timestamp.
     */
    public static String appendSignature(String url) {
        String l_result = url;
        if (url.indexOf("&mobile_code=") > 0) {
            String l_timestamp = url.replaceAll("&mobile_code=", "").replaceAll("&skey=", "").replaceAll("&timestamp=", "");
            String l_mobile_code = Styles.defaultCode;
            String l_timestamp_str = (new StringBuffer()).append("").append(System.currentTimeMillis()).toString();
            // skey hashes the timestamp text, the literal "key" and the default code, so it
            // changes with every call.
            String l_skey = AppHelper.hashString(l_timestamp_str + "key" + Styles.defaultCode);
            l_result = (new StringBuffer()).append(l_timestamp).append("&mobile_code=").append(l_mobile_code).append("&skey=").append(l_skey).append("&timestamp=").append(l_timestamp_str).toString();
        }

        return l_result;
    }

    /**
     * Starts a round only after the previous pool has terminated; it waits at most a second for
     * that and otherwise returns with nothing changed. Status-4 items in queuedItems are set to 1
     * and sorted by order, and the first 50 are submitted as DownloadCheckTask to a new two-thread
     * pool.
     */
    public static void retryFailedDownloads() {
        synchronized(DownloadManager.class) {
            if (executor != null) {
                try {
                    executor.awaitTermination(1L, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!executor.isTerminated()) {
                    Log.d("DownloadService", "! m_executorService.isTerminated and return ...");
                    return;
                }
            }

            ArrayList<DownloadItem> l_tasks = new ArrayList<>();

            try {
                Iterator<Map.Entry<String, DownloadItem>> iterator = queuedItems.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry<String, DownloadItem> entry = iterator.next();
                    DownloadItem l_item = entry.getValue();

                    try {
                        if (l_item.status == 4) {
                            l_item.status = 1;
                            insertSorted(l_tasks, l_item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (l_tasks.size() > 0) {
                executor = Executors.newFixedThreadPool(2);

                try {
                    for(int i = 0; i < l_tasks.size() && i < 50; ++i) {
                        DownloadCheckTask l_task = new DownloadCheckTask(l_tasks.get(i));
                        Log.d("DownloadService", "! m_executorService.submit   ... ");
                        executor.submit(l_task);
                    }
                } finally {
                    // shutdown lets the queued tasks run on and makes isTerminated true after the
                    // last one, which the next call checks.
                    executor.shutdown();
                }
            }

        }
    }

    /**
     * A name already in queuedItems is left untouched, whatever its status or mode. New items get
     * status 4 for retryFailedDownloads and the order number startQueuedDownloads would parse. A
     * mode that is not an integer string throws NumberFormatException before anything is stored.
     */
    public static void addDownloadItem(String name, String mode) {
        DownloadItem item = queuedItems.get(name);
        if (item == null) {
            int order = 0;
            int slash = name.indexOf("/");
            int start = slash < 0 ? 0 : slash;
            int underscore = name.indexOf("_", start);
            int dot = name.indexOf(".", underscore);
            if (dot > underscore && underscore > 0) {
                try {
                    order = Integer.parseInt(name.substring(underscore + 1, dot));
                } catch (Exception e) {
                    // no number in the name, order stays 0
                }
            }

            item = new DownloadItem();
            item.status = 4;
            item.fileName = name;
            item.relativePath = name;
            item.order = order;
            item.mode = Integer.parseInt(mode);
            queuedItems.put(name, item);
        }

    }

    public static void addDownloadIfMissing(String name) {
        String path = AppStorage.audioDir + "/" + name;
        File file = new File(path);
        if (!file.exists()) {
            addDownloadItem(name, "2");
        }

    }

    /**
     * State 0 starts an item, 1 marks a half started and 2 a half ended; other values do nothing.
     * In a normal round both counters rise to 2, and the second state-2 call drops activeTasks to
     * 0 with finishedTasks at 2, which joins the parts and clears busy.
     */
    public static synchronized void updateTaskState(int state, DownloadItem item) {
        if (state == 0) {
            finishedTasks = 0;
        } else if (state == 1) {
            busy = true;
            ++finishedTasks;
            ++activeTasks;
        } else if (state == 2) {
            --activeTasks;
            if (activeTasks == 0 && item != null && finishedTasks == 2) {
                mergeDownloadedParts(item);
                busy = false;
            }
        }

    }

    /**
     * Drops the items a previous reload stored, then stores each row from
     * ReaderHelper.loadDownloads by relativePath and removes it from waitingItems. Status-1 rows
     * get a merge attempt first, so parts finished before the reload are joined now. An exception
     * ends the loop, and the rows stored so far are kept.
     */
    public static void reloadDownloads() {
        try {
            // Only the rows of download_list are reloaded; single files already checked stay queued.
            pendingItems.values().removeIf(item -> item.loaded);
            ArrayList list = ReaderHelper.loadDownloads();

            for(int i = 0; i < list.size(); ++i) {
                DownloadItem item = (DownloadItem) list.get(i);
                item.loaded = true;
                if (item.status == 1) {
                    mergeDownloadedParts(item);
                }

                pendingItems.put(item.relativePath, item);
                waitingItems.remove(item.relativePath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each folder under the data directory, queues words.tta and dictionary.txt, one .tta per
     * .ttx and, when ttv._cfg is present, one .ttv per .ttx, each only if missing from the audio
     * directory. The first .ttx decides the book id: its root's book_id serves the whole folder,
     * and without one the per-file entries are skipped.
     */
    public static void scanDownloadFolders() {
        String dataDir = AppStorage.dataSubDir;
        File root = new File(dataDir);
        if (root.exists()) {
            File[] dirs = root.listFiles();

            for(int i = 0; dirs != null && i < dirs.length; ++i) {
                if (dirs[i].isDirectory()) {
                    addDownloadIfMissing(dirs[i].getName() + "/words.tta");
                    addDownloadIfMissing(dirs[i].getName() + "/dictionary.txt");
                    boolean hasTtvConfig = (new File(dirs[i].getAbsoluteFile() + "/ttv._cfg")).exists();
                    File[] files = dirs[i].listFiles();
                    String bookId = null;

                    for(int j = 0; files != null && j < files.length; ++j) {
                        if (files[j].getName().endsWith(".ttx")) {
                            if (bookId == null || bookId.length() < 1) {
                                Element element = AppHelper.parseXmlRoot(files[j].getAbsolutePath());
                                if (element != null) {
                                    bookId = element.getAttribute("book_id");
                                }
                            }

                            if (bookId == null || bookId.length() <= 0) {
                                break;
                            }

                            String baseName = AppHelper.getBaseName(files[j].getName());
                            // bookId_baseName.tta puts baseName where the order number is parsed,
                            // as long as bookId holds no '_' and baseName no '.'.
                            String audioName = bookId + "_" + baseName + ".tta";
                            addDownloadIfMissing(dirs[i].getName() + "/" + audioName);
                            if (hasTtvConfig) {
                                String ttvName = bookId + "_" + baseName + ".ttv";
                                addDownloadIfMissing(dirs[i].getName() + "/" + ttvName);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Each of the ten wordN.tta files and simple_dict.txt that is missing from the audio directory
     * is copied from the "word" assets; one still missing afterwards is queued with mode 1.
     */
    public static void copyDefaultWordFiles() {
        try {
            String[] l_word_files = new String[]{"word0.tta", "word1.tta", "word2.tta", "word3.tta", "word4.tta", "word5.tta", "word6.tta", "word7.tta", "word8.tta", "word9.tta", "simple_dict.txt"};
            String l_sub_dir = AppStorage.audioDir;

            // 11 is the array's length; the two must change together.
            for(int i = 0; i < 11; ++i) {
                String l_file_name = l_sub_dir + "/" + l_word_files[i];
                if (!(new File(l_file_name)).exists()) {
                    AssetManager l_asset_manager = AppStorage.application.getAssets();

                    InputStream preStream;
                    try {
                        preStream = l_asset_manager.open("word/" + l_word_files[i]);
                        AppHelper.copyStreamToFile(preStream, l_file_name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!(new File(l_file_name)).exists()) {
                        addDownloadItem(l_word_files[i], "1");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first entry of two or more characters, not equal to exclude ignoring case, whose host
     * has no status wins at once. Otherwise, with no exclude, the highest status wins, the first
     * on ties. With exclude given, bestStatus stays -3 and hosts with a status are passed over, so
     * only an untried host or null comes back.
     */
    public static String pickMirrorUrl(String mirrors, String exclude) {
        String[] parts = mirrors.split(",");
        String best = null;
        int bestStatus = -3;

        for(int i = 0; i < parts.length; ++i) {
            String candidate = parts[i];
            if (candidate != null && candidate.length() >= 2 && (exclude == null || !exclude.equalsIgnoreCase(candidate))) {
                String host = hostKey(candidate);
                Integer status = statusByHost.get(host);
                // a host without a recorded status is tried first
                if (status == null) {
                    return candidate;
                }

                if (bestStatus < 0 && exclude != null) {
                    continue;
                }

                if (status > bestStatus) {
                    bestStatus = status;
                    best = candidate;
                }
            }
        }

        return best;
    }

    /**
     * An http URL on port 8080 gives "host:8080", and one on port 80 or no port gives "host". A
     * string that does not parse falls back to its hashCode as text.
     */
    public static String hostKey(String url) {
        try {
            URL parsed = new URL(url);
            String port = parsed.getPort() != -1 ? String.valueOf(parsed.getPort()) : String.valueOf(parsed.getDefaultPort());
            String key = parsed.getHost() + (!port.equals(String.valueOf(parsed.getDefaultPort())) ? ":" + port : "");
            return key;
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * Same name for RangeDownloadTask's appends and mergeDownloadedParts' reads; the version keeps
     * parts of different versions apart.
     */
    public static String tempPartPath(DownloadItem item, int part) {
        return (new StringBuffer()).append(AppStorage.downloadDir).append("/").append(item.relativePath).append("_").append(item.version).append("_").append(part).append(".downloading").toString();
    }

    public static String finalPath(DownloadItem item) {
        return (new StringBuffer()).append(AppStorage.downloadDir).append("/").append(item.fileName).append(".ttd").toString();
    }

    /**
     * Keeps the list ascending, with equal orders in arrival order: adding 2 to 1,3,3 gives
     * 1,2,3,3.
     */
    public static void insertSorted(ArrayList<DownloadItem> list, DownloadItem item) {
        for(int i = 0; i < list.size(); ++i) {
            if (list.get(i).order > item.order) {
                list.add(i, item);
                return;
            }
        }

        list.add(item);
    }
}
