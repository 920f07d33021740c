/*
 * Handles picks in a settings spinner where entries 0 and 1 are stored playback modes and later
 * entries act as commands. Entry 2 opens the remote-control calibration dialog, and entry 3
 * toggles follow mode. Changes go to PlaybackControls and are persisted as strings through
 * AppHelper.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import com.cylato.tingting.activityMain.MainActivity;

import app.article.parse.AppHelper;
import app.permissions.RequestCodes;
import app.playback.PlaybackControls;

public final class BackgroundControlListener implements AdapterView.OnItemSelectedListener {
    /**
     * Owning settings dialog. Its activity hosts the dialogs opened here, and it is dismissed when
     * calibration opens.
     */
    public final SettingsDialog dialog;

    public BackgroundControlListener(SettingsDialog settingsDialog) {
        this.dialog = settingsDialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only entries 0 and 1 are stored. Reselecting the current mode falls through to the later
        // checks, which match neither, so nothing happens.
        if (PlaybackControls.backgroundControl != position && position < 2) {
            AppHelper.putString("key_play_background_control", position + "");
            PlaybackControls.backgroundControl = position;
            // Turning on mode 1 without the audio-settings grant fills PermissionDialog's static
            // request fields before that dialog is built and shown.
            if (PlaybackControls.backgroundControl == 1 && PlaybackControls.audioSettingsGranted == 0) {
                MainActivity mainActivity = this.dialog.activity;
                int permissionCode = RequestCodes.permission;
                mainActivity.shouldShowRequestPermissionRationale("android.permission.MODIFY_AUDIO_SETTINGS");
                String[] requested = {"android.permission.MODIFY_AUDIO_SETTINGS"};
                PermissionDialog.needsPermission = true;
                PermissionDialog.permissions = requested;
                PermissionDialog.requestType = 2;
                new PermissionDialog(mainActivity).show();
            }
        } else if (position == 2) {
            MainActivity activity = this.dialog.activity;
            new RemoteControlDialog(activity).show();
            this.dialog.dismiss();
        } else if (position == 3) {
            // Any value other than 1 becomes 1, and 1 becomes 0, so each pick of entry 3 flips the
            // mode.
            PlaybackControls.followMode = PlaybackControls.followMode != 1 ? 1 : 0;
            AppHelper.putString("play_follow_mode", PlaybackControls.followMode + "");
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
