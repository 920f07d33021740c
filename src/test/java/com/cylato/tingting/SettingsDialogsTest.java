/*
 * Opens the settings dialog from the home screen, changes its spinners and checks the results in
 * three places: static fields, strings stored through AppHelper, and a fresh home screen started
 * afterwards. It also covers the permission dialog opened by items that need a runtime permission.
 * The remote-control setup dialog is checked as it records press and end zones for six controls
 * into AppStorage and into stored strings. The about dialog is checked too. openSettings, select
 * and shown are the helpers every test builds on. defaults resets the statics these tests change,
 * since they outlive a test in the process.
 */
package com.cylato.tingting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylato.tingting.activityMain.MainActivity;
import com.cylato.tingting.audio.AudioPlayer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.article.parse.AppHelper;
import app.article.parse.ArticleParser;
import app.core.AppStorage;
import app.playback.PlaybackControls;
import app.settings.PermissionDialog;
import app.settings.RemoteControlDialog;

public class SettingsDialogsTest extends AppTestBase {

    /**
     * The order that shown reports and that picked lists. applied follows the same order but skips
     * the sixth entry, the sleep timer.
     */
    private static final int[] SPINNERS = {R.id.settings_spinner_difficulty, R.id.settings_spinner_new_word_mode,
            R.id.settings_spinner_next_chapter, R.id.settings_spinner_print_words, R.id.settings_spinner_repeat_mode,
            R.id.settings_spinner_sleep_timer, R.id.settings_spinner_stop_music, R.id.settings_spinner_video_mode,
            R.id.settings_spinner_background_control};

    private static Rect[] zones() {
        // A new array on each call but the same Rect objects, so setEmpty on its entries clears
        // AppStorage's zones.
        return new Rect[]{AppStorage.upRect, AppStorage.upRect2, AppStorage.downRect, AppStorage.downRect2, AppStorage.leftRect,
                AppStorage.leftRect2, AppStorage.rightRect, AppStorage.rightRect2, AppStorage.okRect, AppStorage.okRect2,
                AppStorage.cameraRect, AppStorage.cameraRect2};
    }

    /** Back to what a start keeps when nothing is stored, for the tests that follow in this process. */
    @After
    public void defaults() {
        for (Rect zone : zones()) zone.setEmpty();
        ArticleParser.frequentWordLimit = 500;
        ArticleParser.isFirstLoad = true;
        AudioPlayer.lastSeekTime = -1;
    }

