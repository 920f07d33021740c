/*
 * Drives the audio service's broadcast receiver the way a device would and checks what the player
 * then does. The inputs are media-button keys, volume-change and screen on/off broadcasts,
 * phone-state changes, and swipes across recorded remote-control zones. Each test calls start
 * first, which opens the home screen, creates the AudioPlayer service and can begin sentence
 * listening on the sample book. send and key then deliver broadcasts through that service and run
 * the main looper before anything is asserted. Playback moves on through asynchronous completions,
 * so most checks poll with waitFor. All the state under test is static, so keysOff puts it back
 * after every test.
 */
package com.cylato.tingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.cylato.tingting.activityMain.MainActivity;
import com.cylato.tingting.audio.AudioPlayer;
import com.cylato.tingting.audio.TingTingBroadcastReceiver;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.article.parse.ArticleParser;
import app.core.AppStorage;
import app.playback.PlayState;
import app.playback.PlaybackControls;
import app.playback.PlaybackQueue;

public class MediaKeysTest extends AppTestBase {
    /**
     * Created in start; every broadcast is sent through it, so it reaches the receiver the service
     * registered.
     */
    private AudioPlayer service;
    /**
     * Started in start; playButton reads its start/stop button.
     */
    private MainActivity home;

    /**
     * Static fields outlive a test in the same process. A remote zone left set would let a later
     * test's touches count as gestures, and a control mode left on would turn its volume steps
     * into presses.
     */
    @After
    public void keysOff() {
        for (Rect zone : new Rect[]{AppStorage.upRect, AppStorage.upRect2, AppStorage.downRect, AppStorage.downRect2, AppStorage.leftRect, AppStorage.leftRect2,
                AppStorage.rightRect, AppStorage.rightRect2, AppStorage.okRect, AppStorage.okRect2, AppStorage.cameraRect, AppStorage.cameraRect2}) zone.setEmpty();
        PlaybackControls.followMode = PlaybackControls.backgroundControl = PlaybackControls.audioSettingsGranted = 0;
        TingTingBroadcastReceiver.screenOff = false;
        TingTingBroadcastReceiver.oldVolume = TingTingBroadcastReceiver.lastVolume = -1;
        // -1 is the value the sleep-timer test expects once no timer is running.
        AudioPlayer.lastSeekTime = -1;
        ArticleParser.currentIndex = 0;
        ArticleParser.hasAudio = false;
        ArticleParser.segmentStep = 0; // as a start leaves it with no video setting stored
    }

    /**
     * Polls up to 100 times, 50 ms apart, which is about five seconds. Queued main-looper work
     * runs between checks so that posted callbacks can make the condition true. The final
     * assertTrue fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean playing(String item) {
        // A null current task, before anything has started, counts as not playing instead of
        // throwing. A task that has stopped also counts as not playing.
        return AudioPlayer.currentTask != null && item.equals(AudioPlayer.currentTask.currentName) && !AudioPlayer.currentTask.isStopped;
    }

    /** The home screen with the audio service, which registers the receiver; with the sample book it listens to sentences. */
    private void start(boolean listen, int itemMillis) throws Exception {
        home = startHome().get();
        // Runs onStartCommand with flags 0 and start id 1 on a freshly created service.
        service = Robolectric.buildService(AudioPlayer.class).create().startCommand(0, 1).get();
        // A device hands a media key to the manifest's receiver alone; Robolectric also registered that one at start, so
        // each key would reach two receivers and count as a double press. The service's receiver takes the keys here.
        for (ShadowApplication.Wrapper w : shadowOf(home.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver != TingTingBroadcastReceiver.instance) w.context.unregisterReceiver(w.broadcastReceiver);
        }
        // Without listen, the test starts with nothing playing, for checks that need no audio.
        if (!listen) return;
        installSampleBook();
        // Every MediaPlayer source reports itemMillis as its duration, so each test picks how long
        // a sentence lasts. 1000 ms lets items end quickly in the double-press test; 5000 ms keeps
        // one item current while keys arrive.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(itemMillis, 0));
        home.findViewById(R.id.main_t_2_1_listen_sentence).performClick();
        // Listening begins on the first sentence file; the tests then step to s_B1_lesson1_0_1.mp3
        // and back.
        waitFor(() -> playing("s_B1_lesson1_0_0.mp3"));
    }

