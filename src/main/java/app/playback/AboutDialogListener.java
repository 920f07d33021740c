/*
 * Click handler that builds a new AboutDialog for the held MainActivity on every click and shows
 * it. Any exception from building or showing it is printed and swallowed, so the click never
 * crashes the screen.
 */
package app.playback;

import android.view.View;

import com.cylato.tingting.activityMain.MainActivity;

import app.settings.AboutDialog;

public final class AboutDialogListener implements View.OnClickListener {
    public final MainActivity activity;

    public AboutDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            AboutDialog setDialog = new AboutDialog(activity);
            setDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
