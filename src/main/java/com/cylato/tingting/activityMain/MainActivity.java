/*
 * Builds the main screen and prepares the shared static state that playback, parsing and downloads
 * read. onCreate resets queues and caches after a stop, prepares storage and registers this
 * activity with PlaybackControls and PlaybackQueue. It then wires the menu and transport buttons
 * to listener objects, loads saved settings and the on-screen controller rectangles from AppHelper
 * strings into static fields, starts a periodic timer and the AudioPlayer service, and records
 * permission status. Every button under the root layout shares one TouchListener, which forwards
 * touches to onTouchEvent and so to RemoteControlDialog. onResume clears article-screen references
 * and shows a tip for the current play mode, and onDestroy saves play counts before stopping
 * playback.
 */
package com.cylato.tingting.activityMain;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cylato.tingting.R;
import com.cylato.tingting.activityArticle.ArticleActivity;
import com.cylato.tingting.audio.AudioPlayer;

import app.article.parse.ArticleParser;
import app.article.parse.AppHelper;
import app.article.parse.ReaderHelper;
import app.article.parse.Styles;
import app.core.AppStorage;
import app.download.DownloadManager;
import app.download.DownloadRefreshTask;
import app.download.PeriodicTask;
import app.playback.AboutDialogListener;
import app.playback.ArticleWordReviewListener;
import app.playback.LayoutHeightListener;
import app.playback.OpenArticleClickListener;
import app.playback.OpenArticleListListener;
import app.playback.OpenDownloadListener;
import app.playback.OtherDialogListener;
import app.playback.PhraseReviewListener;
import app.playback.PlaybackClickListener;
import app.playback.PlaybackControls;
import app.playback.PlaybackQueue;
import app.playback.RecentArticleListener;
import app.playback.SentenceReviewListener;
import app.playback.SingleArticlePlayListener;
import app.playback.WordReviewListener;
import app.playback2.PlaybackNotifier;
import app.settings.MessageDialog;
import app.settings.RemoteControlDialog;

import androidx.core.content.ContextCompat;

import compat.ActionBarState;
import compat.BaseActivity;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.UUID;

public class MainActivity extends BaseActivity {
    /**
     * A single instance, attached to every Button found under main_root_layout.
     */
    public TouchListener touchListener = new TouchListener();
    /**
     * Time in epoch milliseconds until which showTipFor ignores new tips; 0 means nothing is
     * blocking.
     */
    public long tipsShownUntil = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Android accepts window features only before content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Registered early so that the listeners created below can already reach the activity
        // through these static fields.
        PlaybackControls.mainActivity = this;
        PlaybackQueue.mainActivity = this;
        if (getActionBarState() != null) {
            ActionBarState hs = (ActionBarState) getActionBarState();
            if (!hs.initialized) {
                hs.initialized = true;
                hs.applyState(false);
            }
        }

        // The flag is cleared at once, so this reset of the queue, parser caches and auto-download
        // runs only once per stop.
        if (AppStorage.playbackStopped) {
            AppStorage.playbackStopped = false;
            AudioPlayer.startAutoPlayThread();
            PlaybackQueue.pendingDirs.clear();
            PlaybackQueue.playlist.clear();
            PlaybackQueue.playlist.clear();
            PlaybackQueue.selectedIndexes.clear();
            PlaybackQueue.needsRescan = true;
            PlaybackQueue.needsDirRefresh = true;
            ArticleParser.audioDataCache.clear();
            ArticleParser.wordItems.clear();
            ArticleParser.wordInfos.clear();
            ArticleParser.currentFilePath = "";
            ArticleParser.bookName = "";
            DownloadManager.autoDownload = true;
        }

