/*
 * Opens one article file for reading and listening. onCreate picks the file (the "fileName" intent
 * extra, then ArticleParser.currentFilePath, then the stored recent file, then the first playlist
 * entry). It loads the saved per-article and per-folder settings from tb_read_state into
 * ArticleParser statics, shows and saves the listen mode, wires the playback buttons, refreshes
 * the playlist and bumps a counter in article_view_config. Much of the state is static and shared
 * with other classes. instance and surfaceView are the link that refreshSurfaceView needs, and
 * onBackPressed clears them. refreshSurfaceView sizes the surface view from topContentWidth and
 * topContentHeight, which are set outside this class.
 */
package com.cylato.tingting.activityArticle;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;

import com.cylato.tingting.R;
import com.cylato.tingting.activityMain.MainActivity;
import com.cylato.tingting.audio.AudioPlayer;

import compat.ActionBarState;
import compat.BaseActivity;

import java.io.File;
import java.util.List;

import articlecontrols.LayoutListener;
import articlecontrols.PreviousClickListener;
import articlecontrols.NextClickListener;
import articlecontrols.StartStopClickListener;
import articlecontrols.ShortSameMp3ClickListener;
import articlecontrols.ListenModeClickListener;
import articlecontrols.TouchListener;

import app.playback.BookConfig;
import app.playback.PlaybackControls;
import app.playback.PlaybackQueue;
import app.playback2.PlaybackNotifier;
import app.article.parse.AppHelper;
import app.article.parse.ArticleParser;
import app.article.parse.ReaderHelper;

public class ArticleActivity extends BaseActivity {

    /**
     * Path of the open article. It is also the key of the article's rows in tb_read_state and
     * article_view_config.
     */
    public static String xmlFileName = "";

    /**
     * Both stay null until onCreate assigns them and are cleared again in onBackPressed. While
     * either is null, refreshSurfaceView does nothing.
     */
    public static SurfaceView surfaceView;
    public static ArticleActivity instance;

    /**
     * Replaced in onCreate with a value computed from the screen density and used as the upper
     * bound of the surface view's width.
     */
    public static int desiredWidthDp = 160;
    public static int topContentHeight = 0; // m_article_top_content height
    public static int topContentWidth = 0;

    public static int oldSucceededWidth = 0; // 修改前的 width
    public static long lastResizeTime = 0; // 下次允许调整大小的时间

    /**
     * Makes two lookups. The row keyed by the article path gives the listen mode, and the row
     * keyed by its parent folder path gives parseGeneration and sentenceStep. The method must run
     * after xmlFileName is set.
     */
    public static void loadBookConfig() {
        Log.d(
                "ArticleActivity",
                "readOldConfigFromDb_s: " + String.format("m_xml_file_name:%s", xmlFileName)
        );

        // The article's own row keeps the listen mode it was last read in.
        BookConfig articleConfig = ReaderHelper.queryReadRecord(xmlFileName);
        if (articleConfig != null) {
            ArticleParser.listenMode = articleConfig.listenMode;
        }

        // The folder row is keyed by the parent folder's absolute path, so all articles in one
        // folder share these two values.
        BookConfig xmlBookConfig = ReaderHelper.queryReadRecord(new File(xmlFileName).getParentFile().getAbsolutePath());
        // A readState below 1 counts as unset, and the default of 2 is used.
        if (xmlBookConfig != null && xmlBookConfig.readState >= 1) {
            ArticleParser.parseGeneration = xmlBookConfig.readState;
            Log.d(
                    "ArticleActivity",
                    "readOldConfigFromDb_s: " +
                            String.format("使用xmlBookConfig,m_article_repeat_time:%d", ArticleParser.parseGeneration)
            );
        } else {
            ArticleParser.parseGeneration = 2;
            Log.d(
                    "ArticleActivity",
                    "readOldConfigFromDb_s: " +
                            String.format("没有用xmlBookConfig, defaut m_article_repeat_time:%d", ArticleParser.parseGeneration)
            );
        }
        // A printMode of -1 or less counts as unset. It then falls back to the stored setting,
        // or to 1 when that is missing or not an integer.
        if (xmlBookConfig != null && xmlBookConfig.printMode > -1) { // 每次新打开文件时优先使用 之前记录的
            ArticleParser.sentenceStep = xmlBookConfig.printMode;
        } else {
            try {
                // Used only when the folder row has no printMode.
                String pStr = AppHelper.getString("print_mode_translation_key_name");
                ArticleParser.sentenceStep = Integer.parseInt(pStr);
            } catch (Exception e) {
                ArticleParser.sentenceStep = 1;
            }
        }
    }

