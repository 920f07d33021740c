/*
 * Calibrates a remote whose keys arrive as screen touches, and lets the user test the result.
 * Tapping one of the six control buttons stores its view id in settingId and paints it black. The
 * next press and release anywhere in the dialog are then written into that control's AppStorage
 * areas and saved, and settingId returns to -1. With no control chosen, handleTouch passes events
 * to dispatchTouch with a listener that highlights the button of whichever control the gesture
 * matched. Both paths keep their progress in the static touchState, so a press and its release
 * must pass through the same path.
 */
package app.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import app.article.parse.TouchState;
import app.core.AppStorage;

import com.cylato.tingting.R;
import com.cylato.tingting.activityMain.MainActivity;

/**
 * Calibration dialog for a remote control. Each of six controls has a start area (press) and an
 * end area (release), held in AppStorage: upRect/upRect2, downRect/downRect2, leftRect/leftRect2,
 * rightRect/rightRect2, okRect/okRect2, cameraRect/cameraRect2.
 */
public final class RemoteControlDialog extends android.app.AlertDialog {
    /**
     * The button fields stay null until onCreate looks them up, so resetButtonColors and the
     * listener callbacks must not run before onCreate.
     */
    public Button cameraButton;

    /**
     * Shared by every instance and by any other caller of dispatchTouch. A press sets flags here
     * that the matching release reads, and the recording path keeps its press and release points
     * here too.
     */
    public static final TouchState touchState = new TouchState();

    public Button downButton;
    public Button leftButton;
    /**
     * Test-mode callback. Each control resets all buttons and then paints its own in
     * highlightColor, so one button at a time shows the last match.
     */
    public PlaybackCallback listener;

    /**
     * Colour for a control matched in test mode, distinct from the base colour set by
     * resetButtonColors and from the black of a button chosen for recording.
     */
    public int highlightColor;

    /**
     * View id of the button chosen for recording, or -1 when none is. handleTouch treats any value
     * of 1 or more as recording mode.
     */
    public int settingId;

    public Button okButton;

    public Button rightButton;

    public Button upButton;

    public RemoteControlDialog(MainActivity activity) {
        // Theme 0 asks AlertDialog for its default theme.
        super(activity, 0);
        this.upButton = null;
        this.downButton = null;
        this.leftButton = null;
        this.rightButton = null;
        this.okButton = null;
        this.cameraButton = null;
        this.highlightColor = Color.parseColor("#300080");
        this.listener = new PlaybackCallback() {
            @Override
            public final void onLeft() {
                RemoteControlDialog.this.resetButtonColors();
                RemoteControlDialog.this.leftButton.setBackgroundColor(RemoteControlDialog.this.highlightColor);
            }

            @Override
            public final void onUp() {
                RemoteControlDialog.this.resetButtonColors();
                RemoteControlDialog.this.upButton.setBackgroundColor(RemoteControlDialog.this.highlightColor);
            }

            @Override
            public final void onRight() {
                RemoteControlDialog.this.resetButtonColors();
                RemoteControlDialog.this.rightButton.setBackgroundColor(RemoteControlDialog.this.highlightColor);
            }

            @Override
            public final void onOk() {
                RemoteControlDialog.this.resetButtonColors();
                RemoteControlDialog.this.okButton.setBackgroundColor(RemoteControlDialog.this.highlightColor);
            }

            @Override
            public final void onDown() {
                RemoteControlDialog.this.resetButtonColors();
                RemoteControlDialog.this.downButton.setBackgroundColor(RemoteControlDialog.this.highlightColor);
            }

            @Override
            public final void onCamera() {
                RemoteControlDialog.this.resetButtonColors();
                RemoteControlDialog.this.cameraButton.setBackgroundColor(RemoteControlDialog.this.highlightColor);
            }
        };
        // Starts in test mode, with no control chosen.
        this.settingId = -1;
        // The layout is only handed to setView here, so the button lookups wait until onCreate,
        // after the dialog installs its content.
        setView(getLayoutInflater().inflate(R.layout.dialog_control_mix_setting, null));
    }