        Application app = getApplication();
        try {
            // Storage setup errors are printed and skipped; the rest of onCreate still runs.
            AppStorage.initDirectories(app);
            AppStorage.ttApp.cache.put("main_activiey_context", this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getMetrics(metrics);
        Rect okRect = AppStorage.okRect;
        Point p = new Point();
        wm.getDefaultDisplay().getRealSize(p);

        String agree_privacy_key = AppHelper.getString("agree_privacy_key");
        // The dialog appears unless the stored value is "1", ignoring case and surrounding spaces;
        // a missing value shows it.
        if (agree_privacy_key == null || !agree_privacy_key.trim().equalsIgnoreCase("1")) {
            new MessageDialog(MainActivity.this).show();
        }

        // Must come before any findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_main);
        View mainRootLayout = findViewById(R.id.main_root_layout);
        ViewTreeObserver observer = mainRootLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new LayoutHeightListener(this, mainRootLayout));
        // Each menu button is bound in its own try, so a missing view only leaves that one button
        // unbound; the download button below has no such guard.
        try {
            ((Button) findViewById(R.id.main_t_0_0_recent_article))
                    .setOnClickListener(new RecentArticleListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((Button) findViewById(R.id.main_t_0_1_article_list))
                    .setOnClickListener(new OpenArticleListListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((Button) findViewById(R.id.main_t_1_0_listen_vacabulary))
                    .setOnClickListener(new WordReviewListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((Button) findViewById(R.id.main_t_1_1_listen_articles))
                    .setOnClickListener(new SingleArticlePlayListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((Button) findViewById(R.id.main_t_2_0_listen_phrase))
                    .setOnClickListener(new PhraseReviewListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((Button) findViewById(R.id.main_t_2_1_listen_sentence))
                    .setOnClickListener(new SentenceReviewListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((Button) findViewById(R.id.main_t_3_0_listen_article_newWord))
                    .setOnClickListener(new ArticleWordReviewListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((Button) findViewById(R.id.main_t_3_1_download_button)).setOnClickListener(new OpenDownloadListener(this));

        try {
            AboutDialogListener about = new AboutDialogListener(this);
            ((Button) findViewById(R.id.main_top_about)).setOnClickListener(about);
            ((Button) findViewById(R.id.main_button_about)).setOnClickListener(about);
            ((Button) findViewById(R.id.main_tutton_setting)).setOnClickListener(new OtherDialogListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ReaderHelper.createTables();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String phone = AppHelper.getString("user_phone_key_name");
            Styles.userPhone = phone;
            // The phone value goes through rsaEncryptUrl and is then URL-encoded as UTF-8 so it
            // can be placed in a query string.
            String converted = ReaderHelper.rsaEncryptUrl(Styles.userPhone);
            Styles.encodedPhone = URLEncoder.encode(converted, "utf-8");
            String userCode = AppHelper.getString("user_code_key_name");
            // A user code is made only when none is stored, so it stays the same across launches.
            if (userCode == null || userCode.length() < 1) {
                String seed = null;
                try {
                    seed = UUID.randomUUID().toString();
                } catch (Exception e) {
                    seed = null;
                }
                // If the UUID fails, the current time in milliseconds serves as the seed.
                if (seed == null || seed.length() < 2) {
                    seed = "" + System.currentTimeMillis();
                }
                // The fixed prefix keeps the string at least 10 characters long, so the substring
                // indices can't go negative. Example: hash 12345 gives "12345678912345" (14
                // chars), and substring(5, 11) stores "678912", the six characters that end three
                // before the end.
                String digits = "123456789" + Math.abs(seed.hashCode());
                AppHelper.putString("user_code_key_name", digits.substring(digits.length() - 9, digits.length() - 3));
                // Read back from storage so that defaultCode holds exactly what was saved.
                userCode = AppHelper.getString("user_code_key_name");
            }
            Styles.defaultCode = userCode;
            Styles.tag = AppHelper.computeTag(Styles.defaultCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PlaybackControls.mainActivity = this;
        // One listener instance is shared by all the transport buttons below.
        PlaybackClickListener playbackListener = new PlaybackClickListener();
        PlaybackControls.titleView = findViewById(R.id.tv_main_activity_controller_book_title_content);
        PlaybackControls.titleView.setOnClickListener(new OpenArticleClickListener(this));

        PlaybackControls.playButton = findViewById(R.id.btn_main_activity_start_stop);
        PlaybackControls.playButton.setOnClickListener(playbackListener);
        PlaybackControls.updateButtons();

        Button button = findViewById(R.id.btn_main_activity_play_pre_back);
        button.setOnClickListener(playbackListener);

        button = findViewById(R.id.btn_main_activity_play_next);
        button.setOnClickListener(playbackListener);

        button = findViewById(R.id.btn_main_activity_play_back_little_more);
        button.setOnClickListener(playbackListener);

        button = findViewById(R.id.btn_main_activity_play_pre_chapter_back);
        button.setOnClickListener(playbackListener);

        button = findViewById(R.id.btn_main_activity_play_chapter_next);
        button.setOnClickListener(playbackListener);

        PlaybackControls.sequenceButton = findViewById(R.id.btn_main_activity_sequence_mode);
        PlaybackControls.sequenceButton.setOnClickListener(playbackListener);
        try {
            // The timer is static, so it is created once per process and survives activity
            // re-creation; it first fires after 2 s and then every 2 s.
            if (DownloadManager.timer == null) {
                DownloadManager.timer = new Timer();
                DownloadManager.timer.schedule(new PeriodicTask(), 2000, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // True only when the stored value parses to 1; if the value is missing or not a
            // number, the previous value is kept and the error printed.
            ArticleParser.isFirstLoad = (Integer.parseInt(AppHelper.getString("print_words_class_key_name")) == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Like isFirstLoad, a missing or bad value keeps the previous limit, whereas each
            // setting after this falls back to a fixed default.
            ArticleParser.frequentWordLimit = Integer.parseInt(AppHelper.getString("difficult_frn_key_key_name"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so an unset key also takes the default from the catch.
            ArticleParser.sentenceStep = Integer.parseInt(AppHelper.getString("print_mode_translation_key_name"));
        } catch (Exception e) {
            ArticleParser.sentenceStep = 1;
        }

        try {
            ArticleParser.saveState = Integer.parseInt(AppHelper.getString("print_mode_grammer_key_name"));
        } catch (Exception e) {
            ArticleParser.saveState = 1;
        }

        try {
            ArticleParser.wordCount = Integer.parseInt(AppHelper.getString("print_word_translation_mode"));
        } catch (Exception e) {
            ArticleParser.wordCount = 0;
        }

        try {
            PlaybackControls.readMode = Integer.parseInt(AppHelper.getString("next_chapter_click_mode"));
        } catch (Exception e) {
            PlaybackControls.readMode = 0;
        }

        try {
            ArticleParser.segmentStep = Integer.parseInt(AppHelper.getString("play_video_mode"));
        } catch (Exception e) {
            ArticleParser.segmentStep = 0;
        }

        try {
            ArticleParser.sentenceCount = Integer.parseInt(AppHelper.getString("print_new_word_mode"));
        } catch (Exception e) {
            ArticleParser.sentenceCount = 1;
        }

        try {
            PlaybackControls.backgroundControl = Integer.parseInt(AppHelper.getString("key_play_background_control"));
        } catch (Exception e) {
            PlaybackControls.backgroundControl = 0;
        }

        try {
            PlaybackControls.stopMusicAuto = Integer.parseInt(AppHelper.getString("key_stop_music_auto"));
        } catch (Exception e) {
            PlaybackControls.stopMusicAuto = 0;
        }

        try {
            ArticleParser.phraseCount = Integer.parseInt(AppHelper.getString("play_repeat_time_mode_count"));
        } catch (Exception e) {
            ArticleParser.phraseCount = 0;
        }

        try {
            PlaybackControls.followMode = Integer.parseInt(AppHelper.getString("play_follow_mode"));
        } catch (Exception e) {
            PlaybackControls.followMode = 0;
        }

        String src;
        // Each controller key holds eight comma-separated integers: top, bottom, left, right of
        // the first rectangle, then the same for the second, e.g. "10,50,0,40,60,100,0,40". Values
        // are written into the shared AppStorage Rect objects in place, and only when there are
        // exactly eight parts.
        src = AppHelper.getString("controller_up");
        if (src != null && src.length() > 1) {
            String[] t = src.split(",");
            if (t.length == 8) {
                Rect r = AppStorage.upRect;
                r.top = Integer.parseInt(t[0]);
                r.bottom = Integer.parseInt(t[1]);
                r.left = Integer.parseInt(t[2]);
                r.right = Integer.parseInt(t[3]);

                r = AppStorage.upRect2;
                r.top = Integer.parseInt(t[4]);
                r.bottom = Integer.parseInt(t[5]);
                r.left = Integer.parseInt(t[6]);
                r.right = Integer.parseInt(t[7]);
            }
        }

        // Same eight-value layout, for downRect and downRect2.
        src = AppHelper.getString("controller_down");
        if (src != null && src.length() > 1) {
            String[] t = src.split(",");
            if (t.length == 8) {
                Rect r = AppStorage.downRect;
                r.top = Integer.parseInt(t[0]);
                r.bottom = Integer.parseInt(t[1]);
                r.left = Integer.parseInt(t[2]);
                r.right = Integer.parseInt(t[3]);

                r = AppStorage.downRect2;
                r.top = Integer.parseInt(t[4]);
                r.bottom = Integer.parseInt(t[5]);
                r.left = Integer.parseInt(t[6]);
                r.right = Integer.parseInt(t[7]);
            }
        }

        // Same eight-value layout, for leftRect and leftRect2.
        src = AppHelper.getString("controller_left");
        if (src != null && src.length() > 1) {
            String[] t = src.split(",");
            if (t.length == 8) {
                Rect r = AppStorage.leftRect;
                r.top = Integer.parseInt(t[0]);
                r.bottom = Integer.parseInt(t[1]);
                r.left = Integer.parseInt(t[2]);
                r.right = Integer.parseInt(t[3]);

                r = AppStorage.leftRect2;
                r.top = Integer.parseInt(t[4]);
                r.bottom = Integer.parseInt(t[5]);
                r.left = Integer.parseInt(t[6]);
                r.right = Integer.parseInt(t[7]);
            }
        }

        // Same eight-value layout, for rightRect and rightRect2.
        src = AppHelper.getString("controller_right");
        if (src != null && src.length() > 1) {
            String[] t = src.split(",");
            if (t.length == 8) {
                Rect r = AppStorage.rightRect;
                r.top = Integer.parseInt(t[0]);
                r.bottom = Integer.parseInt(t[1]);
                r.left = Integer.parseInt(t[2]);
                r.right = Integer.parseInt(t[3]);

                r = AppStorage.rightRect2;
                r.top = Integer.parseInt(t[4]);
                r.bottom = Integer.parseInt(t[5]);
                r.left = Integer.parseInt(t[6]);
                r.right = Integer.parseInt(t[7]);
            }
        }
        // Same eight-value layout, for okRect and okRect2.
        src = AppHelper.getString("controller_ok");
        if (src != null && src.length() > 1) {
            String[] t = src.split(",");
            if (t.length == 8) {
                Rect r = AppStorage.okRect;
                r.top = Integer.parseInt(t[0]);
                r.bottom = Integer.parseInt(t[1]);
                r.left = Integer.parseInt(t[2]);
                r.right = Integer.parseInt(t[3]);

                r = AppStorage.okRect2;
                r.top = Integer.parseInt(t[4]);
                r.bottom = Integer.parseInt(t[5]);
                r.left = Integer.parseInt(t[6]);
                r.right = Integer.parseInt(t[7]);
            }
        }
        // Same eight-value layout, for cameraRect and cameraRect2.
        src = AppHelper.getString("controller_camera");
        if (src != null && src.length() > 1) {
            String[] t = src.split(",");
            if (t.length == 8) {
                Rect r = AppStorage.cameraRect;
                r.top = Integer.parseInt(t[0]);
                r.bottom = Integer.parseInt(t[1]);
                r.left = Integer.parseInt(t[2]);
                r.right = Integer.parseInt(t[3]);

                r = AppStorage.cameraRect2;
                r.top = Integer.parseInt(t[4]);
                r.bottom = Integer.parseInt(t[5]);
                r.left = Integer.parseInt(t[6]);
                r.right = Integer.parseInt(t[7]);
            }
        }
        DownloadRefreshTask.start(0,null);
        try{
            Intent intent = new Intent(this, AudioPlayer.class);
            // From Android O on, a service must be started with startForegroundService, and the
            // service then has to call startForeground soon after.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        int status1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        // Stored as 1 or 0; onRequestPermissionsResult updates the same fields after a permission
        // prompt.
        PlaybackControls.phoneStateGranted = status1 == PackageManager.PERMISSION_GRANTED ? 1 : 0;
        int status2 = ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        int result = status2 == PackageManager.PERMISSION_GRANTED ? 1 : 0;
        PlaybackControls.audioSettingsGranted = result;

        ViewGroup root = findViewById(R.id.main_root_layout);
        // Walks the top-level children here and recurses through bindTouchListeners, so every
        // nested Button gets the shared listener.
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button) {
                Button btn = (Button) v;
                btn.setOnTouchListener(touchListener);
            } else if (v instanceof ViewGroup) {
                bindTouchListeners((ViewGroup) v);
            }
        }
    }

    @Override
    public final void onResume() {
        // Clears the static article-screen references whenever the main screen is shown again.
        ArticleActivity.surfaceView = null;
        ArticleActivity.instance = null;
        ReaderHelper.articleView = null;
        PlaybackNotifier.firstRun = true;
        super.onResume();
        PlaybackControls.updateButtons();
        // Set again after super.onResume and updateButtons, so it is true when onResume returns
        // whatever those calls did.
        PlaybackNotifier.firstRun = true;
        ReaderHelper.readMode = 0;
        PlaybackControls.showMessageOnUi(null, 0);
        if (PlaybackControls.mainActivity != null) {
            String text = null;
            // A pending play request selects the single-section loop message; otherwise readMode 0
            // and any other value choose between the two auto-play messages.
            if (PlaybackQueue.playRequested) {
                text = "已经调整为单节循环播放。";
            } else {
                text = PlaybackControls.readMode == 0 ? "已经调整为自动播放您学习过的全部音频。" : "已经调整为自动播放本书的全部音频。";
            }
            // showTip passes 0 seconds, so this tip never blocks later ones, but it is dropped
            // while an earlier timed tip is still active.
            PlaybackControls.mainActivity.showTip(text);
        }

    }

    @Override
    public final void onDestroy() {
        // Play counts are saved before stopPlayback tears down playback state.
        PlaybackNotifier.saveTemporaryPlayCounts();
        AppStorage.stopPlayback();
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String tips = null;
        // Request code 1 is the phone-state permission and 2 is audio settings; other codes are
        // ignored.
        switch (requestCode) {
            case 1:
                // 0 is PackageManager.PERMISSION_GRANTED; an empty result, as when the prompt is
                // cancelled, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    PlaybackControls.phoneStateGranted = 1;
                } else {
                    PlaybackControls.phoneStateGranted = 0;
                    tips = "获取电话状态权限不成功。可以于系统配置的设定";
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    PlaybackControls.audioSettingsGranted = 1;
                } else {
                    PlaybackControls.audioSettingsGranted = 0;
                    tips = "获取修改音量权限不成功。可以于系统配置的设定";
                }
                break;
        }
        // A message is shown only on denial, with 3 passed as the second argument.
        if (tips != null) {
            PlaybackControls.showMessageOnUi(tips, 3);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent mt) {
        // When the remote-control dialog handles the touch, its pressed state is reset and the
        // event counts as consumed.
        if (RemoteControlDialog.dispatchTouch(mt, PlaybackControls.playbackListener)) {
            RemoteControlDialog.touchState.pressed = false;
            return true;
        }
        // Returning false lets a button that forwarded the touch go on with its normal click
        // handling.
        return false;
    }

    public final void showTip(String tip) {
        showTipFor(tip, 0);
    }

    public final void showTipFor(String tip, long l) {
        // Example: showTipFor("x", 5) at time t blocks every tip until t + 5000 ms; with l of 0 or
        // less no window is set, and the text still changes if nothing is blocking.
        if (tipsShownUntil < System.currentTimeMillis()) {

            if (l > 0) {
                tipsShownUntil = System.currentTimeMillis() + l * 1000;
            }
            ((TextView) this.findViewById(R.id.tv_main_activity_controller_help_tips)).setText(tip);
        }
    }

    /**
     * Depth-first over nested layouts: Buttons get the shared listener, and other ViewGroups are
     * searched the same way.
     */
    public final void bindTouchListeners(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button) {
                Button btn = (Button) v;
                btn.setOnTouchListener(touchListener);
            } else if (v instanceof ViewGroup) {
                bindTouchListeners((ViewGroup) v);
            }
        }
    }

    /**
     * Sends button touches to the activity's onTouchEvent so that remote-control handling also
     * works over buttons.
     */
    private class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A true result from onTouchEvent consumes the touch, so the button's own click
            // handling doesn't run.
            return MainActivity.this.onTouchEvent(event);
        }

    }

}