    /**
     * Any negative mode becomes 2. A mode missing from the switch below, such as 3, leaves newText
     * null.
     */
    public final void setListenMode(int mode) {
        if (mode < 0) {
            ArticleParser.listenMode = 2;
        } else {
            ArticleParser.listenMode = mode;
        }
        String newText = null;
        Button modeButton = findViewById(R.id.btn_activity_article_lisen_mode);
        switch (ArticleParser.listenMode) {
            case 0: {
                newText = "生字";
                break;
            }
            case 1: {
                newText = "短语";
                break;
            }
            case 2: {
                newText = "句子";
                break;
            }
            case 4: {
                newText = "文章";
                break;
            }
            case 10: {
                newText = "翻译";
                break;
            }
            case 11: {
                newText = "语法";
                break;
            }
        }
        modeButton.setText(newText);
        modeButton.invalidate();
        // Modes 10 and 11 are shown but not saved, so the next open of this article starts in the
        // last mode that was saved.
        if (ArticleParser.listenMode != 11 && ArticleParser.listenMode != 10) {

            String fastPlayFile = xmlFileName;

            // Writes the mode to the article's row, inserting the row with file_path and
            // listen_mode when none exists, or else updating only listen_mode.
            BookConfig config = ReaderHelper.queryReadRecord(fastPlayFile);
            if (config == null) {

                ContentValues values = new ContentValues();
                values.put("file_path", fastPlayFile);
                values.put("listen_mode", ArticleParser.listenMode);
                ReaderHelper.getDatabase().insert("tb_read_state", null, values);
            } else {
                ContentValues values = new ContentValues();
                values.put("listen_mode", ArticleParser.listenMode);
                String[] strArr2 = {fastPlayFile};
                ReaderHelper.getDatabase().update("tb_read_state", values, "file_path=?", strArr2);
            }
        }
        // Passing false clears oldSucceededWidth, so the size is applied again for the new mode.
        ArticleActivity.refreshSurfaceView(false);
    }

