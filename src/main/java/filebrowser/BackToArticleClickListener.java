/*
 * Holds the activity given to its constructor and calls its finish on every click, ignoring which
 * view was clicked.
 */
package filebrowser;

import android.view.View;

import com.cylato.tingting.activityAddNewTddFile.AddNewTddFileActivity;

/**
 * Closes the file browser, which returns to the article list that started it.
 */
public final class BackToArticleClickListener implements View.OnClickListener {
    public final AddNewTddFileActivity activity;

    public BackToArticleClickListener(AddNewTddFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
