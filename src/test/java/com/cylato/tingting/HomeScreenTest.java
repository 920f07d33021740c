/*
 * Robolectric tests that drive the home screen through startHome and check what it leaves behind:
 * stored strings read through AppHelper, static fields on PlaybackControls, AppStorage,
 * ArticleParser and Styles, dialogs caught by ShadowDialog and intents queued on the activity's
 * shadow. Many results live in static fields, so each test reads them after a fresh start. Tests
 * that change shared statics set them back before they end. ShadowDialog.reset is called between
 * checks so that getLatestDialog shows only dialogs opened after that point.
 */
package com.cylato.tingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.cylato.tingting.activityArticle.ArticleActivity;
import com.cylato.tingting.activityArticlelist.ArticleListActivity;
import com.cylato.tingting.activityMain.MainActivity;
import com.cylato.tingting.audio.AudioPlayer;
import com.cylato.tingting.audio.TingTingBroadcastReceiver;
import com.cylato.tingting.downloadList.DownLoadActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.article.parse.AppHelper;
import app.article.parse.ArticleParser;
import app.article.parse.Styles;
import app.core.AppStorage;
import app.playback.PlayState;
import app.playback.PlaybackControls;
import app.playback.PlaybackQueue;
import app.settings.AboutDialog;
import app.settings.MessageDialog;
import app.settings.SettingsDialog;

public class HomeScreenTest extends AppTestBase {

    /**
     * Reads the text now on the controller help line; tests use it to see which tip won.
     */
    private static String tip(MainActivity home) {
        return ((TextView) home.findViewById(R.id.tv_main_activity_controller_help_tips)).getText().toString();
    }

    /**
     * Takes the next queued start intent off the shadow and resolves its component to a class. It
     * returns null when nothing was started, so a test can compare classes directly.
     */
    private static Class<?> nextStarted(MainActivity home) throws Exception {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void privacyDialogShowsUntilAgreed() {
        startHome();
        // On a first start the privacy MessageDialog is already showing.
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof MessageDialog && first.isShowing());
        first.findViewById(R.id.privacy_button_agree).performClick();
        assertEquals("1", AppHelper.getString("agree_privacy_key"));

        // Without this reset, getLatestDialog would still return the first dialog, and the null
        // check after the restart could not pass.
        ShadowDialog.reset();
        startHome();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void declinedPrivacyComesBackNextStart() {
        startHome();
        // Disagreeing stores nothing under agree_privacy_key, so the dialog is offered again on
        // the next start.
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_button_disagree).performClick();
        assertNull(AppHelper.getString("agree_privacy_key"));
        ShadowDialog.reset();
        startHome();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
    }

    @Test
    public void storedSettingsReachTheirFieldsAndMissingOnesKeepDefaults() {
        startHome();
        // The key is absent here, which shows that a missing setting keeps its default.
        assertNull(AppHelper.getString("play_video_mode"));
        AppHelper.putString("play_video_mode", "1");
        AppHelper.putString("key_play_background_control", "1");
        AppHelper.putString("controller_up", "10,20,30,40,50,60,70,80");
        AppHelper.putString("controller_down", "1,2,3");
        // readMode is set to 5 before the restart to prove that starting resets it to 0.
        PlaybackControls.readMode = 5;

        startHome();
        assertEquals(1, ArticleParser.segmentStep);
        assertEquals(1, PlaybackControls.backgroundControl);
        assertEquals(0, PlaybackControls.readMode);
        // Each group of four numbers becomes a Rect(third, first, fourth, second): "10,20,30,40"
        // gives (30,10,40,20) and "50,60,70,80" gives (70,50,80,60). The three values in
        // controller_down are too few, so downRect stays empty.
        assertEquals(new Rect(30, 10, 40, 20), AppStorage.upRect);
        assertEquals(new Rect(70, 50, 80, 60), AppStorage.upRect2);
        assertEquals(new Rect(), AppStorage.downRect);
    }

    @Test
    public void userCodeIsMadeOnceAndGivesTheTag() {
        startHome();
        String code = AppHelper.getString("user_code_key_name");
        // The user code is six digits, copied to Styles.defaultCode, and Styles.tag is computeTag
        // of it.
        assertTrue(code.matches("\\d{6}"));
        assertEquals(code, Styles.defaultCode);
        assertEquals(AppHelper.computeTag(code), Styles.tag);

        // A second start keeps the stored code, so a code is only made when none is stored.
        startHome();
        assertEquals(code, AppHelper.getString("user_code_key_name"));
        assertEquals(AppHelper.computeTag(code), Styles.tag);
    }

