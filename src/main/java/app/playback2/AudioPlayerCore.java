/*
 * Wraps one MediaPlayer for a single audio item and drives it through numeric commands that
 * handleCommand runs under this object's lock. A prepare command loads the source, from cached
 * data for names ending in mp3 and from a URL for others, and a start command plays it while
 * repeatCount allows; track end either replays or stops. completedDuration holds a wall-clock
 * estimate of when playback ends, and prepared items are marked in AudioPlayer's shared flags. A
 * stop or failed prepare resets the player, so a new prepare must come before the next start.
 */
package app.playback2;

import android.media.MediaPlayer;
import android.os.PowerManager;
import android.view.SurfaceHolder;

import com.cylato.tingting.activityArticle.ArticleActivity;
import com.cylato.tingting.audio.AudioPlayer;

import app.article.parse.ArticleParser;

public class AudioPlayerCore {
    public MediaPlayer mediaPlayer;
    public int index;
    public long startTimeMillis;
    public String currentName;
    public boolean isPrepared;
    public boolean isStopped;
    /**
     * Set true by startPlayback and cleared at track end and on reset.
     */
    public boolean isPaused;
    /**
     * Starts remaining: each startPlayback uses one, so the initial 1 gives a single play.
     */
    public int repeatCount;
    /**
     * Wall-clock millisecond time at which playback is expected to finish, or 0 after a reset.
     */
    public long completedDuration;

    public AudioPlayerCore() {
        this.startTimeMillis = 0L;
        this.index = 0;
        this.mediaPlayer = null;
        this.isStopped = true;
        this.repeatCount = 1;
        this.completedDuration = 0L;
        this.isPrepared = false;
        this.isPaused = false;
        this.currentName = "";
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnErrorListener(new ErrorListener());
        this.mediaPlayer.setOnCompletionListener(new CompletionListener(this));


    }

    // 1 prepare, 2 stop, 3 restart from the beginning, 4 reset, 5 start, 6 step back two seconds
    public synchronized boolean handleCommand(final String name, final int what) {
        switch (what) {
            case 1:
                try {
                    return this.prepareSource(name);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return true;
                }
            case 5:
                try {
                    this.startPlayback();
                    return true;
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    return true;
                }
            case 2:
                try {
                    this.stopAndReset();
                    return true;
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                    return true;
                }
            case 3:
                try {
                    // Replay from the start: with a 60000 ms track at time T the end estimate
                    // becomes T + 60200. seekTo does not start playback.
                    this.completedDuration = System.currentTimeMillis() + this.mediaPlayer.getDuration() + 200L;
                    this.mediaPlayer.seekTo(0);
                    return true;
                } catch (Exception ex4) {
                    ex4.printStackTrace();
                    return true;
                }
            case 4:
                try {
                    // With no starts left, a later start command does nothing until repeatCount is
                    // raised again.
                    this.repeatCount = 0;
                } catch (Exception ex5) {
                    ex5.printStackTrace();
                    return true;
                }
                try {
                    this.currentName = "";
                    this.completedDuration = 0L;
                    this.isPaused = false;
                    this.mediaPlayer.reset();
                } catch (Exception ex6) {
                }
                return true;
            case 6:
                try {
                    // target position: two seconds before the current task's position
                    int curp =  AudioPlayer.currentTask.mediaPlayer.getCurrentPosition() - 2000;
                    if(curp > 0 )
                    {
                        this.completedDuration = System.currentTimeMillis() + this.mediaPlayer.getDuration() -curp + 200L;
                    }else{
                        this.completedDuration = System.currentTimeMillis() + this.mediaPlayer.getDuration() + 200L;
                    }
                    this.mediaPlayer.seekTo(  AudioPlayer.currentTask.mediaPlayer.getCurrentPosition() -  2000);
                    return true;
                } catch (Exception ex4) {
                    ex4.printStackTrace();
                    return true;
                }
            default:
                return true;
        }
    }

