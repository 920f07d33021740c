/*
 * Builds a File from the activity's displayPath on each click and passes it, with the activity, to
 * AddNewTddFileActivity.browse, so the path is read at click time, not at construction.
 */
package filebrowser;

import android.view.View;

import com.cylato.tingting.activityAddNewTddFile.AddNewTddFileActivity;

import java.io.File;

/**
 * Opens displayPath, the folder above the one on screen.
 */
public final class BackToParentClickListener implements View.OnClickListener {
    public final AddNewTddFileActivity activity;

    public BackToParentClickListener(AddNewTddFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AddNewTddFileActivity.browse(activity, new File(activity.displayPath));
    }
}
