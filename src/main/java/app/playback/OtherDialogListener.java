/*
 * Click handler that builds a new SettingsDialog for the held MainActivity on every click and
 * shows it. Exceptions are printed and swallowed.
 */
package app.playback;

import android.view.View;

import com.cylato.tingting.activityMain.MainActivity;

import app.settings.SettingsDialog;

public final class OtherDialogListener implements View.OnClickListener {
    public final MainActivity activity;

    public OtherDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            SettingsDialog setDialog = new SettingsDialog(activity);
            setDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
