/*
 * An Android service that keeps article audio playing in the background. On creation it takes a
 * partial wake lock and starts a polling thread. Each start call posts a foreground notification
 * on API 26 and later, and registers a receiver for media-button, screen, phone-state and volume
 * broadcasts. The polling thread calls runAutoPlayStep about every 100 ms. When no AudioPlayerCore
 * task is still running, autoPlayNextIndex picks the next word, segment or sentence from the
 * ArticleParser lists according to listenMode, updates the PlaybackQueue pass bookkeeping, and
 * hands a name and repeat count to startPlayTask. Nearly all state is static and shared between
 * the service, that thread and other classes, and per-name PlayState counters let an item be
 * passed over a set number of times before it plays again.
 */
package com.cylato.tingting.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cylato.tingting.activityArticle.ArticleActivity;

import androidx.core.content.ContextCompat;

import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.LocalFileHeader;

import app.core.AppStorage;

import app.download.FileDownloadTask;

import app.article.parse.AppHelper;
import app.article.parse.ArticleParser;
import app.article.parse.ReaderHelper;
import app.article.parse.WordData;
import app.article.parse.WordHighlighter;
import app.article.parse.WordSlot;

import app.playback.AudioConfig;
import app.playback.PlaybackControls;
import app.playback.PlaybackQueue;
import app.playback.PlayState;

import app.playback2.AudioPlayerCore;
import app.playback2.PlaybackNotifier;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;

public class AudioPlayer extends Service implements MediaPlayer.OnPreparedListener {

    /**
     * Set by onStartCommand to the intent that started the service, and only on API 26 and later,
     * just before the foreground notification is shown.
     */
    public static Intent serviceIntent;
    public static long lastSeekTime = -1;

    /**
     * Set in onCreate before the polling thread starts, because that thread passes it to
     * PlaybackNotifier; onDestroy reads the receiver field through it.
     */
    public  static AudioPlayer instance ;
    /**
     * A partial wake lock, acquired in onCreate and released in onDestroy if still held, so the
     * CPU keeps running the polling thread while the screen is off.
     */
    public static PowerManager.WakeLock wakeLock;
    /**
     * The receiver registered by the latest onStartCommand. It becomes null when registration
     * throws, and onDestroy unregisters the media button only while it is non-null.
     */
    public TingTingBroadcastReceiver receiver = null;

    /**
     * The PlayState most recently fetched or created by checkOutNewWordCount.
     */
    public static PlayState currentWordCount;

    public static long elapsedTime;

    /**
     * Position in the list that listenMode selects (wordIndexes, segmentAudioWords or
     * sentenceAudioWords). autoPlayNextIndex brings it into range, handles that entry and then
     * advances it, wrapping to 0 at the end.
     */
    public static int autoPlayIndex;

    /**
     * Consumed by the polling loop. When set, one step runs as soon as every task is idle, and the
     * loop then clears it.
     */
    public static boolean runOnce;
    /**
     * The polling loop calls runAutoPlayStep on every pass while this is true; while it is false,
     * a step runs only through runOnce.
     */
    public static boolean paused;
    public static final MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * The task last loaded successfully by startPlayTask; a failed load leaves the previous value
     * in place.
     */
    public static AudioPlayerCore currentTask ;

    /**
     * Pool of players. startPlayTask adds a task only while fewer than two exist. runAutoPlayStep
     * and allTasksIdle poll the pool, and resetPlayTasks zeroes its timers.
     */
    public static ArrayList<AudioPlayerCore> playTasks = new ArrayList<>();
    private static HashMap<String,PlayState> audioPlayCounts= new HashMap<String,PlayState>();
    private static HashMap<String,Integer> autoRunPlay = new HashMap<String,Integer>();
    /**
     * Has 256 entries indexed by autoPlayIndex. Every write is guarded by autoPlayIndex < 256, so
     * indexes past that are not tracked. autoPlayNextIndex clears the entry at the current index
     * before it plays or skips that item.
     */
    public static boolean[] playedFlags = new boolean[256];
    /**
     * The single polling thread. startAutoPlayThread replaces it only when it is absent or has
     * ended.
     */
    public static Thread autoPlayThread = null;


    @Override
    public void onCreate() {
        super.onCreate();

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::Tingting");
        // Acquired with no timeout, so it stays held until onDestroy releases it.
        wakeLock.acquire();

        instance = this;
        startAutoPlayThread();
    }

