/*
 * Handles the back button of ArticleListActivity. Below the root directory it reopens the
 * activity's current directory. At the root it needs two presses: the first relabels the button,
 * and the second finishes the activity.
 */
package app.article.ui;

import android.view.View;
import android.widget.Button;

import com.cylato.tingting.activityArticlelist.ArticleListActivity;

import java.io.File;

public final class BackButtonClickListener implements View.OnClickListener {
    public final Button button;
    public final ArticleListActivity activity;

    public BackButtonClickListener(ArticleListActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Any directory other than the root falls through to the openFile call at the end.
        if (!activity.browsePath.equalsIgnoreCase(activity.rootDir)) {
            // 如果不是顶层，则返回上一级目录
        } else if (button.getText().toString().equalsIgnoreCase("返回")) {
            activity.finish();
            return;
        } else {
            // 如果已经是顶层，则变成提示的模式
            button.setText("返回");
        }

        File tempFile = new File(activity.currentDir);
        activity.openFile(tempFile);
    }
}
