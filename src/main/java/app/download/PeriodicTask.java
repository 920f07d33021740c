/*
 * Each tick runs on the Timer's own thread and drives downloading through DownloadManager's static
 * flags. autoDownload triggers the one-time setup, and completed triggers a folder rescan. Every
 * tick that runs ends with a retry pass followed by a start pass. Nothing runs while playback is
 * stopped.
 */
package app.download;

import app.core.AppStorage;

import java.util.TimerTask;

/**
 * The download timer's tick, every 2 s: prepares the local files once, rescans the books after a
 * package is unpacked, then checks the files waiting for a check and starts the queued downloads.
 */
public final class PeriodicTask extends TimerTask {
    @Override
    public void run() {
        // Anything thrown out of run() would end the Timer thread and every later tick.
        try {
            if (AppStorage.playbackStopped) {
                return;
            }

            if (DownloadManager.autoDownload) {
                // Cleared before the work, so a failure part way through never repeats the setup
                // on later ticks.
                DownloadManager.autoDownload = false;
                DownloadManager.copyAssetsToCache();
                DownloadManager.copyDefaultWordFiles();
                DownloadManager.reloadDownloads();
                DownloadManager.scanDownloadFolders();
            }

            if (DownloadManager.completed) {
                // Cleared first, so a completion reported during the scan sets it again and earns
                // another scan on the next tick.
                DownloadManager.completed = false;
                DownloadManager.scanDownloadFolders();
            }

            DownloadManager.retryFailedDownloads();
            DownloadManager.startQueuedDownloads();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