    /* 根据布局调整 surface view 的尺寸 */
    public static void refreshSurfaceView(boolean isAction) {
        // Reads the top content size recorded elsewhere. A false isAction marks a forced refresh,
        // which always applies the size once a width is known.
        int w = topContentWidth;
        int h = topContentHeight;
        if (!isAction) {
            oldSucceededWidth = 0;
        }
        Log.d(
                "load_draw_article",
                "ArticleActiviy refreshVedioView enter...w=" + w + ", h=" + h
        );
        if (instance == null || surfaceView == null) {
            Log.d(
                    "load_draw_article",
                    "ArticleActiviy refreshVedioView m_articleActivity==null || m_article_surface_view==null , return"
            );
            return;
        } else if (ArticleParser.listenMode != 2 || !ArticleParser.hasAudio || ArticleParser.segmentStep != 1) {
            View lv_article_surface_view = instance.findViewById(R.id.article_surface_view);
            ViewGroup.LayoutParams linearParams = (ViewGroup.LayoutParams) lv_article_surface_view.getLayoutParams();

            if (linearParams.height != 0) {
                linearParams.height = 0;
                Log.d(
                        "load_draw_article",
                        "refreshVedioView: height=0, width0, desiredWidthDp=" + desiredWidthDp
                );
                lv_article_surface_view.setLayoutParams(linearParams);
                ArticleParser.currentIndex = 0;
            }
            return;
        }

        SurfaceView article_surface_view = (SurfaceView) instance.findViewById(R.id.article_surface_view);

        // When the static still points at an older view, that view is hidden and removed from
        // article_top_linear, the play tasks are reset, and the static takes this layout's view.
        if (surfaceView != article_surface_view) {
            Log.d(
                    "load_draw_article",
                    "refreshVedioViewLayouted:SurfaceView changed "
            );
            surfaceView.setVisibility(View.GONE);
            surfaceView.invalidate();
            ((ViewGroup) instance.findViewById(R.id.article_top_linear)).removeView(surfaceView);
            surfaceView = null;
            AudioPlayer.resetPlayTasks();
            surfaceView = article_surface_view;
        }

        // A width of 0 means the top content has not been laid out yet, so nothing changes and a
        // later call has to retry.
        if (w == 0) {
            Log.d(
                    "load_draw_article",
                    "refreshVedioView: parentWidth==0 return"
            );
        } else {
            int newHeight;
            // Example: width 1080 and desiredWidthDp 944 give w 944 and newHeight (int)(944*0.57)
            // = 538. With topContentHeight 1600, hh is (1600-100)/2 = 750, so 538 is kept.
            if (w > desiredWidthDp) {
                w = desiredWidthDp;
            }
            newHeight = (int) (w * 0.57);

            int hh = topContentHeight;
            if (hh != 0) {
                hh = hh - 100;
                hh = hh / 2;
            }

            // Example: topContentHeight 1000 gives hh 450, so newHeight becomes 450 and w becomes
            // 450*16/9 = 800. With topContentHeight 0, hh stays 0 and both sizes become 0.
            if (newHeight > hh) { // 高度较大
                newHeight = hh;
                w = hh * 16 / 9;
            }
            ViewGroup.LayoutParams linearParams = (ViewGroup.LayoutParams) surfaceView.getLayoutParams();

            // Action calls with an unchanged size stop here. Forced calls always go on to the
            // checks below.
            if (linearParams.width != w || newHeight != linearParams.height || !isAction) {

                // A top width that differs from the last forced one is applied at once. Only
                // forced calls record the width, so action calls keep landing here until a forced
                // call runs.
                if (oldSucceededWidth != topContentWidth) {
                    if (!isAction) {
                        oldSucceededWidth = topContentWidth;
                    }
                    Log.d(
                            "load_draw_article",
                            "refreshVedioView: m_old_succeeded_width != m_article_top_content_width" + " height=" + newHeight + ", width" + w + ", desiredWidthDp=" + desiredWidthDp

                                    + ", old  layoutParams.width=" + linearParams.width
                    );

                    linearParams.height = newHeight;
                    linearParams.width = w;
                } else if (isAction && w < linearParams.width && System.currentTimeMillis() >= lastResizeTime) {
                    lastResizeTime = System.currentTimeMillis() + 1200L;

                    Log.d(
                            "load_draw_article",
                            "refreshVedioView: height=" + newHeight + ", width" + w + ", desiredWidthDp=" + desiredWidthDp

                                    + ", old  layoutParams.width=" + linearParams.width
                    );

                    linearParams.height = newHeight;
                    linearParams.width = w;

                } else {
                    return;
                }
                Log.d(
                        "load_draw_article",
                        "ArticleActiviy refreshVedioView changeing newHeight=" + newHeight + ", parentWidth=" + w
                );
                surfaceView.setLayoutParams(linearParams);
                // currentIndex is 1 after a size is applied and 0 after the view is collapsed
                // above.
                ArticleParser.currentIndex = 1;
                Log.d(
                        "load_draw_article",
                        "ArticleActiviy refreshVedioView changed "
                );
            }
        }
    }

