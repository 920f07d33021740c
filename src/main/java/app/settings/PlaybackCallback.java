/*
 * Implementers learn only which gesture came: every method is void and takes no arguments.
 */
package app.settings;

/**
 * The six remote-control gestures that RemoteControlDialog.dispatchTouch reports.
 */
public interface PlaybackCallback {
    void onUp();

    void onDown();

    void onLeft();

    void onRight();

    void onOk();

    void onCamera();
}