    // Matches a press/release pair against the calibrated start and end areas and fires the control.
    public static boolean dispatchTouch(MotionEvent motionEvent, PlaybackCallback playbackCallback) {
        // Multi-touch events are ignored and not consumed.
        if (motionEvent.getPointerCount() > 1) {
            return false;
        }
        // Raw screen coordinates are stored on every event, whatever its action, so areas are
        // compared in screen space rather than in view space.
        TouchState state = touchState;
        state.touchX = motionEvent.getRawX();
        state.touchY = motionEvent.getRawY();
        int action = motionEvent.getAction();
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Any other action, such as a move, returns
        // false and only updates the stored point.
        if (action != 0) {
            if (action == 1) {
                Log.d("remote_controller", " ACTION_UP ");
                float upX = state.touchX;
                float upY = state.touchY;
                // Release checks run in the order up, down, left, right, camera, ok, and the first
                // match wins. A control matches only if its flag was set on the press and the
                // release lies strictly inside its end area. For example, a press in upRect sets
                // flung and a release in upRect2 then fires onUp, while the same release after a
                // press elsewhere fires nothing.
                if (state.flung && upX > AppStorage.upRect2.left && upX < AppStorage.upRect2.right && upY > AppStorage.upRect2.top && upY < AppStorage.upRect2.bottom) {
                    Log.d("remote_controller", "enter checkTouch  touch_old.isController m_c_up_start ");
                    // After resetFlags, pressed (hit) and the matched control's flag are set again,
                    // so exactly one callback below can fire.
                    state.resetFlags();
                    state.pressed = true;
                    state.flung = true;
                } else if (state.longPressed && upX > AppStorage.downRect2.left && upX < AppStorage.downRect2.right && upY > AppStorage.downRect2.top && upY < AppStorage.downRect2.bottom) {
                    Log.d("remote_controller", "enter checkTouch  touch_old.isController m_c_down_start");
                    state.resetFlags();
                    state.pressed = true;
                    state.longPressed = true;
                } else if (state.selecting && upX > AppStorage.leftRect2.left && upX < AppStorage.leftRect2.right && upY > AppStorage.leftRect2.top && upY < AppStorage.leftRect2.bottom) {
                    Log.d("remote_controller", "enter checkTouch  touch_old.isController m_c_left_start");
                    state.resetFlags();
                    state.pressed = true;
                    state.selecting = true;
                } else if (state.doubleTapped && upX > AppStorage.rightRect2.left && upX < AppStorage.rightRect2.right && upY > AppStorage.rightRect2.top && upY < AppStorage.rightRect2.bottom) {
                    Log.d("remote_controller", "enter checkTouch  touch_old.isController m_c_right_start");
                    state.resetFlags();
                    state.pressed = true;
                    state.doubleTapped = true;
                } else if (state.scrolled && upX > AppStorage.cameraRect2.left && upX < AppStorage.cameraRect2.right && upY > AppStorage.cameraRect2.top && upY < AppStorage.cameraRect2.bottom) {
                    Log.d("remote_controller", "enter checkTouch  touch_old.isController m_camera_start");
                    state.resetFlags();
                    state.pressed = true;
                    state.scrolled = true;
                } else if (state.moved && upX > AppStorage.okRect2.left && upX < AppStorage.okRect2.right && upY > AppStorage.okRect2.top && upY < AppStorage.okRect2.bottom) {
                    Log.d("remote_controller", "enter checkTouch  touch_old.isController m_c_ok_start ");
                    state.resetFlags();
                    state.pressed = true;
                    state.moved = true;
                }
                // Callbacks are tried up, down, left, right, ok, camera. Only one flag is left
                // after a match, so this order does not change which one fires. A null callback
                // still consumes the release.
                if (state.pressed) {
                    if (state.pressed) {
                        if (playbackCallback != null) {
                            if (state.flung) {
                                Log.d("remote_controller", "enter onUp  ");
                                playbackCallback.onUp();
                            } else if (state.longPressed) {
                                Log.d("remote_controller", "enter onDown  ");
                                playbackCallback.onDown();
                            } else if (state.selecting) {
                                Log.d("remote_controller", "enter onLeft  ");
                                playbackCallback.onLeft();
                            } else if (state.doubleTapped) {
                                Log.d("remote_controller", "enter onRight  ");
                                playbackCallback.onRight();
                            } else if (state.moved) {
                                Log.d("remote_controller", "enter onOk  ");
                                playbackCallback.onOk();
                            } else if (state.scrolled) {
                                Log.d("remote_controller", "enter onCamera  ");
                                playbackCallback.onCamera();
                            }
                        }
                        return true;
                    }
                    return true;
                }
                // Reached only when no end area matched, so pressed is false and the release is
                // not consumed.
                return state.pressed;
            }
            return false;
        }
        Log.d("remote_controller", " ACTION_DOWN ");
        // A press starts a new gesture: flags from the previous one are cleared first, then each
        // control whose start area strictly contains the press gets its flag.
        state.resetFlags();
        float downX = state.touchX;
        float downY = state.touchY;
        // These tests are independent, so overlapping start areas can mark several controls at
        // once. The release check order then decides between them.
        if (downX > AppStorage.upRect.left && downX < AppStorage.upRect.right && downY > AppStorage.upRect.top && downY < AppStorage.upRect.bottom) {
            Log.d("remote_controller", "enter checkTouch touch_old.m_c_up_start = true;");
            state.flung = true;
        }
        if (downX > AppStorage.downRect.left && downX < AppStorage.downRect.right && downY > AppStorage.downRect.top && downY < AppStorage.downRect.bottom) {
            Log.d("remote_controller", "enter checkTouch touch_old.m_c_down_start = true;");
            state.longPressed = true;
        }
        if (downX > AppStorage.leftRect.left && downX < AppStorage.leftRect.right && downY > AppStorage.leftRect.top && downY < AppStorage.leftRect.bottom) {
            Log.d("remote_controller", "enter checkTouch  touch_old.m_c_left_start = true");
            state.selecting = true;
        }
        if (downX > AppStorage.rightRect.left && downX < AppStorage.rightRect.right && downY > AppStorage.rightRect.top && downY < AppStorage.rightRect.bottom) {
            Log.d("remote_controller", "enter checkTouch   touch_old.m_c_right_start = true; ");
            state.doubleTapped = true;
        }
        if (downX > AppStorage.cameraRect.left && downX < AppStorage.cameraRect.right && downY > AppStorage.cameraRect.top && downY < AppStorage.cameraRect.bottom) {
            Log.d("remote_controller", "enter checkTouch touch_old.m_camera_start = true");
            state.scrolled = true;
        }
        if (downX > AppStorage.okRect.left && downX < AppStorage.okRect.right && downY > AppStorage.okRect.top && downY < AppStorage.okRect.bottom) {
            Log.d("remote_controller", "enter checkTouch    touch_old.m_c_ok_start = true");
            state.moved = true;
        }
        // A press never consumes the event, so the touched view can still handle it, for example
        // as part of a click.
        return false;
    }