    @Test
    public void homeButtonsOpenTheirScreensAndDialogs() throws Exception {
        MainActivity home = startHome().get();
        // Each click's intent is taken off the queue by nextStarted, so every assertion sees only
        // that click's activity.
        home.findViewById(R.id.main_t_0_1_article_list).performClick();
        assertEquals(ArticleListActivity.class, nextStarted(home));
        home.findViewById(R.id.main_t_3_1_download_button).performClick();
        assertEquals(DownLoadActivity.class, nextStarted(home));
        home.findViewById(R.id.main_top_about).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);
        // The reset makes the next assertion prove that the second about button opens its own
        // AboutDialog.
        ShadowDialog.reset();
        home.findViewById(R.id.main_button_about).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);
        home.findViewById(R.id.main_tutton_setting).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SettingsDialog);

        // The book title opens ArticleActivity and passes PlaybackControls.currentPath as the
        // fileName extra.
        PlaybackControls.currentPath = "/data/d/B1/lesson1.ttx";
        home.findViewById(R.id.tv_main_activity_controller_book_title_content).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("/data/d/B1/lesson1.ttx", opened.getStringExtra("fileName"));
    }

    @Test
    public void recentArticleOpensTheLastReadOne() throws Exception {
        MainActivity home = startHome().get();
        File article = new File(AppStorage.dataSubDir, "B1/lesson1.ttx");
        article.getParentFile().mkdirs();
        article.createNewFile();
        // recent_article_xml_file holds the path that the recent-article button passes on as
        // fileName.
        AppHelper.putString("recent_article_xml_file", article.getAbsolutePath());
        home.findViewById(R.id.main_t_0_0_recent_article).performClick();
        assertEquals(article.getAbsolutePath(), shadowOf(home).getNextStartedActivity().getStringExtra("fileName"));
    }

    @Test
    public void tipLineShowsPlayModeAndHoldsTimedTips() {
        MainActivity home = startHome().get();
        assertEquals("已经调整为自动播放您学习过的全部音频。", tip(home));

        long now = System.currentTimeMillis();
        // A timed tip holds the line for its seconds: tipsShownUntil lands about now + 3000 ms,
        // and a plain showTip before then is dropped. Moving tipsShownUntil into the past lets the
        // next plain tip through.
        home.showTipFor("timed", 3);
        home.showTip("later");
        assertEquals("timed", tip(home));
        assertTrue(Math.abs(home.tipsShownUntil - (now + 3000)) < 500);
        home.tipsShownUntil = now - 1;
        home.showTip("later");
        assertEquals("later", tip(home));

        // Result -1 denies READ_PHONE_STATE. The looper is idled so that a tip posted to the main
        // thread is shown before it is read.
        home.onRequestPermissionsResult(1, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{-1});
        ShadowLooper.idleMainLooper();
        assertEquals(0, PlaybackControls.phoneStateGranted);
        assertTrue(tip(home).startsWith("获取电话状态权限不成功"));
    }

    @Test
    public void leavingSavesPlayCountsAndStopsAndTheNextStartResets() {
        ActivityController<MainActivity> home = startHome();
        // A played sentence entry at position 2 is saved as its new-word count when the screen is
        // paused, stopped and destroyed, and leaving also sets playbackStopped.
        PlayState skipped = new PlayState();
        skipped.path = "s_B1_lesson1_0_1.mp3";
        skipped.played = true;
        skipped.position = 2;
        ArticleParser.bookEntries.put(skipped.path, skipped);
        PlaybackQueue.playlist.add("/d/B1/lesson1.ttx");
        ArticleParser.currentFilePath = "/d/B1/lesson1.ttx";
        home.pause().stop().destroy();
        assertEquals(2, AppHelper.countNewWords(skipped.path));
        assertTrue(AppStorage.playbackStopped);

        // The next start clears the stop flag, the playlist and the current file, and has a live
        // autoPlayThread.
        startHome();
        assertFalse(AppStorage.playbackStopped);
        assertTrue(PlaybackQueue.playlist.isEmpty());
        assertEquals("", ArticleParser.currentFilePath);
        assertTrue(AudioPlayer.autoPlayThread.isAlive());
    }

    @Test
    public void buttonTouchClicksUnlessTheRemoteTakesIt() {
        MainActivity home = startHome().get();
        Button settings = home.findViewById(R.id.main_tutton_setting);
        // A down and an up at (5,5), 10 ms apart, count as a click and open the settings dialog.
        settings.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        settings.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SettingsDialog);

        ShadowDialog.reset();
        // Once a TingTingBroadcastReceiver exists and both up rectangles cover the touch point,
        // the same touch opens no dialog. The rectangles are emptied after the check because they
        // are static and would change later tests.
        new TingTingBroadcastReceiver();
        AppStorage.upRect.set(0, 0, 100, 100);
        AppStorage.upRect2.set(0, 0, 100, 100);
        settings.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        settings.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        AppStorage.upRect.setEmpty();
        AppStorage.upRect2.setEmpty();
    }
}
