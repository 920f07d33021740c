/*
 * Click handler that starts DownLoadActivity from the held MainActivity through an explicit
 * Intent. A failure to start it is printed rather than thrown.
 */
package app.playback;

import android.content.Intent;
import android.view.View;

import com.cylato.tingting.activityMain.MainActivity;
import com.cylato.tingting.downloadList.DownLoadActivity;

public final class OpenDownloadListener implements View.OnClickListener {
    public final MainActivity activity;

    public OpenDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            // The Intent names only the target class and carries no extras, so the download screen
            // opens without any input from this screen.
            Intent cls = new Intent();
            cls.setClass(activity, DownLoadActivity.class);
            activity.startActivity(cls);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