    /**
     * Steps autoPlayIndex back by two, then keeps stepping back to the nearest index whose
     * playedFlags entry is set. The loop stops at -1 or at 256 and above. Playback is then reset
     * and a restart is flagged.
     */
    public static void rewindAutoPlay() {
        if (ArticleParser.listenMode == 0) {
            AudioPlayer.autoPlayIndex -= 2;
            // The bound check comes before the array access. playedFlags must have at least 256
            // entries.
            while (AudioPlayer.autoPlayIndex >= 0 && AudioPlayer.autoPlayIndex < 256
                    && !AudioPlayer.playedFlags[AudioPlayer.autoPlayIndex]) {
                AudioPlayer.autoPlayIndex--;
            }
        } else {
            AudioPlayer.autoPlayIndex -= 2;
            while (AudioPlayer.autoPlayIndex >= 0 && AudioPlayer.autoPlayIndex < 256
                    && !AudioPlayer.playedFlags[AudioPlayer.autoPlayIndex]) {
                AudioPlayer.autoPlayIndex--;
            }
        }
        AudioPlayer.resetPlayTasks();
        AudioPlayer.runOnce = true;
    }

    /**
     * Clearing the statics makes later refreshSurfaceView calls return early and drops the links
     * to this activity and its view.
     */
    @Override
    public final void onBackPressed() {
        surfaceView = null;
        instance = null;
        ReaderHelper.articleView = null;
        PlaybackNotifier.firstRun = true;

        // getAppTasks returns this app's own tasks. If none has MainActivity at its base, back
        // starts MainActivity and finishes this screen instead of leaving the app.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
        boolean found = false;
        for (int i = 0; i < appTasks.size(); ++i) {
            ActivityManager.RecentTaskInfo taskInfo = appTasks.get(i).getTaskInfo();
            if (taskInfo.baseActivity.getClassName().equals(MainActivity.class.getName())) {
                found = true;
                break;
            }
        }
        if (found) {
            super.onBackPressed();
        } else {

            Intent launchMainIntent = new Intent(this, MainActivity.class);
            startActivity(launchMainIntent);

            ArticleActivity.this.finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // readMode is set before super.onCreate runs.
        if (getActionBarState() != null) {
            ActionBarState state = (ActionBarState) getActionBarState();
            if (!state.initialized) {
                state.initialized = true;
                state.applyState(false);
            }
        }
        ReaderHelper.readMode = 1;
        super.onCreate(savedInstanceState);
        // instance is set before the layout exists, so a refresh in this window finds no views to
        // work on.
        ArticleActivity.instance = this;
        setContentView(R.layout.activity_article);
        ArticleView articleView = findViewById(R.id.article_view);

        Bundle extras = getIntent().getExtras();
        String fileName = "";
        if (extras == null) {
            try {
                fileName = ArticleParser.currentFilePath;
                // A name shorter than two characters counts as missing. If the playlist is empty,
                // get(0) throws, the catch keeps the short name, and the check below finishes the
                // activity.
                if (fileName == null || fileName.length() < 2) {
                    try {
                        String recentName = AppHelper.getString("recent_article_xml_file");
                        if (recentName != null && new File(recentName).exists()) {
                            fileName = recentName;
                        } else {
                            PlaybackQueue.refreshPlaylist();
                            fileName = PlaybackQueue.playlist.get(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            fileName = extras.getString("fileName");
        }

        // Without a usable file name the activity closes before any listener or setting is
        // touched.
        if (fileName == null || fileName.length() < 2) {
            ArticleActivity.this.finish();
            return;
        } else {

            articleView.setOnTouchListener(new TouchListener(this));
            ReaderHelper.currentFile = fileName;
            AppHelper.putString("recent_article_xml_file", fileName);
            ArticleActivity.xmlFileName = fileName;
        }

        // This must follow the assignment of xmlFileName above, because both lookups are keyed by
        // it.
        loadBookConfig();

        // This saves the loaded mode back and refreshes the surface view. It runs before
        // surfaceView is assigned a few lines below.
        this.setListenMode(ArticleParser.listenMode);

        Button listen_mode_btn = this.findViewById(R.id.btn_activity_article_lisen_mode);
        listen_mode_btn.setOnClickListener(new ListenModeClickListener(this));

        ArticleActivity.surfaceView = this.findViewById(R.id.article_surface_view);

        ((Button) findViewById(R.id.btn_article_activity_start_stop)).setOnClickListener(new StartStopClickListener());

        ((Button) findViewById(R.id.btn_article_active_next_play)).setOnClickListener(new NextClickListener());
        ((Button) findViewById(R.id.btn_article_active_back_pre)).setOnClickListener(new PreviousClickListener());
        ((Button) findViewById(R.id.btn_article_active_back_short_same_mp3)).setOnClickListener(new ShortSameMp3ClickListener());

        // The playlist is rebuilt for the current listen mode.
        PlaybackQueue.needsDirRefresh = true;
        PlaybackQueue.playMode = ArticleParser.listenMode;
        PlaybackQueue.refreshPlaylist();

        MainActivity playlistActivity = PlaybackQueue.mainActivity;
        if (playlistActivity != null) {
            try {
                // Failures while clearing the playlist screen's tip are ignored.
                playlistActivity.showTipFor("", 0L);
            } catch (Exception e) {
            }
        }
        PlaybackControls.updateButtons();

        updateStartStopButton();

        // Keeps a per-article counter as text. A stored "4" becomes "5". A missing or non-numeric
        // value fails to parse, so "0" is stored.
        int tempInt2 = 0;
        String xmlFile = ArticleActivity.xmlFileName;
        String str4 = AppHelper.getConfigValue(xmlFile);
        try {
            tempInt2 = Integer.parseInt(str4);
            tempInt2++;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String tempStr = xmlFile;
        String str5 = tempInt2 + "";
        // Inserts a row when the article has no config value yet, and otherwise updates
        // config_str.
        if (tempStr != null && tempStr.length() != 0) {
            if (AppHelper.getConfigValue(tempStr) == null) {
                try {
                    SQLiteDatabase articleViewConfig_database = ReaderHelper.getDatabase();
                    ContentValues values = new ContentValues();
                    values.put("config", tempStr);
                    values.put("config_str", str5);
                    articleViewConfig_database.insert("article_view_config", null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                SQLiteDatabase articleViewConfig_database = ReaderHelper.getDatabase();
                ContentValues values = new ContentValues();
                values.put("config_str", str5);
                String[] strArr2 = {tempStr};
                articleViewConfig_database.update("article_view_config", values, "  config=? ", strArr2);
            }
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // density*160 is the screen's dots per inch. For density 2.0 this gives 320*7.5/2.54,
        // which is about 944.
        ArticleActivity.desiredWidthDp = (int) ((metrics.density * 160.0f) * 7.5f / 2.54f);

        // Reset until ArticleView.onSizeChanged records the real width.
        ArticleView.viewWidth = 160;
        final View topContentView = findViewById(R.id.article_top_content);
        ViewTreeObserver viewTreeObserver = topContentView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new LayoutListener(topContentView));
        PlaybackNotifier.firstRun = true;

        // The screen stays on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public final void updateStartStopButton() {
        // The keys' timer thread calls this too; the views change on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateStartStopButton();
                }
            });
            return;
        }
        // Runs only on the UI thread, after the hop above. The colour and the text follow
        // AudioPlayer.paused, and the other playback buttons are refreshed afterwards.
        Button startStopButton = (Button) findViewById(R.id.btn_article_activity_start_stop);
        String buttonText;
        if (AudioPlayer.paused) {
            startStopButton.setBackgroundColor(Color.parseColor("#2196F3"));
            buttonText = "||";
        } else {
            startStopButton.setBackgroundColor(Color.parseColor("#4CAF50"));
            buttonText = ">";
        }
        startStopButton.setText(buttonText);
        PlaybackControls.updateButtons();
    }

    /**
     * The path travels as the "fileName" extra, which onCreate checks before any other source.
     */
    public static void openArticle(String fileName, BaseActivity activity) {
        Intent readIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        readIntent.setClass(activity, ArticleActivity.class);
        readIntent.putExtras(bundle);
        activity.startActivity(readIntent);
    }
}