    /**
     * A new thread is created when none exists or the last one has ended; a running one only has
     * its state printed.
     */
    public static void startAutoPlayThread() {
        if (autoPlayThread == null || !autoPlayThread.isAlive()) {

            autoPlayThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // The loop ends when AppStorage.playbackStopped becomes true. Any
                        // exception thrown in the loop also ends the thread, and a later
                        // startAutoPlayThread call then builds a new one.
                        while (!AppStorage.playbackStopped) {

                            // There are three cases. With paused false and runOnce false, the loop
                            // only polls the tasks. With runOnce set, it waits for every task to
                            // be idle and then steps once. With paused true and runOnce false, it
                            // refreshes the notification state and steps on every pass.
                            if (!paused || runOnce) {
                                if (!runOnce) {
                                    // allTasksIdle still lets a running task whose
                                    // completedDuration has passed handle its track end, but this
                                    // branch starts nothing new.
                                    allTasksIdle();
                                    continue;
                                }

                                // runOnce is cleared only after all tasks are idle, so the single
                                // step comes after the current playback has finished.
                                if (allTasksIdle()) {
                                    runOnce = false;
                                } else continue;
                            } else {
                                PlaybackNotifier.refreshPlaybackState(instance);
                            }

                            // runAutoPlayStep sleeps 100 ms itself, and that sleep sets the pace
                            // of the loop.
                            runAutoPlayStep();

                        }

                    } catch (Exception e) {

                    }
                }


            };
            autoPlayThread.setName("autoPlayAudio");
            if (!autoPlayThread.isAlive()) {
                autoPlayThread.start();
            }
        } else {
            System.out.println("m_run_thread.isAlive()=" + autoPlayThread.isAlive() + ", m_run_thread.getState()=" + autoPlayThread.getState());
        }
    }

    /**
     * Acts only while an article path is loaded. It looks at the first task that is not stopped,
     * lets that task handle its track end if completedDuration is already past, and then stops
     * looking. Only when every task is stopped, or the pool is empty, does it ask
     * autoPlayNextIndex for the next item. The 100 ms sleep at the end runs even after an
     * exception.
     */
    public static void runAutoPlayStep() {
        try {
            if (ArticleParser.currentFilePath != null && ArticleParser.currentFilePath.length() > 0) {

                boolean allTasksIdle = true;

                for (int pi = 0; pi < playTasks.size(); pi++) {

                    AudioPlayerCore ctTask = playTasks.get(pi);
                    if (ctTask.isStopped) {
                        continue;
                    }
                    // completedDuration is compared with the wall clock, so it is held as an
                    // epoch-millisecond time rather than a length.
                    if (ctTask.completedDuration < System.currentTimeMillis() && !ctTask.isStopped) {
                        ctTask.handleTrackEnd();
                    }
                    allTasksIdle = false;
                    // One live task is enough to block a new item, so the loop stops at the first
                    // one found.
                    break;
                }

                if (allTasksIdle)
                {

                    try {
                        AudioPlayer.autoPlayNextIndex();
                    } catch(Exception ex) {
                        ex.printStackTrace();

                    }

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Thread.sleep(100);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Shows a hint only with no article activity open and listenMode 1 or 2. It scans forward
     * from the next slot for italic words and shows the one with the largest spacing.
     */
    public static void notifyUpcomingWord(WordSlot wd) {
        if (ArticleActivity.instance == null && ArticleParser.listenMode == 1) {

            WordData maxWd = null;

            // Scans while the slots either have no info or share wd's segmentIndex, and stops at
            // the first slot from another segment. For example, with wd at slot 10, slots 11 and
            // 12 in the same segment and italic with spacing 3 and 5, and slot 13 in a new
            // segment, the word of slot 12 is shown.
            for (int iio = wd.indexOfWordsDrawable + 1; iio < ArticleParser.wordItems.size() && (ArticleParser.wordItems.get(iio).info == null || ArticleParser.wordItems.get(iio).info.segmentIndex == wd.info.segmentIndex); iio++) {
                if (ArticleParser.wordItems.get(iio).info != null && ArticleParser.wordItems.get(iio).info.italic) {
                    if (maxWd == null || (ArticleParser.wordItems.get(iio).info.spacing > maxWd.spacing)) {
                        maxWd = ArticleParser.wordItems.get(iio).info;
                    }
                }
            }

            if (maxWd == null) {
                return;
            }
            // The message is the word, followed by ":" and the colour name when the word has one.
            String msg = maxWd.word;
            if (maxWd.colorName != null) {
                msg += ":" +maxWd.colorName;
            }
            PlaybackControls.showMessageOnUi(msg,0);

        } else if (ArticleActivity.instance == null && ArticleParser.listenMode == 2) {
            WordData maxWd = null;

            // Same scan as mode 1, but the group is the slots sharing wd's startOffset instead of
            // its segmentIndex.
            for (int iio = wd.indexOfWordsDrawable + 1; iio < ArticleParser.wordItems.size() && (ArticleParser.wordItems.get(iio).info == null || ArticleParser.wordItems.get(iio).info.startOffset == wd.info.startOffset); iio++) {
                if (ArticleParser.wordItems.get(iio).info != null && ArticleParser.wordItems.get(iio).info.italic) {
                    if (maxWd == null || ArticleParser.wordItems.get(iio).info.spacing > maxWd.spacing) {
                        maxWd = ArticleParser.wordItems.get(iio).info;
                    }
                }
            }

            if (maxWd == null) {
                return;
            }
            String msg = maxWd.word;
            if (maxWd.colorName != null) {
                msg += ":" +maxWd.colorName;
            }
            PlaybackControls.showMessageOnUi(msg,0);
        }
    }

    /**
     * Advances automatic playback by one step in three stages. First it brings autoPlayIndex into
     * range and picks the repeat count rTime for the current listenMode. Next, in readMode 0, it
     * records visited indexes and may switch listenMode or the playlist entry, in which case it
     * returns at once. Last, it plays, passes over or skips the entry at autoPlayIndex and
     * advances the index. It runs on the polling thread and reads the ArticleParser lists
     * directly.
     */
    public static void autoPlayNextIndex() {
        WordSlot wd = null;
        String playUrl = null;

        String audioName = null;
        boolean success = false;

        int rTime = -1;


            if (ArticleParser.listenMode == 0 || ArticleParser.listenMode == 11 || ArticleParser.listenMode == 10) {
                if (pendingItem == null) {
                    if (ArticleParser.wordIndexes.size() > 0) {
                        // The two modulo steps also wrap a negative index. For example, with size
                        // 5 and index -7: -7 % 5 is -2, and (-2 + 5) % 5 is 3.
                        autoPlayIndex = (autoPlayIndex % ArticleParser.wordIndexes.size());
                        autoPlayIndex = (autoPlayIndex + ArticleParser.wordIndexes.size()) % ArticleParser.wordIndexes.size();
                        rTime = ArticleParser.parseGeneration;

                    } else if (ArticleParser.wordIndexes.size() != 0) {
                        autoPlayIndex = 0;
                        rTime = ArticleParser.parseGeneration;
                    }
                } else {
                    // A pending item keeps the index as it is; only the repeat count is taken from
                    // parseGeneration.
                    rTime = ArticleParser.parseGeneration;
                }
            } else if (ArticleParser.listenMode == 1) {
                // an empty list leaves the index and the repeat time untouched
                if (ArticleParser.segmentAudioWords.size() > 0) {
                    autoPlayIndex = (autoPlayIndex % ArticleParser.segmentAudioWords.size());
                    autoPlayIndex = (autoPlayIndex + ArticleParser.segmentAudioWords.size()) % ArticleParser.segmentAudioWords.size();

                    WordSlot wd1 = ArticleParser.segmentAudioWords.get(autoPlayIndex);
                    AudioConfig cfg = ArticleParser.segmentDrawables.get(wd1.segmentAudioName);
                    Log.d("AudioPlayer", "checkAutoPlayIndex: config==null:" + (cfg == null) + ", wordD.segment_audio_name:" + wd1.segmentAudioName );
                    // A config repeatTime of 0 or more wins, and 0 later leads to the item being
                    // skipped. A negative or missing config falls back to parseGeneration.
                    if (cfg != null && cfg.repeatTime >= 0) {
                        rTime = cfg.repeatTime;
                        Log.d("AudioPlayer", "checkAutoPlayIndex:  rTime = config.repeat_time:" + rTime);
                    } else {
                        rTime = ArticleParser.parseGeneration;

                        Log.d("AudioPlayer", "checkAutoPlayIndex:  rTime = DrawDataModel.m_article_repeat_time:" + rTime);
                    }
                }
            } else if (ArticleParser.listenMode == 2) {
                // an empty list leaves the index and the repeat time untouched
                if (ArticleParser.sentenceAudioWords.size() > 0) {
                    autoPlayIndex = (autoPlayIndex % ArticleParser.sentenceAudioWords.size());
                    autoPlayIndex = (autoPlayIndex + ArticleParser.sentenceAudioWords.size()) % ArticleParser.sentenceAudioWords.size();

                    WordSlot wd1 = ArticleParser.sentenceAudioWords.get(autoPlayIndex);
                    int ii = wd1.info.endOffset;
                    AudioConfig cfg = ArticleParser.sentenceDrawables.get(wd1.sentenceAudioName);

                    Log.d("AudioPlayer", "checkAutoPlayIndex: config==null:" + (cfg == null) + ", wordD.sentence_audio_name:" + wd1.sentenceAudioName);
                    if (cfg != null && cfg.repeatTime >= 0) {
                        rTime = cfg.repeatTime;
                        Log.d("AudioPlayer", "checkAutoPlayIndex:  rTime = config.repeat_time:" + rTime);
                    } else {
                        rTime = ArticleParser.parseGeneration;
                        Log.d("AudioPlayer", "checkAutoPlayIndex:  rTime = DrawDataModel.m_article_repeat_time:" + rTime);
                    }
                }
            } else if (ArticleParser.listenMode == 4) {
                // Mode 4 always plays each sentence once.
                rTime = 1;
            }


        Log.d("AudioPlayer", "autoPlayNextIndex: after check repeatAutoTime: " + rTime);

        // selectedIndexes records the indexes visited in this pass. Meeting an index that is
        // already in it counts as a completed pass, which switches listenMode or moves on via
        // playNext.
        if (ReaderHelper.readMode == 0) {
            ArrayList<String> bookList = PlaybackQueue.playlist;
            System.out.println("============ back_book_play_index=" + PlaybackQueue.currentIndex + ", AudioPlayer.auto_run_index=" + AudioPlayer.autoPlayIndex + ", is_play_sequence_mode_single=" + PlaybackQueue.playRequested + ", contains " + AudioPlayer.autoPlayIndex + "="+PlaybackQueue.selectedIndexes.contains(AudioPlayer.autoPlayIndex) +", size=" + PlaybackQueue.selectedIndexes.size()+ " =================");
            if (PlaybackQueue.playRequested) {
                if (PlaybackQueue.playMode == 9) {


                    // In mode 0 with no word indexes there is nothing to alternate with, so the
                    // mode moves straight to sentence mode 2.
                    if (ArticleParser.listenMode == 0 && ArticleParser.wordIndexes.size() == 0)
                            {

                                ArticleParser.listenMode = 2;
                                PlaybackQueue.selectedIndexes.clear();
                                AudioPlayer.autoPlayIndex = 0;
                                success = true;

                            }
                            else
                            {

                                // On the first visit the index is only recorded. On a repeat
                                // visit, a nonzero listenMode becomes 0 and 0 becomes 2,
                                // restarting at index 0.
                                if (!PlaybackQueue.selectedIndexes.contains(AudioPlayer.autoPlayIndex)) {
                                    PlaybackQueue.selectedIndexes.add(AudioPlayer.autoPlayIndex);
                                } else {
                                    if (ArticleParser.listenMode != 0) {
                                        ArticleParser.listenMode = 0;

                                    } else {
                                        ArticleParser.listenMode = 2;

                                    }
                                    PlaybackQueue.selectedIndexes.clear();
                                    AudioPlayer.autoPlayIndex = 0;
                                    success = true;

                                }
                            }



                } else {

                    // When playRequested is set and playMode is not 9, the only reaction is to an
                    // empty word list in mode 0, which moves on to the next playlist entry.
                    if (ArticleParser.listenMode == 0 && ArticleParser.wordIndexes.size() == 0) {

                        PlaybackQueue.selectedIndexes.clear();
                        PlaybackQueue.playNext();
                        success = true;


                    }
                }
            } else {


                // When playRequested is not set, an empty word list in mode 0 also moves on to the
                // next playlist entry.
                if (ArticleParser.listenMode == 0 && ArticleParser.wordIndexes.size() == 0) {


                    PlaybackQueue.selectedIndexes.clear();
                    PlaybackQueue.playNext();
                    success = true;
                } else {
                    // On a repeat visit, listenMode 2 drops back to 0 at index 0; any other
                    // value moves on with playNext.
                    if (PlaybackQueue.playMode == 9) {

                                if (!PlaybackQueue.selectedIndexes.contains(AudioPlayer.autoPlayIndex)) {
                                    PlaybackQueue.selectedIndexes.add(AudioPlayer.autoPlayIndex);
                                } else {

                                    PlaybackQueue.selectedIndexes.clear();

                                    if (ArticleParser.listenMode == 2 ) {
                                        autoPlayIndex = 0;

                                        ArticleParser.listenMode = 0;

                                    } else {

                                        PlaybackQueue.playNext();
                                    }
                                    success = true;

                                }

                    } else

                        if (!PlaybackQueue.selectedIndexes.contains(AudioPlayer.autoPlayIndex)) {
                            PlaybackQueue.selectedIndexes.add(AudioPlayer.autoPlayIndex);
                        } else {

                                PlaybackQueue.selectedIndexes.clear();
                                PlaybackQueue.playNext();
                                success = true;

                        }



                }

            }
        }

        // A changed queue or mode means nothing is played in this step. The next poll starts from
        // the new listenMode and index.
        if (success)
            return;

        // rTime stays -1 for any listenMode not handled above, and also for an empty list. For
        // example, in mode 1 with a config repeatTime of 0 and runOnce clear, the slot's flag is
        // cleared, the index moves on and nothing plays.
        if (rTime < 1) {

            Log.d("AudioPlayer", "autoPlayNextIndex:repeatAutoTime < 1 : " + rTime + ", m_run_once:" + runOnce);

            if (!runOnce) {
                if (autoPlayIndex < 256) {
                    playedFlags[autoPlayIndex] = false;
                }
                autoPlayIndex++;
                return;
            } else {
                // When runOnce is set, an item whose repeat count is below 1 still plays, using
                // parseGeneration as its count.
                rTime = ArticleParser.parseGeneration;

            }
        }


        if (ArticleParser.listenMode == 2) {
            // The pass bookkeeping above can reset the index, so it is checked again against the
            // current list before use.
            if (autoPlayIndex >= ArticleParser.sentenceAudioWords.size()) {
                autoPlayIndex = 0;
            }


            if (autoPlayIndex < 256) {
                playedFlags[autoPlayIndex] = false;
            }
            wd = ArticleParser.sentenceAudioWords.get(autoPlayIndex);
            WordHighlighter.selectSentence(wd);

            // A positive phraseCount replaces the repeat count while no article activity is open,
            // or while the article is not dirty.
            if (ArticleParser.phraseCount > 0) {
                if (ArticleActivity.instance == null || !ArticleParser.isDirty) {
                    rTime = ArticleParser.phraseCount;
                }
            }



            // Downloaded audio is used only when the article has audio, currentIndex is 1 and a
            // surface view exists. The file path comes from audioUrls under
            // "articleCode_startOffset": for code A and startOffset 12 that key is A_12, and the
            // prefetch below asks for A_13 and A_14.
            if (ArticleParser.hasAudio && ArticleParser.currentIndex == 1) {

                if (ArticleActivity.surfaceView != null) {
                    String audioName1 = ArticleParser.articleCode + "_" + wd.info.startOffset;
                    int st = FileDownloadTask.activeCount;

                    audioName = ArticleParser.articleCode + "_" + wd.info.startOffset;
                    playUrl = ArticleParser.audioUrls.get(audioName);

                    try {
                        if (playUrl != null && playUrl.length() > 0) {
                            // wait up to four checks for the downloaded file
                            boolean retryNext_1 = false;
                            // Checks up to four times, 500 ms apart, which is about two seconds in
                            // all, and requests the download only on the first miss.
                            for (int retryCnt = 0; retryCnt < 4; retryCnt++) {

                                if (new File(playUrl).exists()) {
                                    success = true;
                                    break;
                                }
                                if (!retryNext_1) {
                                    FileDownloadTask.startDownload(playUrl,true);
                                    retryNext_1 = true;
                                }

                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    // An interrupt is rethrown as a RuntimeException. The finally
                                    // block still prefetches, and runAutoPlayStep catches the
                                    // exception.
                                    throw new RuntimeException(e);
                                }
                            }
                        }
                    } finally {
                        // prefetch the audio of the next two sentences
                        String nextAudioName = ArticleParser.articleCode + "_" + (wd.info.startOffset+1);
                        String audioDownloadUrl = ArticleParser.audioUrls.get(nextAudioName);
                        if (audioDownloadUrl != null && audioDownloadUrl.length() > 0) {
                            FileDownloadTask.startDownload(audioDownloadUrl,false);
                        }

                        nextAudioName = ArticleParser.articleCode + "_" + (wd.info.startOffset+2);
                        audioDownloadUrl = ArticleParser.audioUrls.get(nextAudioName);

                        if (audioDownloadUrl != null && audioDownloadUrl.length() > 0) {
                            FileDownloadTask.startDownload(audioDownloadUrl,false);
                        }
                    }

                    // success is false on entry here, because a true value returned earlier, so
                    // here it only means that the file exists. If the file never appears, the
                    // fallback below plays the sentence under its sentenceAudioName.
                    if (success) {

                        // The pass-over counter is keyed by the sentence audio name and tied to
                        // the sentence's first slot. The task receives the articleCode_startOffset
                        // name, not the file path.
                        PlayState wc = checkOutNewWordCount(wd.sentenceAudioName, findFirstOfGroup(wd));
                        if (wc.position < 1) {
                            startPlayTask(audioName1, rTime,autoPlayIndex);
                        } else {
                            wc.position = wc.position - 1;
                        }

                        autoPlayIndex++;

                        if (autoPlayIndex >= ArticleParser.sentenceAudioWords.size()) {
                            autoPlayIndex = 0;
                        }

                        // Returns here so that the fallback below does not handle the same
                        // sentence a second time.
                        return;
                    }
                }

            }

            // Reached when downloaded audio does not apply or its file did not appear within the
            // wait.
            PlayState wc = checkOutNewWordCount(wd.sentenceAudioName, findFirstOfGroup(wd));

            if (wc.position < 1) {
                notifyUpcomingWord(wd);
                startPlayTask(wd.sentenceAudioName, rTime,autoPlayIndex);

            } else
                wc.position = wc.position - 1;


            autoPlayIndex++;
            if (autoPlayIndex >= ArticleParser.sentenceAudioWords.size()) {
                autoPlayIndex = 0;
            }

        } else if (ArticleParser.listenMode == 4) {
            // Mode 4 uses no pass-over counter and no playedFlags, so every sentence plays once in
            // turn.
            if (autoPlayIndex >= ArticleParser.sentenceAudioWords.size()) {
                autoPlayIndex = 0;
            }

            wd = ArticleParser.sentenceAudioWords.get(autoPlayIndex);
            WordHighlighter.selectSentence(wd);
            rTime = 1;
            startPlayTask(wd.sentenceAudioName, rTime,autoPlayIndex);

            autoPlayIndex++;
            if (autoPlayIndex >= ArticleParser.sentenceAudioWords.size()) {
                autoPlayIndex = 0;
            }

        } else if (ArticleParser.listenMode == 1) {
            if (autoPlayIndex >= ArticleParser.segmentAudioWords.size()) {
                autoPlayIndex = 0;
            }

            if (autoPlayIndex < 256) {
                playedFlags[autoPlayIndex] = false;
            }
            wd = ArticleParser.segmentAudioWords.get(autoPlayIndex);


            // Segments are highlighted as a range, while sentences are selected.
            WordHighlighter.highlightRange(wd);

            if (ArticleParser.phraseCount > 0) {
                if (ArticleActivity.instance == null || !ArticleParser.isDirty) {
                    rTime = ArticleParser.phraseCount;
                }
            }

            // The counter is keyed by the segment audio name and tied to this slot itself rather
            // than to the first slot of a group.
            PlayState wc = checkOutNewWordCount(wd.segmentAudioName, wd);


            if (wc.position < 1) {
                notifyUpcomingWord(wd);

                startPlayTask(wd.segmentAudioName, rTime,autoPlayIndex);
            } else
                wc.position = wc.position - 1;

            autoPlayIndex++;
            if (autoPlayIndex >= ArticleParser.segmentAudioWords.size()) {
                autoPlayIndex = 0;
            }

        } else if (ArticleParser.listenMode == 0 || ArticleParser.listenMode == 11 || ArticleParser.listenMode == 10) {
            if (ArticleParser.wordIndexes.size() > 0) {
                if (autoPlayIndex >= ArticleParser.wordIndexes.size()) {
                    autoPlayIndex = 0;
                }

                if (autoPlayIndex < 256) {
                    playedFlags[autoPlayIndex] = false;
                }

                // The pending item is cleared before it plays, so it is used exactly once. The
                // step returns without advancing autoPlayIndex, so the word at that index is
                // handled on the next step.
                if (pendingItem != null) {
                    WordSlot item = pendingItem;
                    pendingItem = null;
                    playSegmentAudio(item.info, autoPlayIndex, ArticleParser.bookName, ArticleParser.parseGeneration);
                    return;
                } else {
                    // wordIndexes maps autoPlayIndex to a position in wordItems.
                    wd = ArticleParser.wordItems.get(ArticleParser.wordIndexes.get(autoPlayIndex));
                }

                // wordInfos keeps the first WordData seen for each icon.
                if (ArticleParser.wordInfos.get(wd.info.icon) == null) {
                    ArticleParser.wordInfos.put(wd.info.icon, wd.info);
                }


                // The == is a reference test, so only the first-seen WordData of an icon plays,
                // unless sentenceCount is 2. Later occurrences of the same icon are passed over,
                // and the index still advances.
                if (ArticleParser.sentenceCount == 2 || (ArticleParser.wordInfos.get(wd.info.icon) != null && ArticleParser.wordInfos.get(wd.info.icon) == wd.info)) {
                    PlayState wc = checkOutNewWordCount(wd.info.word, wd);
                    if (wc.position < 1) {

                        WordHighlighter.focusWord(wd);

                        rTime = ArticleParser.parseGeneration;

                        if (ArticleParser.phraseCount > 0) {
                            if (ArticleActivity.instance == null || !ArticleParser.isDirty) {
                                rTime = ArticleParser.phraseCount;
                            }
                        }
                        if (ArticleActivity.instance == null) {
                            // Without the article screen, the word and its colour name are shown
                            // as a message; a missing colour name leaves the part after the colon
                            // empty.
                            PlaybackControls.showMessageOnUi(wd.info.word + ":" + (wd.info.colorName == null ? "" : wd.info.colorName),0);
                        }

                        playSegmentAudio(wd.info, autoPlayIndex, ArticleParser.bookName, rTime);


                    } else {
                        wc.position = wc.position - 1;
                    }

                }

                // Advances whether the word was played, counted down or passed over.
                autoPlayIndex++;
                if (autoPlayIndex >= ArticleParser.wordIndexes.size()) {
                    autoPlayIndex = 0;
                }

            }
        }
    }


    /**
     * Looks up audio by link first, then by tooltip, storing tooltip data under a non-empty link. A
     * failed load caches null, so it is tried again next time. If neither loads, nothing plays.
     */
    public static void playSegmentAudio(WordData wordInfo, int itemAutoPlayIndex, String bookCode, int rTime) {

        String playUrl = "";

        // Only a non-empty link is loaded. The cache is filled on demand, and a null result is
        // stored as null.
        if (wordInfo.link != null && wordInfo.link.length() > 0) {
            if (ArticleParser.audioDataCache.get(wordInfo.link) == null) {
                ArticleParser.audioDataCache.put(wordInfo.link, loadAudioDataUri(wordInfo.link, bookCode));
            }

        }

        if (ArticleParser.audioDataCache.get(wordInfo.link) != null) {
            playUrl = wordInfo.link;
        } else if (wordInfo.tooltip != null && wordInfo.tooltip.length() > 0) {
            if (ArticleParser.audioDataCache.get(wordInfo.tooltip) == null) {
                ArticleParser.audioDataCache.put(wordInfo.tooltip, loadAudioDataUri(wordInfo.tooltip, bookCode));
            }

            if (ArticleParser.audioDataCache.get(wordInfo.tooltip) == null) {
                return;
            }
            // A word without a link of its own keeps the data under its tooltip only.
            if (wordInfo.link != null && wordInfo.link.length() > 0) {
                // The tooltip's data is also stored under the word's own link, so the next lookup
                // for this word succeeds on the link.
                ArticleParser.audioDataCache.put(wordInfo.link, ArticleParser.audioDataCache.get(wordInfo.tooltip));
            }
            playUrl = wordInfo.tooltip;
        } else
            return;


        // Passes the cache key, which is the link or the tooltip, rather than the data URI itself.
        startPlayTask(playUrl, rTime,itemAutoPlayIndex);

    }


    /**
     * Fetches or creates the PlayState for s; a new one starts with position from
     * AppHelper.countNewWords. wd.bottomIndex is set to listenMode while position is above zero,
     * and to -1 otherwise. The view is redrawn only on a change and in reading mode.
     */
    public static PlayState checkOutNewWordCount(String s, WordSlot wd) {
        Log.d("doubleClick✓:", " checkOutNewWordCount : " + s);
        PlayState wc = ArticleParser.bookEntries.get(s);

        if (wc == null) {
            Log.d("doubleClick:", "checkOutNewWordCount NewWordCount : " + s);
            wc = new PlayState();
            wc.path = s;
            wc.played = false;
            Log.d("doubleClick:", "checkOutNewWordCount  TbTemporaryCancelListenCount.checoutNewWord: " + wc.position);
            // The starting count comes from AppHelper.countNewWords, and any positive value marks
            // the entry as played.
            wc.position = AppHelper.countNewWords(s);
            if (wc.position > 0)
                wc.played = true;
            ArticleParser.bookEntries.put(s, wc);
        }
        Log.d("doubleClick:", "checkOutNewWordCount  wordCount.count : " + wc.position);
        currentWordCount = wc;
        // The slot is recorded on the state each time, even when the state already existed.
        wc.chapter = wd;

        if (wc.position > 0) {

            // A null slot still updates currentWordCount and is returned without any redraw.
            if (wd == null) return wc;
            if (wd.bottomIndex != ArticleParser.listenMode) {

                wd.bottomIndex = ArticleParser.listenMode;
                if (ReaderHelper.isReadingMode()) {
                    AppHelper.refreshSlot(wd);
                    ReaderHelper.refreshArticleView();
                }
            }
        } else {

            // The slot is already marked -1, so nothing changes and no redraw is needed.
            if (wd == null || wd.bottomIndex == -1) return wc;
            wd.bottomIndex = -1;

            if (ReaderHelper.isReadingMode()) {
                AppHelper.refreshSlot(wd);
                ReaderHelper.refreshArticleView();
            }
        }
        return wc;
    }


    /**
     * Chooses the archive by the first character of the name. A name starting with w or W is read
     * from words.tta in a folder named by the second argument; any other name is read from
     * word<first character>.tta in audioDir. For example, "b7" is read from audioDir/wordb.tta.
     * The matching entry is returned as a base64 "data:audio/mp3" URI, or null when it is missing
     * or reading fails. An empty name throws from substring, outside the try, so the exception
     * reaches the caller.
     */
    public static String loadAudioDataUri(String audio_name, String audioTtaFilePrefix) {

        String audioTtaFilePath = null;
        String fileUrl = null;
        if (audio_name.substring(0, 1).equalsIgnoreCase("w")) {
            audioTtaFilePath = AppStorage.audioDir + "/" + audioTtaFilePrefix + "/words.tta";
        } else {
            audioTtaFilePath = AppStorage.audioDir + "/word" + audio_name.substring(0, 1) + ".tta";
        }
        try (FileInputStream fs = new FileInputStream(audioTtaFilePath)) {
            // The archive is opened with no password.
            try (ZipInputStream reader = new ZipInputStream(fs, (char[]) null)) {

                do {
                    LocalFileHeader tp = reader.getNextEntry(null, true);

                    if (tp == null) {
                        break;
                    } else if (tp.getFileName().equalsIgnoreCase(audio_name)) {
                        try (ByteArrayOutputStream bufStream = new ByteArrayOutputStream()) {
                            byte[] buffer = new byte[1024];
                            int length = 0;

                            // Reads the whole entry into memory before encoding it.
                            while ((length = reader.read(buffer, 0, buffer.length)) > 0) {
                                bufStream.write(buffer, 0, length);
                            }
                            // java.util.Base64 exists only from API 26, so older devices use
                            // android.util.Base64 with flag 0 instead.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                fileUrl = "data:audio/mp3;base64," + Base64.getEncoder().encodeToString(bufStream.toByteArray());
                            } else {
                                fileUrl = "data:audio/mp3;base64," + android.util.Base64.encodeToString(bufStream.toByteArray(), 0);
                            }

                            break;
                        }


                    }
                } while (true);

            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return fileUrl;
    }

    public static int playCounter = 0;
    public static int resumeIndex = 0;


    /**
     * When set, the next word-mode step plays this slot's audio, with parseGeneration as its
     * count, in place of the word at autoPlayIndex, and then clears it.
     */
    public static WordSlot pendingItem = null;

    /**
     * Reuses the task that was started longest ago, out of at most two. Command 2 is sent only to
     * a task that is still running, then 4, then 1 with the name. Only when command 1 succeeds are
     * the repeat count, currentTask and command 5 applied.
     */
    public static void startPlayTask(String musicUrl, int repeatCount,int itemAutoPlayIndex) {
        // Iterates backwards so that removing a null entry does not shift entries still to be
        // visited.
        for (int x = playTasks.size() - 1; x >= 0; x--) {
            AudioPlayerCore playTask = playTasks.get(x);
            if (playTask == null) {
                playTasks.remove(x);
            }
        }

        // A new task is stamped with the current time, so an older existing task is still the one
        // chosen below. For example, with one task stamped 1000 and a new one stamped 5000, the
        // task from 1000 is reused.
        if (playTasks.size() < 2) {
            AudioPlayerCore newTask = new AudioPlayerCore();
            newTask.startTimeMillis = System.currentTimeMillis();
            playTasks.add(newTask);
        }
        // reuse the task that was started longest ago
        AudioPlayerCore pt = null;
        long lv = 0;
        for (int x = 0; x < playTasks.size(); x++) {
            AudioPlayerCore playTask = playTasks.get(x);
            // Keeps the task with the smallest startTimeMillis; on a tie, the earlier one in the
            // list stays.
            if (pt == null || lv > playTask.startTimeMillis) {
                lv = playTask.startTimeMillis;
                pt = playTask;
            }

        }

        if (pt != null) {
            if (!pt.isStopped) {
                pt.handleCommand(null, 2);
            }
            pt.handleCommand(null, 4);
            pt.index = itemAutoPlayIndex;
            pt.currentName = musicUrl;
            // The chosen task gets the newest stamp, so with two tasks, successive calls alternate
            // between them.
            pt.startTimeMillis = System.currentTimeMillis();
            try {
                // A false result clears the name and drops the task, leaving currentTask
                // unchanged. An exception here leaves pt set, so the repeat count and command 5
                // are still applied.
                if (!pt.handleCommand(musicUrl, 1)) {

                    pt.currentName = "";
                    pt = null;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        if (pt != null) {

            pt.repeatCount = repeatCount;
            pt.index = itemAutoPlayIndex;
            currentTask = pt;

            pt.handleCommand(null, 5);
        }
    }

    /**
     * With completedDuration at 0, the next poll finds the time already past, so any task that is
     * not stopped handles its track end on the next check.
     */
    public static void resetPlayTasks() {
        for (int taskIndex = 0; taskIndex < playTasks.size(); taskIndex++) {
            AudioPlayerCore task = playTasks.get(taskIndex);
            task.completedDuration = 0;
            task.repeatCount = 0;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }


    @Override
    public void onDestroy() {

        try {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {

            try {
                // The receiver registered by onStartCommand is removed first; a failure here is
                // printed and does not stop the rest of the teardown.
                unregisterReceiver(TingTingBroadcastReceiver.instance);
                TingTingBroadcastReceiver.instance = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            AudioPlayer player = instance;
            // The media-button registration is undone only when the last onStartCommand registered
            // its receiver without error.
            if (player.receiver != null) {
                try {
                    ((AudioManager) player.getSystemService(Context.AUDIO_SERVICE))
                            .unregisterMediaButtonEventReceiver(new ComponentName(player.getPackageName(),
                                    TingTingBroadcastReceiver.class.getName()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        super.onDestroy();
    }

    /**
     * Runs the same check as runAutoPlayStep and reports the result. It returns false at the first
     * task that is not stopped, after letting that task handle an expired track. When every task
     * is stopped or the pool is empty, it sleeps 100 ms and returns true. An exception also yields
     * true.
     */
    public static boolean allTasksIdle() {


        try {

            for (int taskIndex = 0; taskIndex < playTasks.size(); taskIndex++) {

                AudioPlayerCore ctTask = playTasks.get(taskIndex);
                if (ctTask.isStopped) {
                    continue;
                }
                if (ctTask.completedDuration < System.currentTimeMillis() && !ctTask.isStopped) {
                    ctTask.handleTrackEnd();
                }
                return false;
            }

            Thread.sleep(100);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The channel, foreground notification and serviceIntent are set only on API 26 and later.
        // Each start call registers a fresh receiver in place of the last one.
        ContextCompat.checkSelfPermission(this,
                "android.permission.FOREGROUND_SERVICE");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "tingting.com.cn";
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            NotificationManager manager = getSystemService(NotificationManager.class);

            // Android accepts creating a channel whose ID already exists, so this can run on every
            // start call.
            manager.createNotificationChannel(serviceChannel);



            AudioPlayer.serviceIntent = intent;
            PlaybackNotifier.showForegroundNotification(this);



        }


        try {
            // 创建广播
            if (TingTingBroadcastReceiver.instance != null) {
                unregisterReceiver(TingTingBroadcastReceiver.instance);
            }
            receiver = new TingTingBroadcastReceiver();
            TingTingBroadcastReceiver.instance = receiver;
            // 创建一个IntentFilter
            IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            // The volume change action has no public constant, so it is given as a string.
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            registerReceiver(receiver, filter);
            TingTingBroadcastReceiver.registerMediaButton(this);
            // Media-button and other broadcast events are passed on to a new ShortBackAction on
            // every start call.
            TingTingBroadcastReceiver.callback = new ShortBackAction();

        } catch (Exception e) {
            e.printStackTrace();
            // On failure receiver is null, so onDestroy skips unregistering the media button.
            receiver = null;
        }

        // START_STICKY lets the system recreate the service after killing it, and the restart may
        // deliver a null intent.
        return START_STICKY;

    }

    /**
     * Walks back from the slot while earlier slots share its startOffset, and returns the earliest
     * of them. For example, if slots 7, 8 and 9 have startOffset 40 and slot 6 has 38, a call with
     * slot 9 returns slot 7. The walk also stops before index -1.
     */
    public static WordSlot findFirstOfGroup(WordSlot item) {
        int icn = item.indexOfWordsDrawable;
        int si = item.info.startOffset;
        int v = icn;
        do {
            if (icn > -1 && ArticleParser.wordItems.get(icn).info.startOffset == si) {
                v = ArticleParser.wordItems.get(icn).indexOfWordsDrawable;
                icn--;
            } else {
                break;
            }
        } while (true);
        return ArticleParser.wordItems.get(v);
    }


    /**
     * Required by MediaPlayer.OnPreparedListener; it does nothing.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

    }
}