    private void send(Intent intent) {
        service.sendBroadcast(intent);
        // Without idling, the broadcast would still sit in the queue when the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private void key(int code) {
        // A media key arrives as ACTION_MEDIA_BUTTON carrying a KeyEvent. Only the key-up event is
        // sent, with no matching key-down.
        send(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, code)));
    }

    private String playButton() {
        // The tests read ">" on this button as stopped and "||" as playing.
        return ((Button) home.findViewById(R.id.btn_main_activity_start_stop)).getText().toString();
    }

    @Test
    public void mediaKeyPlaysOrPausesAndADoublePressMarksTheItemKnown() throws Exception {
        start(true, 1000);
        PlaybackControls.followMode = 1; // follow mode (settings: 切换跟读模式)
        PlayState item = AudioPlayer.currentWordCount;
        // Two presses in a row count as a double press. The test expects the word-count state to
        // end at position 3 with played set, and playback to move on to the next sentence.
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        waitFor(() -> playing("s_B1_lesson1_0_1.mp3"));
        assertEquals(3, item.position);
        assertTrue(item.played);

        // A single press in follow mode is expected to stop: paused goes false, the button shows
        // ">" and the task is stopped.
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // The sentence playing ends its current pass, then nothing more plays.
        waitFor(() -> !AudioPlayer.paused && ">".equals(playButton()) && AudioPlayer.currentTask.isStopped);
        // A second single press resumes the same sentence, with paused true and the button showing
        // "||".
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        waitFor(() -> AudioPlayer.paused && "||".equals(playButton()) && playing("s_B1_lesson1_0_1.mp3"));
    }

    @Test
    public void outsideFollowModePlayPauseGoesOnAndPreviousGoesBackOrALittleBack() throws Exception {
        start(true, 5000);
        // Outside follow mode, a single play/pause moves on to the next sentence instead of
        // stopping.
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        waitFor(() -> playing("s_B1_lesson1_0_1.mp3"));
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        waitFor(() -> playing("s_B1_lesson1_0_0.mp3"));

        // The first sentence's completedDuration before the double previous. The test expects this
        // value to grow while that sentence stays current, so the two presses replay within the
        // item instead of leaving it.
        long end = AudioPlayer.currentTask.completedDuration;
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        waitFor(() -> AudioPlayer.currentTask.completedDuration > end);
        assertTrue(playing("s_B1_lesson1_0_0.mp3"));
    }

    @Test
    public void aKeyWhoseActionFailsLeavesTheNextKeyCounted() throws Exception {
        start(true, 5000);
        PlaybackControls.followMode = 1; // follow mode
        // Back from an article opened from the list leaves reading mode on with no article screen.
        openArticle(lesson1()).onBackPressed();
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // The count returning to 0 shows that the failed press was not kept, so a later key starts
        // a fresh count.
        waitFor(() -> TingTingBroadcastReceiver.pressCount == 0);
    }

    @Test
    public void withBackgroundControlVolumeStepsOnALockedScreenGoBackOrOn() throws Exception {
        start(true, 5000);
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        Intent volumeChanged = new Intent("android.media.VOLUME_CHANGED_ACTION");
        int level = 7;
        // The stream starts at 7. Later steps are judged against this, and the test expects the
        // volume to be put back to it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
        // Volume steps are tested on a screen the receiver has seen go off.
        send(new Intent(Intent.ACTION_SCREEN_OFF));

        // Background control off: a volume step stays a volume step.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, level - 1, 0);
        // With backgroundControl and audioSettingsGranted at 0, the drop from 7 to 6 counts no
        // press.
        send(volumeChanged);
        assertEquals(0, TingTingBroadcastReceiver.pressCount);

        PlaybackControls.backgroundControl = 1;
        PlaybackControls.audioSettingsGranted = 1;
        // Both flags are now on, and the volume is still 6, one step down. The same broadcast
        // moves on to the next sentence and restores 7.
        send(volumeChanged);
        waitFor(() -> playing("s_B1_lesson1_0_1.mp3"));
        assertEquals(level, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A step up to 8 is expected to go back to the first sentence and again return the volume
        // to 7.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, level + 1, 0);
        send(volumeChanged);
        waitFor(() -> playing("s_B1_lesson1_0_0.mp3") && audio.getStreamVolume(AudioManager.STREAM_MUSIC) == level);

        // Three steps in one window are a real volume change, kept to one step.
        for (int step = 1; step <= 3; step++) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, level + step, 0);
            send(volumeChanged);
        }
        waitFor(() -> TingTingBroadcastReceiver.pressCount == 0);
        assertEquals(level + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(playing("s_B1_lesson1_0_0.mp3"));
    }

    @Test
    public void aRingingPhoneOrTheSleepTimerStopsPlayback() throws Exception {
        start(true, 5000);
        Intent phone = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // An IDLE phone state leaves playback as it was: paused stays true, which the tests pair
        // with playing.
        send(phone.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertTrue(AudioPlayer.paused);
        // putExtra on the same intent replaces EXTRA_STATE with RINGING. The test expects paused
        // to go false and the current task to stop.
        send(phone.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertFalse(AudioPlayer.paused);
        waitFor(() -> AudioPlayer.currentTask.isStopped);

        // The start/stop button restarts playback, and it resumes at the next sentence.
        home.findViewById(R.id.btn_main_activity_start_stop).performClick();
        waitFor(() -> playing("s_B1_lesson1_0_1.mp3"));
        // The sleep timer's deadline, as the settings set it; elapsedTime = 0: the service's next 5-second check is due.
        AudioPlayer.lastSeekTime = System.currentTimeMillis() + 60000;
        AudioPlayer.elapsedTime = 0;
        // elapsedTime rising above 0 shows that the check ran. With the deadline a minute away,
        // playback goes on and the wake lock stays held.
        waitFor(() -> AudioPlayer.elapsedTime > 0);
        assertTrue(AudioPlayer.paused && AudioPlayer.wakeLock.isHeld());
        // A deadline of now is due at the next check. The test expects playback to stop,
        // lastSeekTime to reset to -1 and the wake lock to be released.
        AudioPlayer.lastSeekTime = System.currentTimeMillis();
        AudioPlayer.elapsedTime = 0;
        waitFor(() -> !AudioPlayer.paused && ">".equals(playButton()));
        assertEquals(-1, AudioPlayer.lastSeekTime);
        assertFalse(AudioPlayer.wakeLock.isHeld());
    }

    @Test
    public void screenOffDuringVideoStepsBackToAudioAndScreenOnStepsBackForVideo() throws Exception {
        start(false, 0);
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        // Values before screen off. The test expects screen off to lower autoPlayIndex by one,
        // from 3 to 2, to reset currentIndex to 0 and to set screenOff.
        AudioPlayer.autoPlayIndex = 3;
        ArticleParser.currentIndex = 1;
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(2, AudioPlayer.autoPlayIndex);
        assertEquals(0, ArticleParser.currentIndex);
        assertTrue(TingTingBroadcastReceiver.screenOff);

        // With audio present and segmentStep 0, screen on leaves autoPlayIndex at 2.
        ArticleParser.hasAudio = true;
        ArticleParser.segmentStep = 0;
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(2, AudioPlayer.autoPlayIndex);
        // With segmentStep 1, screen on lowers autoPlayIndex from 2 to 1 and clears screenOff. It
        // also stores the stream volume set just before, 4, in oldVolume.
        ArticleParser.segmentStep = 1;
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(1, AudioPlayer.autoPlayIndex);
        assertFalse(TingTingBroadcastReceiver.screenOff);
        assertEquals(4, TingTingBroadcastReceiver.oldVolume);
    }

    /** An 8 px zone around (x, y), as the remote-control dialog records a press or a release. */
    private static void zone(Rect rect, int x, int y) {
        // The centre stays on the point. For example, (100, 100) gives left 96, top 96, right 104
        // and bottom 104, so swipe's centerX and centerY land back on the recorded point.
        rect.set(x - 4, y - 4, x + 4, y + 4);
    }

    /**
     * Sends ACTION_DOWN at the centre of from, then ACTION_UP 10 ms later at the centre of to. The
     * result is whether the view consumed the up event.
     */
    private static boolean swipe(View button, Rect from, Rect to) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from.centerX(), from.centerY(), 0));
        return button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, to.centerX(), to.centerY(), 0));
    }

    /**
     * Lays out the six controls in rows 40 px apart starting at y 100, with each press zone at x
     * 100 and each end zone at x 200. For example, the camera pair, index 5, sits at y 300.
     */
    private void remoteZones() {
        Rect[][] zones = {{AppStorage.upRect, AppStorage.upRect2}, {AppStorage.downRect, AppStorage.downRect2}, {AppStorage.leftRect, AppStorage.leftRect2},
                {AppStorage.rightRect, AppStorage.rightRect2}, {AppStorage.okRect, AppStorage.okRect2}, {AppStorage.cameraRect, AppStorage.cameraRect2}};
        for (int i = 0; i < zones.length; i++) {
            zone(zones[i][0], 100, 100 + 40 * i);
            zone(zones[i][1], 200, 100 + 40 * i);
        }
    }

    @Test
    public void aGestureFromAZoneToItsEndZoneWorksThePlayer() throws Exception {
        start(true, 5000);
        remoteZones();
        View tile = home.findViewById(R.id.main_t_1_0_listen_vacabulary);
        // A down swipe moves on to the next sentence, an up swipe goes back, and a camera swipe
        // stops playback.
        assertTrue(swipe(tile, AppStorage.downRect, AppStorage.downRect2));
        waitFor(() -> playing("s_B1_lesson1_0_1.mp3"));
        assertTrue(swipe(tile, AppStorage.upRect, AppStorage.upRect2));
        waitFor(() -> playing("s_B1_lesson1_0_0.mp3"));
        assertTrue(swipe(tile, AppStorage.cameraRect, AppStorage.cameraRect2));
        waitFor(() -> !AudioPlayer.paused && ">".equals(playButton()));
        // The tile under the gestures never took them as clicks.
        assertEquals(2, PlaybackQueue.playMode);
    }

    @Test
    public void aReleaseOutsideTheEndZoneLeavesTheTouchToTheButton() throws Exception {
        start(false, 0);
        remoteZones();
        View tile = home.findViewById(R.id.main_t_1_0_listen_vacabulary);
        // playMode is set to 2 so that a change shows the tile handled the touch itself.
        PlaybackQueue.playMode = 2;
        // The press starts in the up zone but is released in the down control's end zone, so it
        // matches no control's pair.
        swipe(tile, AppStorage.upRect, AppStorage.downRect2);
        // Runs the click the view posted; the test expects it to set playMode to 0 while counting
        // no press.
        ShadowLooper.idleMainLooper();
        assertEquals(0, PlaybackQueue.playMode);
        assertEquals(0, TingTingBroadcastReceiver.pressCount);
    }
}
