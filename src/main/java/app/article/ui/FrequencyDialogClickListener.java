/*
 * Applies the choice made in FrequencyDialog. Cancel closes without change. Delete removes the
 * file or directory and clears its read state, and the skip, low, normal and high buttons store
 * states 0 to 3 through ReaderHelper. Any other click that completes without an exception flags
 * PlaybackQueue for a directory refresh. The dialog is dismissed in every case, and only delete
 * and skip reload the activity's list.
 */
package app.article.ui;

import android.view.View;

import com.cylato.tingting.R;

import app.core.AppStorage;
import app.article.parse.ReaderHelper;
import app.playback.PlaybackQueue;

import java.io.File;

public final class FrequencyDialogClickListener implements View.OnClickListener {
    public final FrequencyDialog dialog;

    public FrequencyDialogClickListener(FrequencyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.button_dialog_article_frq_cancel:
                    // 放弃修改，直接退出
                    this.dialog.dismiss();
                    return;
                case R.id.button_dialog_article_frq_delete:
                    // 删除文件
                    this.dialog.frequency = -1;

                    File deleteFile2 = new File(this.dialog.path);
                    if (deleteFile2.isDirectory()) {
                        // 删除一个目录，重置其中所有文章的读取标志
                        File[] deleted = deleteFile2.listFiles();
                        if (null != deleted) {
                            for (File file : deleted) {
                                ReaderHelper.resetReadState(file.getAbsolutePath());
                            }
                        }
                        AppStorage.deleteRecursively(deleteFile2);
                        // The matching audio folder shares the directory's name under
                        // AppStorage.audioDir, the same lookup FileListAdapter.updateFiles uses.
                        String escapeName = deleteFile2.getName();
                        String oldAudio = AppStorage.audioDir + "/" + escapeName;
                        deleteFile2 = new File(oldAudio);
                        if (deleteFile2.exists()) {
                            AppStorage.deleteRecursively(deleteFile2);
                        }
                    } else {
                        AppStorage.deleteArticleFile(deleteFile2);
                    }
                    // Clears the state of the path itself, for both files and directories.
                    ReaderHelper.resetReadState(this.dialog.path);
                    // 刷新文件列表
                    this.dialog.activity.reloadCurrentDir();
                    break;
                case R.id.button_dialog_article_frq_skip:
                    // 切换读取标志 0 | 跳过这篇文章
                    if (this.dialog.frequency != 0) {
                        this.dialog.frequency = 0;
                        ReaderHelper.saveReadState(this.dialog.path, 0);
                    }
                    // 刷新文件列表
                    this.dialog.activity.reloadCurrentDir();
                    break;
                case R.id.button_dialog_article_frq_low:
                    // 切换读取标志 1 | 熟练-少听
                    if (this.dialog.frequency != 1) {
                        this.dialog.frequency = 1;
                        ReaderHelper.saveReadState(this.dialog.path, 1);
                    }
                    break;
                case R.id.button_dialog_article_frq_normal:
                    // 切换读取标志 2 | 正常-聆听
                    if (this.dialog.frequency != 2) {
                        this.dialog.frequency = 2;
                        ReaderHelper.saveReadState(this.dialog.path, 2);
                    }
                    break;
                case R.id.button_dialog_article_frq_high:
                    // 切换读取标志 3 | 陌生-多听
                    if (this.dialog.frequency != 3) {
                        this.dialog.frequency = 3;
                        ReaderHelper.saveReadState(this.dialog.path, 3);
                    }
                    break;
                default:
                    break;
            }
            // 标记播放队列需要刷新
            PlaybackQueue.needsDirRefresh = true;
        } catch (Exception e) {
            // Failures are only printed; the dialog still closes below.
            e.printStackTrace();
        }
        // 退出此对话框
        this.dialog.dismiss();
    }
}