    private static Dialog openSettings(MainActivity home) {
        // Runs the looper so the dialog is built and shown. Callers rely on the newest dialog
        // being the settings dialog.
        home.findViewById(R.id.main_tutton_setting).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** A pick from the list: one callback, as on a device (Robolectric's setSelection(int) adds a second). */
    private static void select(Dialog settings, int spinner, int position) {
        ((Spinner) settings.findViewById(spinner)).setSelection(position, true);
        // The listener's posted work, including any dialog it opens, finishes before the caller
        // checks.
        ShadowLooper.idleMainLooper();
    }

    private static int[] shown(Dialog settings) {
        int[] positions = new int[SPINNERS.length];
        // One selected position per spinner, in SPINNERS order, for comparing with picked.
        for (int i = 0; i < SPINNERS.length; i++) positions[i] = ((Spinner) settings.findViewById(SPINNERS[i])).getSelectedItemPosition();
        return positions;
    }

    /** What the app runs with: the fields each listener sets, in spinner order (the sleep timer has none). */
    private static String applied() {
        // Joined into one string so a single assertEquals covers all eight fields. For example,
        // the picks in the first test give "1000 2 1 true 3 1 1 1".
        return ArticleParser.frequentWordLimit + " " + ArticleParser.sentenceCount + " " + PlaybackControls.readMode + " "
                + ArticleParser.isFirstLoad + " " + ArticleParser.phraseCount + " " + PlaybackControls.stopMusicAuto + " "
                + ArticleParser.segmentStep + " " + PlaybackControls.backgroundControl;
    }

    @Test
    public void settingsShowStoreAndApplyEachValueAndAreBackAfterARestart() throws Exception {
        // Granting both permissions first lets the stop-music and background-control picks apply
        // without the permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        ArticleParser.frequentWordLimit = 500; // the two settings a start keeps when none is stored
        ArticleParser.isFirstLoad = false;
        MainActivity home = startHome().get();
        Dialog settings = openSettings(home);
        // With nothing stored, difficulty and new-word mode show item 1 and every other spinner
        // shows item 0.
        assertArrayEquals(new int[]{1, 1, 0, 0, 0, 0, 0, 0, 0}, shown(settings));
        screenshot(settings.getWindow().getDecorView(), "settings_dialog");

        int[] picked = {2, 2, 1, 1, 3, 1, 1, 1, 1};
        // Difficulty item 2 is expected to apply the limit 1000, and the other spinners apply
        // their own position numbers. Sleep-timer item 1 sets a deadline 600000 ms ahead, checked
        // within 5000 ms.
        for (int i = 0; i < SPINNERS.length; i++) select(settings, SPINNERS[i], picked[i]);
        assertEquals("1000 2 1 true 3 1 1 1", applied());
        assertEquals(600000, AudioPlayer.lastSeekTime - System.currentTimeMillis(), 5000);
        String[] keys = {"difficult_frn_key_key_name", "print_new_word_mode", "next_chapter_click_mode", "print_words_class_key_name",
                "play_repeat_time_mode_count", "key_stop_music_auto", "play_video_mode", "key_play_background_control"};
        String[] stored = {"1000", "2", "1", "1", "3", "1", "1", "1"};
        // Each value except the sleep timer's is stored as a string under its key. The key doubles
        // as the failure message.
        for (int i = 0; i < keys.length; i++) assertEquals(keys[i], stored[i], AppHelper.getString(keys[i]));

        settings.findViewById(R.id.settings_button_close).performClick();
        assertFalse(settings.isShowing());
        // The reopened dialog shows every pick again except the sleep timer, which shows 0
        // although its deadline is set.
        picked[5] = 0; // the sleep time is not stored; its timer runs on
        assertArrayEquals(picked, shown(openSettings(home)));

        // The two statics are reset before a fresh start, so matching values afterwards must come
        // from storage.
        ArticleParser.frequentWordLimit = 500;
        ArticleParser.isFirstLoad = false;
        home = startHome().get();
        assertEquals("1000 2 1 true 3 1 1 1", applied());
        assertArrayEquals(picked, shown(openSettings(home)));
    }

    @Test
    public void settingsItemsFollowTheirListenersRules() {
        MainActivity home = startHome().get();
        // 1234 matches no item in the difficulty list.
        ArticleParser.frequentWordLimit = 1234;
        AudioPlayer.lastSeekTime = System.currentTimeMillis() + 60000;
        Dialog settings = openSettings(home);
        // A limit no item gives shows the 1/500 item; opening leaves a running sleep timer alone.
        assertEquals("1/500", ((Spinner) settings.findViewById(R.id.settings_spinner_difficulty)).getSelectedItem());
        assertEquals(1234, ArticleParser.frequentWordLimit);
        assertTrue(AudioPlayer.lastSeekTime > 0);
        // Picking item 3 and then item 0 shows that 0 clears the timer back to -1.
        select(settings, R.id.settings_spinner_sleep_timer, 3);
        select(settings, R.id.settings_spinner_sleep_timer, 0);
        assertEquals(-1, AudioPlayer.lastSeekTime);

        // The follow-mode item toggles its own setting and keeps the stored control mode.
        select(settings, R.id.settings_spinner_background_control, 3);
        assertEquals("1", AppHelper.getString("play_follow_mode"));
        assertEquals(1, PlaybackControls.followMode);
        assertEquals(0, PlaybackControls.backgroundControl);
        assertNull(AppHelper.getString("key_play_background_control"));
    }

    @Test
    public void permissionDialogRequestsWithTheListenersCodeAndTheAnswerIsHandled() {
        MainActivity home = startHome().get();
        Dialog settings = openSettings(home);
        // Without READ_PHONE_STATE granted, stop-music item 1 opens a PermissionDialog in place of
        // the settings dialog.
        select(settings, R.id.settings_spinner_stop_music, 1);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof PermissionDialog && ask.isShowing() && !settings.isShowing());
        assertEquals(home.getString(R.string.dialog_permission_phone_state), ((TextView) ask.findViewById(R.id.permission_text)).getText().toString());
        ask.findViewById(R.id.permission_button_confirm).performClick();
        PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The stop-music listener asks with request code 1.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED; for request code 1 the activity is expected to
        // set phoneStateGranted to 1.
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0});
        assertEquals(1, PlaybackControls.phoneStateGranted);