    /**
     * Left empty, so dismiss() on this dialog does nothing. The quit button closes it through
     * super.dismiss().
     */
    @Override
    public final void dismiss() {
    }

    // With a control selected, the next press and release are stored as its start and end areas.
    public final boolean handleTouch(MotionEvent motionEvent) {
        String str;
        int result;
        try {
            // Multi-touch is dropped before any shared state changes.
            if (motionEvent.getPointerCount() > 1) {
                return false;
            }
            // A settingId below 1 means no control is being recorded, so the event goes to
            // dispatchTouch for testing.
            if (this.settingId < 1) {
                Log.d("remote_controller", "enter checkTouch");
                if (dispatchTouch(motionEvent, this.listener)) {
                    // After a match, pressed is cleared so the shared state does not keep
                    // reporting the hit.
                    touchState.pressed = false;
                    return true;
                }
            } else {
                Log.d("remote_controller", "enter checkTouch switch this.setting_id=" + this.settingId);
                int action = motionEvent.getAction();
                // In recording mode a press stores its point in offsetX and offsetY and sets
                // redrawPending, which the release branch requires.
                if (action == 0) {
                    TouchState state = touchState;
                    state.redrawPending = true;
                    state.offsetX = motionEvent.getRawX();
                    state.offsetY = motionEvent.getRawY();
                    // settingId holds a view id, so this test passes for any chosen button. An id
                    // that matches no case reaches default and changes nothing.
                    if (this.settingId > 1 && state.redrawPending) {
                        resetButtonColors();
                        // The start area changes in AppStorage at once but reaches saveRects only
                        // on the matching release, so a press with no release leaves an unsaved
                        // change in memory.
                        switch (this.settingId) {
                            case R.id.mix_control_cameral:
                                // Each area is an 8-pixel square centred on the truncated point. A
                                // press at (120.6, 300.2) gives left 116, right 124, top 296 and
                                // bottom 304, and dispatchTouch's strict tests then accept 116 < x
                                // < 124 and 296 < y < 304.
                                AppStorage.cameraRect.top = ((int) state.offsetY) - 4;
                                AppStorage.cameraRect.bottom = ((int) state.offsetY) + 4;
                                AppStorage.cameraRect.left = ((int) state.offsetX) - 4;
                                AppStorage.cameraRect.right = ((int) state.offsetX) + 4;
                                str = " set ApplicationGlobal.m_camera_start";
                                Log.d("remote_controller", str);
                                break;
                            case R.id.mix_control_down:
                                AppStorage.downRect.top = ((int) state.offsetY) - 4;
                                AppStorage.downRect.bottom = ((int) state.offsetY) + 4;
                                AppStorage.downRect.left = ((int) state.offsetX) - 4;
                                AppStorage.downRect.right = ((int) state.offsetX) + 4;
                                str = " set ApplicationGlobal.m_c_down_start";
                                Log.d("remote_controller", str);
                                break;
                            case R.id.mix_control_left:
                                AppStorage.leftRect.top = ((int) state.offsetY) - 4;
                                AppStorage.leftRect.bottom = ((int) state.offsetY) + 4;
                                AppStorage.leftRect.left = ((int) state.offsetX) - 4;
                                AppStorage.leftRect.right = ((int) state.offsetX) + 4;
                                str = " set ApplicationGlobal.m_c_left_start";
                                Log.d("remote_controller", str);
                                break;
                            case R.id.mix_control_ok:
                                AppStorage.okRect.top = ((int) state.offsetY) - 4;
                                AppStorage.okRect.bottom = ((int) state.offsetY) + 4;
                                AppStorage.okRect.left = ((int) state.offsetX) - 4;
                                AppStorage.okRect.right = ((int) state.offsetX) + 4;
                                str = " set ApplicationGlobal.m_c_ok_start";
                                Log.d("remote_controller", str);
                                break;
                            case R.id.mix_control_right:
                                AppStorage.rightRect.top = ((int) state.offsetY) - 4;
                                AppStorage.rightRect.bottom = ((int) state.offsetY) + 4;
                                AppStorage.rightRect.left = ((int) state.offsetX) - 4;
                                AppStorage.rightRect.right = ((int) state.offsetX) + 4;
                                str = " set ApplicationGlobal.m_c_right_start";
                                Log.d("remote_controller", str);
                                break;
                            case R.id.mix_control_up:
                                AppStorage.upRect.top = ((int) state.offsetY) - 4;
                                AppStorage.upRect.bottom = ((int) state.offsetY) + 4;
                                AppStorage.upRect.left = ((int) state.offsetX) - 4;
                                AppStorage.upRect.right = ((int) state.offsetX) + 4;
                                str = " set ApplicationGlobal.m_c_up_start";
                                Log.d("remote_controller", str);
                                break;
                            default:
                                break;
                        }
                    }
                } else if (action == 1) {
                    TouchState state = touchState;
                    // The release point goes into touchX and touchY, kept apart from the press
                    // point in offsetX and offsetY.
                    state.touchX = motionEvent.getRawX();
                    state.touchY = motionEvent.getRawY();
                    // The end area is written only when redrawPending is set, which the
                    // recording-mode press does.
                    if (this.settingId > 1 && state.redrawPending) {
                        resetButtonColors();
                        switch (this.settingId) {
                            case R.id.mix_control_cameral:
                                Log.d("remote_controller", " set ApplicationGlobal.m_camera_end");
                                AppStorage.cameraRect2.top = ((int) state.touchY) - 4;
                                AppStorage.cameraRect2.bottom = ((int) state.touchY) + 4;
                                AppStorage.cameraRect2.left = ((int) state.touchX) - 4;
                                AppStorage.cameraRect2.right = ((int) state.touchX) + 4;
                                // saveRects receives the control's start and end areas together
                                // under a per-control key, so each save writes the full pair. The
                                // other cases repeat this with their own areas and keys.
                                AppStorage.saveRects(AppStorage.cameraRect, AppStorage.cameraRect2, "controller_camera");
                                break;
                            case R.id.mix_control_down:
                                AppStorage.downRect2.top = ((int) state.touchY) - 4;
                                AppStorage.downRect2.bottom = ((int) state.touchY) + 4;
                                AppStorage.downRect2.left = ((int) state.touchX) - 4;
                                AppStorage.downRect2.right = ((int) state.touchX) + 4;
                                AppStorage.saveRects(AppStorage.downRect, AppStorage.downRect2, "controller_down");
                                str = " set ApplicationGlobal.m_c_down_end";
                                Log.d("remote_controller", str);
                                break;
                            case R.id.mix_control_left:
                                AppStorage.leftRect2.top = ((int) state.touchY) - 4;
                                AppStorage.leftRect2.bottom = ((int) state.touchY) + 4;
                                AppStorage.leftRect2.left = ((int) state.touchX) - 4;
                                AppStorage.leftRect2.right = ((int) state.touchX) + 4;
                                AppStorage.saveRects(AppStorage.leftRect, AppStorage.leftRect2, "controller_left");
                                str = " set ApplicationGlobal.m_c_left_end";
                                Log.d("remote_controller", str);
                                break;
                            case R.id.mix_control_ok:
                                Log.d("remote_controller", " set ApplicationGlobal.m_c_ok_end");
                                AppStorage.okRect2.top = ((int) state.touchY) - 4;
                                AppStorage.okRect2.bottom = ((int) state.touchY) + 4;
                                AppStorage.okRect2.left = ((int) state.touchX) - 4;
                                AppStorage.okRect2.right = ((int) state.touchX) + 4;
                                AppStorage.saveRects(AppStorage.okRect, AppStorage.okRect2, "controller_ok");
                                break;
                            case R.id.mix_control_right:
                                Log.d("remote_controller", " set ApplicationGlobal.m_c_right_end");
                                AppStorage.rightRect2.top = ((int) state.touchY) - 4;
                                AppStorage.rightRect2.bottom = ((int) state.touchY) + 4;
                                AppStorage.rightRect2.left = ((int) state.touchX) - 4;
                                AppStorage.rightRect2.right = ((int) state.touchX) + 4;
                                AppStorage.saveRects(AppStorage.rightRect, AppStorage.rightRect2, "controller_right");
                                break;
                            case R.id.mix_control_up:
                                AppStorage.upRect2.top = ((int) state.touchY) - 4;
                                AppStorage.upRect2.bottom = ((int) state.touchY) + 4;
                                AppStorage.upRect2.left = ((int) state.touchX) - 4;
                                AppStorage.upRect2.right = ((int) state.touchX) + 4;
                                AppStorage.saveRects(AppStorage.upRect, AppStorage.upRect2, "controller_up");
                                str = " set ApplicationGlobal.m_c_up_end";
                                Log.d("remote_controller", str);
                                break;
                            default:
                                break;
                        }
                    }
                    // Any release ends recording and is consumed, even one whose id matched no
                    // case.
                    this.settingId = -1;
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception is printed, and the event falls through to the return below instead of
            // propagating.
            e.printStackTrace();
        }
        // Reached when nothing returned earlier. Returns true while a control is still being
        // recorded, such as on the press, on moves, or after an exception. Returns false in test
        // mode when dispatchTouch matched nothing.
        if (this.settingId >= 1) {
            result = 1;
        } else {
            result = 0;
        }
        return result != 0 ? true : false;
    }

    public final void resetButtonColors() {
        // Base colour for all six controls when none is highlighted or chosen.
        int parseColor = Color.parseColor("#800080");
        this.upButton.setBackgroundColor(parseColor);
        this.downButton.setBackgroundColor(parseColor);
        this.leftButton.setBackgroundColor(parseColor);
        this.rightButton.setBackgroundColor(parseColor);
        this.okButton.setBackgroundColor(parseColor);
        this.cameraButton.setBackgroundColor(parseColor);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Touches on the dialog's root view, the first child of the window's content frame, go to
        // handleTouch.
        View childAt = ((ViewGroup) ((ViewGroup) getWindow().getDecorView()).findViewById(android.R.id.content)).getChildAt(0);
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // The return value decides whether the touched view still handles the event
                // itself. While recording it is true, so button clicks do not fire and a tap on
                // any button, the quit button included, becomes the calibration gesture.
                return RemoteControlDialog.this.handleTouch(motionEvent);
            }
        };
        childAt.setOnTouchListener(touchListener);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RemoteControlDialog.this.resetButtonColors();
                // Clicks happen only when handleTouch leaves the release unconsumed, which is test
                // mode with no control matched. The clicked button is painted black and its id
                // becomes settingId, which starts recording.
                Button button = (Button) RemoteControlDialog.this.findViewById(view.getId());
                if (button != null) {
                    button.setBackgroundColor(ContextCompat.getColor(RemoteControlDialog.this.getContext(), R.color.black));
                    RemoteControlDialog.this.settingId = view.getId();
                }
            }
        };
        // Lookups run after super.onCreate, once the inflated layout is installed.
        this.upButton = (Button) findViewById(R.id.mix_control_up);
        this.downButton = (Button) findViewById(R.id.mix_control_down);
        this.leftButton = (Button) findViewById(R.id.mix_control_left);
        this.rightButton = (Button) findViewById(R.id.mix_control_right);
        this.okButton = (Button) findViewById(R.id.mix_control_ok);
        this.cameraButton = (Button) findViewById(R.id.mix_control_cameral);
        this.upButton.setOnClickListener(clickListener);
        this.downButton.setOnClickListener(clickListener);
        this.leftButton.setOnClickListener(clickListener);
        this.rightButton.setOnClickListener(clickListener);
        this.okButton.setOnClickListener(clickListener);
        this.cameraButton.setOnClickListener(clickListener);
        // Each button needs the touch listener too, because a touch a clickable button handles
        // never reaches the root view's listener.
        this.upButton.setOnTouchListener(touchListener);
        this.downButton.setOnTouchListener(touchListener);
        this.leftButton.setOnTouchListener(touchListener);
        this.rightButton.setOnTouchListener(touchListener);
        this.okButton.setOnTouchListener(touchListener);
        this.cameraButton.setOnTouchListener(touchListener);
        Button button = (Button) findViewById(R.id.mix_control_ok_quit);
        button.setOnTouchListener(touchListener);
        // The quit button is the way out, calling the AlertDialog dismiss that the empty override
        // bypasses.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RemoteControlDialog.super.dismiss();
            }
        });
        // Buttons start in the base colour with nothing chosen.
        resetButtonColors();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Touches that no child view handles arrive here. handleTouch still records or tests them,
        // but the event is always reported as unhandled.
        handleTouch(motionEvent);
        return false;
    }
}
