/*
 * Keeps the AudioPlayer service in the foreground with a soundless, minimum-importance
 * notification whose tap reopens the activity on top. refreshPlaybackState is throttled to one
 * pass per five seconds. Each pass settles the wake lock from lastSeekTime and the paused flag,
 * then posts the notification on the first pass or while the keyguard is locked.
 * saveTemporaryPlayCounts separately writes out the play counts held in ArticleParser.bookEntries
 * and empties it.
 */
package app.playback2;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import com.cylato.tingting.R;
import com.cylato.tingting.audio.AudioPlayer;

import java.util.List;

import app.article.parse.AppHelper;
import app.article.parse.ArticleParser;
import app.core.AppStorage;
import app.playback.PlayState;
import app.playback.PlaybackControls;

public class PlaybackNotifier {
    /**
     * True until refreshPlaybackState first posts the notification, so that first post happens
     * even with the screen unlocked.
     */
    public static boolean firstRun = true;

    public static void showForegroundNotification(AudioPlayer listener) {
        if (AudioPlayer.serviceIntent != null) {
            String CHANNEL_ID = "tingting.com.cn";
            Notification.Builder builder = null;

            // Below Android 8.0 the builder stays null and startForeground is never called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                String channelName = "听听忆音";
                // Creating a channel whose id already exists is allowed, so this runs on every
                // call.
                NotificationChannel chan = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_MIN);
                NotificationManager manager = (NotificationManager) listener.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(chan);
                PendingIntent pi = null;
                ActivityManager actvityManager2 = (ActivityManager) listener.getSystemService(Context.ACTIVITY_SERVICE);
                // The top activity of the top running task becomes the tap target; with no task,
                // pi stays null and the notification has no tap action.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = actvityManager2.getRunningTasks(1);
                if (runningTaskInfos.size() > 0) {
                    ActivityManager.RunningTaskInfo currentRunningTask = runningTaskInfos.get(0);
                    ComponentName currentActivity = currentRunningTask.topActivity;
                    String activityPackageName = currentActivity.getPackageName();

                    String activityClassName = currentActivity.getClassName();
                    Intent rintent = new Intent();
                    rintent.setClassName(activityPackageName, activityClassName);
                    rintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(listener);
                    taskStackBuilder.addNextIntentWithParentStack(rintent);
                    int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                    // Android 12 and later require each PendingIntent to state its mutability.
                    if (Build.VERSION.SDK_INT >= 31) {
                        flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                    }
                    pi = taskStackBuilder.getPendingIntent(0, flags);
                }


                builder = new Notification.Builder(listener, CHANNEL_ID)
                        .setContentTitle("听听忆音")
                        .setContentText("正在播放")
                        .setSmallIcon(R.mipmap.ic_launcher_foreground)
                        .setSound(null, null)
                        .setSound(null)
                        .setContentIntent(pi);
            }
            if (builder != null) {
                // A later call with the same id 1 replaces the posted notification.
                listener.startForeground(1, builder.build());
            }
        }
    }


    public static void saveTemporaryPlayCounts() {
        try {

            for (String key : ArticleParser.bookEntries.keySet()) {
                PlayState entry = ArticleParser.bookEntries.get(key);
                // Only entries marked played are saved, but the clear below removes every entry.
                // An exception ends the loop early and is swallowed, leaving the map uncleared.
                if (entry.played == true) {
                    Log.d("doubleClick:", " saveAndRemoveMapTemporaryPlayCount : " + key);
                    AppHelper.savePlayCount(entry.path, entry.position);
                }
            }
            ArticleParser.bookEntries.clear();
        } catch (Exception ex) {
        }
    }

    public static void refreshPlaybackState(AudioPlayer listener) {
        // Runs at most once per five seconds: with elapsedTime at T, a call at T + 3000 does
        // nothing and one at T + 5001 runs.
        if (AudioPlayer.serviceIntent != null && System.currentTimeMillis() - AudioPlayer.elapsedTime > 5000) {
            AudioPlayer.elapsedTime = System.currentTimeMillis();

            // A positive lastSeekTime is a wall-clock deadline: once passed, paused is set to
            // false, the buttons are updated, the deadline is cleared to -1 and the wake lock is
            // released; before it, the lock is held. A time exactly equal to the deadline falls
            // through to the paused check.
            if (AudioPlayer.lastSeekTime > 0 && System.currentTimeMillis() > AudioPlayer.lastSeekTime) {
                AudioPlayer.paused = false;
                PlaybackControls.updateButtons();
                AudioPlayer.lastSeekTime = -1;
                try {
                    if (AudioPlayer.wakeLock.isHeld()) {
                        AudioPlayer.wakeLock.release();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (AudioPlayer.lastSeekTime > 0 && System.currentTimeMillis() < AudioPlayer.lastSeekTime) {
                try {
                    if (!AudioPlayer.wakeLock.isHeld()) {
                        AudioPlayer.wakeLock.acquire();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (AudioPlayer.paused) {
                try {
                    if (!AudioPlayer.wakeLock.isHeld()) {
                        AudioPlayer.wakeLock.acquire();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            KeyguardManager keyguardManager = (KeyguardManager) AppStorage.application.getSystemService(Context.KEYGUARD_SERVICE);
            if (AudioPlayer.serviceIntent != null && (keyguardManager.isKeyguardLocked() || firstRun)) {
                firstRun = false;
                PlaybackNotifier.showForegroundNotification(listener);
            }
        }
    }
}