        // Background-control item 1 goes through the same dialog and asks for
        // MODIFY_AUDIO_SETTINGS with code 2.
        select(openSettings(home), R.id.settings_spinner_background_control, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_button_confirm).performClick();
        request = shadowOf(home).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS}, request.requestedPermissions);
        // -1 is PERMISSION_DENIED. audioSettingsGranted stays 0, and the home screen's help tip is
        // expected to begin with the refusal text.
        home.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{-1});
        ShadowLooper.idleMainLooper();
        assertEquals(0, PlaybackControls.audioSettingsGranted);
        String tip = ((TextView) home.findViewById(R.id.tv_main_activity_controller_help_tips)).getText().toString();
        assertTrue(tip, tip.startsWith("获取修改音量权限不成功"));
    }

    @Test
    public void remoteSetupRecordsAPressAndAnEndZoneForEachControlAndClosesOnlyByQuit() throws Exception {
        MainActivity home = startHome().get();
        Dialog settings = openSettings(home);
        // Background-control item 2 opens the remote-control setup dialog in place of the settings
        // dialog.
        select(settings, R.id.settings_spinner_background_control, 2);
        Dialog remote = ShadowDialog.getLatestDialog();
        assertTrue(remote instanceof RemoteControlDialog && !settings.isShowing());
        screenshot(remote.getWindow().getDecorView(), "remote_control_dialog");

        // Touches go to the dialog's content root, which records the press and release points.
        View root = ((ViewGroup) remote.findViewById(android.R.id.content)).getChildAt(0);
        int[] controls = {R.id.mix_control_up, R.id.mix_control_down, R.id.mix_control_left, R.id.mix_control_right, R.id.mix_control_ok, R.id.mix_control_cameral};
        String[] keys = {"controller_up", "controller_down", "controller_left", "controller_right", "controller_ok", "controller_camera"};
        for (int i = 0; i < controls.length; i++) {
            int y = 100 + 40 * i;
            // Clicking a control picks it, so the next press and release pair is recorded for that
            // control.
            remote.findViewById(controls[i]).performClick();
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
            // Released at x 200.6, the stored end zone is still 196 to 204, so the fraction is
            // dropped before the 8 px zone is built. For the first row, y 100, the stored string
            // is "96,104,96,104,96,104,196,204".
            root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 200.6f, y, 0));
            // Top, bottom, left, right of the press zone, then of the end zone: 8 px around each point.
            assertEquals((y - 4) + "," + (y + 4) + ",96,104," + (y - 4) + "," + (y + 4) + ",196,204", AppHelper.getString(keys[i]));
        }
        // With no control picked, a press and release in a control's zones lights its button.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 140, 0));
        // y 140 is row 1, so the press at (100, 140) and the release at (200, 140) fall in the
        // down control's zones.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 200, 140, 0));
        assertEquals(Color.parseColor("#300080"), ((ColorDrawable) remote.findViewById(R.id.mix_control_down).getBackground()).getColor());

        // Neither dismiss nor cancel closes this dialog.
        remote.dismiss();
        remote.cancel();
        assertTrue(remote.isShowing());
        remote.findViewById(R.id.mix_control_ok_quit).performClick();
        assertFalse(remote.isShowing());

        // The zones are cleared so that what a new start shows must come from the stored strings.
        // The up press zone comes back as (96, 96, 104, 104), and the camera end zone at y 300 as
        // (196, 296, 204, 304).
        for (Rect zone : zones()) zone.setEmpty();
        startHome();
        assertEquals(new Rect(96, 96, 104, 104), AppStorage.upRect);
        assertEquals(new Rect(196, 296, 204, 304), AppStorage.cameraRect2);
    }

    @Test
    public void aboutShowsTheAppsNameAndVersionAndCloses() {
        MainActivity home = startHome().get();
        home.findViewById(R.id.main_top_about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        ArrayList<View> name = new ArrayList<>();
        // Collects every view whose text contains the app name; exactly one is expected.
        about.getWindow().getDecorView().findViewsWithText(name, home.getString(R.string.app_name), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, name.size());
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        about.findViewById(R.id.about_button_close).performClick();
        assertFalse(about.isShowing());
    }
}
