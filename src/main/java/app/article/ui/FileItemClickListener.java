/*
 * Opens the tapped list entry through the activity and resets the back button label, so that at
 * the root the back button again needs two presses before finishing.
 */
package app.article.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cylato.tingting.activityArticlelist.ArticleListActivity;

import java.io.File;

public final class FileItemClickListener implements AdapterView.OnItemClickListener {
    public final ArticleListActivity activity;

    public FileItemClickListener(ArticleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        activity.backButton.setText("上一级");
        // Null when the position is at or past the end of the adapter's list.
        File tempFile = activity.adapter.getItem(position);
        activity.openFile(tempFile);
    }
}