    public boolean prepareSource(final String name) {
        // Cleared first so that any failure below leaves it false, and startPlayback then resets
        // instead of starting.
        this.isPrepared = false;
        final String mp3filename = name;
        System.out.println("setDataSourceAndPrepareWithMapKeyMp3Name mp3FileName=" + mp3filename);
        try {
            // The test is on the bare suffix mp3, with no dot.
            if (!mp3filename.endsWith("mp3")) {
                this.mediaPlayer.setDataSource(ArticleParser.audioUrls.get(name));
                try {
                    // A display surface is attached only when the article view's surface is shown
                    // and enabled; failing to attach drops the display and preparation still goes
                    // on.
                    if (ArticleActivity.surfaceView != null && ArticleActivity.surfaceView.isShown() && ArticleActivity.surfaceView.isEnabled()) {
                        SurfaceHolder surfaceHolder = ArticleActivity.surfaceView.getHolder();
                        if(surfaceHolder!=null) {
                            this.mediaPlayer.setDisplay(surfaceHolder);
                        }
                    }
                } catch (Exception ex) {
                    this.mediaPlayer.setDisplay(null);
                    ex.printStackTrace();
                }
                this.mediaPlayer.prepare();
                // playedFlags entries are recorded only for indexes below 256.
                if (this.index < 256) {
                    AudioPlayer.playedFlags[this.index] = true;
                }
                this.isPrepared = true;
                return true;
            } else {
                if (ArticleParser.audioDataCache.get(name) != null) {
                    this.mediaPlayer.setDataSource(ArticleParser.audioDataCache.get(name));
                    this.mediaPlayer.setDisplay(null);
                    this.mediaPlayer.prepare();
                    this.isPrepared = true;
                    if (this.index < 256) {
                        AudioPlayer.playedFlags[this.index] = true;
                    }
                    return true;
                } else {
                    // No cached data: returns false without touching the player.
                    this.currentName = "";
                    return false;
                }
            }
        } catch (Exception ex2) {
            this.currentName = "";
            // Returns the player to idle, the same way command 4 does, so a new data source can be
            // set later.
            this.stopAndReset();
            this.repeatCount = 0;
            try {
                this.currentName = "";
                this.completedDuration = 0L;
                this.isPaused = false;
                this.mediaPlayer.reset();
            } catch (Exception ex3) {
            }
            ex2.printStackTrace();
            return false;
        }
    }

    public void handleTrackEnd() {
        if (this.isPaused) {
            this.isPaused = false;
        }
        // Replays while starts remain: with repeatCount 3 before the first start, the track plays
        // three times, then the last end stops it.
        if (this.repeatCount > 0 && !this.isStopped) {
            this.handleCommand(null, 3);
            this.handleCommand(null, 5);
        } else if (!this.isStopped) {
            this.handleCommand(null, 2);
            PowerManager.WakeLock wakeLock = AudioPlayer.wakeLock;
        }
    }

    public void startPlayback() {
        int size = AudioPlayer.playTasks.size();
        for (int i = 0; i < size; ++i) {
            AudioPlayerCore task = AudioPlayer.playTasks.get(i);
        }

        // Uses one start before playing; the end estimate adds a 500 ms margin.
        if (this.repeatCount > 0) {
            this.isPaused = true;
            this.isStopped = false;
            --this.repeatCount;
            try {
                if (this.isPrepared) {
                    this.mediaPlayer.start();
                    this.completedDuration = System.currentTimeMillis() + this.mediaPlayer.getDuration() + 500L;
                }else{
                    stopAndReset();
                }
                System.out.println("start_after: m_mp3name=" + this.currentName + ", m_completed_duration=" + this.completedDuration);
            } catch (Exception ex) {
                ex.printStackTrace();
                stopAndReset();
            }
        }
    }

    public void stopAndReset() {
        // Each step has its own try so that a failure in one does not skip the others, and
        // isStopped is set even if all fail.
        try {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
        } catch (Exception ex) {
        }
        try {
            this.mediaPlayer.setDisplay(null);
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        try {
            // reset leaves the player idle, so prepareSource must run again before the next start.
            this.mediaPlayer.reset();
        } catch (Exception ex3) {
            ex3.printStackTrace();
        }
        this.isStopped = true;
    }

}
