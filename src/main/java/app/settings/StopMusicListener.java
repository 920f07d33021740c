/*
 * Stores the auto-stop-music choice from a spinner. When the feature is turned on without the
 * phone-state grant, it hands over to a permission dialog and closes the settings dialog.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import com.cylato.tingting.activityMain.MainActivity;

import app.article.parse.AppHelper;
import app.permissions.RequestCodes;
import app.playback.PlaybackControls;

public final class StopMusicListener implements AdapterView.OnItemSelectedListener {
    /**
     * Owning settings dialog. Its activity hosts the permission dialog, and it is dismissed once
     * that dialog is shown.
     */
    public final SettingsDialog dialog;

    public StopMusicListener(SettingsDialog settingsDialog) {
        this.dialog = settingsDialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Any position is stored, with no upper bound as in the background-control spinner.
        // Reselecting the current value does nothing.
        if (PlaybackControls.stopMusicAuto != position) {
            PlaybackControls.stopMusicAuto = position;
            AppHelper.putString("key_stop_music_auto", position + "");
            if (PlaybackControls.stopMusicAuto == 1 && PlaybackControls.phoneStateGranted == 0) {
                MainActivity mainActivity = this.dialog.activity;
                int permissionCode = RequestCodes.permission;
                mainActivity.shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE");
                String[] requested = {"android.permission.READ_PHONE_STATE"};
                // The static request fields are filled before the PermissionDialog is built, with
                // request type 1 for this phone-state request.
                PermissionDialog.needsPermission = true;
                PermissionDialog.permissions = requested;
                PermissionDialog.requestType = 1;
                new PermissionDialog(mainActivity).show();
                this.dialog.dismiss();
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
