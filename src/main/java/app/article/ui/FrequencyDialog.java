/*
 * Dialog for one file's read state, called its frequency. onCreate reads the stored state for
 * path, treating a negative value as 2, and wires six buttons to a single
 * FrequencyDialogClickListener. It then shows the current state as a text label. The listener
 * reads and writes the public frequency, path and activity fields, so these must be set before the
 * dialog is shown.
 */
package app.article.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import android.app.AlertDialog;

import com.cylato.tingting.R;
import com.cylato.tingting.activityArticlelist.ArticleListActivity;

import app.article.parse.ReaderHelper;
import util.StringFactory;

public final class FrequencyDialog extends AlertDialog {
    /**
     * Set once in onCreate and used to choose the delete button's enabled state and the label.
     */
    public int originalFrequency = -1; // 原始频度标记记录
    /**
     * Working value that the listener compares against to skip redundant saves; it is set to -1 on
     * delete.
     */
    public int frequency = -1; // 当前记录
    public String path;
    public ArticleListActivity activity;

    public FrequencyDialog(Context context, String path,
                           ArticleListActivity activity) {
        super(context, 0);
        this.path = path;
        this.activity = activity;

        // The view is set before creation so that the findViewById calls after super.onCreate find
        // its buttons.
        this.setView(getLayoutInflater().inflate(R.layout.dialog_article_list,
                null));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 确定初始频度
        originalFrequency = ReaderHelper.getReadState(path);
        if (0 > originalFrequency) {
            originalFrequency = 2; // 未指定的内容频度，默认为正常级
        }
        frequency = originalFrequency;

        FrequencyDialogClickListener listener =
                new FrequencyDialogClickListener(this);
        Button deleteButton =
                findViewById(R.id.button_dialog_article_frq_delete);
        deleteButton.setOnClickListener(listener);

        Button button =
                findViewById(R.id.button_dialog_article_frq_skip);
        button.setOnClickListener(listener);

        button =
                findViewById(R.id.button_dialog_article_frq_cancel);
        button.setOnClickListener(listener);

        button =
                findViewById(R.id.button_dialog_article_frq_high);
        button.setOnClickListener(listener);

        button =
                findViewById(R.id.button_dialog_article_frq_normal);
        button.setOnClickListener(listener);

        button =
                findViewById(R.id.button_dialog_article_frq_low);
        button.setOnClickListener(listener);

        // Delete is enabled only for files in the skip state 0, e.g. a file opened at state 3 must
        // be set to skip before it can be deleted.
        if (0 == originalFrequency) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }

        Object tempobj;
        switch (originalFrequency) {
            // Case -1 cannot occur after the default applied above; states above 3 get an empty
            // label.
            case -1:
                tempobj = "删除-不能恢复";
                break;
            case 0:
                tempobj = "跳过-不听";
                break;
            case 1:
                tempobj = "熟练-少听";
                break;
            case 2:
                tempobj = "正常-聆听";
                break;
            case 3:
                tempobj = "陌生-多听";
                break;
            default:
                tempobj = "";
                break;
        }
        // For example, state 1 yields the label '当前: 熟练-少听'.
        StringBuilder f =
                StringFactory.newBuilder("当前: ").append(tempobj);
        tempobj = f.toString();
        TextView tipstxt =
                findViewById(R.id.txtView_dialog_article_msg_state);
        tipstxt.setText((String) tempobj);
    }
}
