/*
 * Shows the folders and files under the "d" subfolder of the app's data directory, lets the user
 * step into folders, and opens a chosen .ttx file in the article screen. onCreate sets the root,
 * lists it with FileScanner, and passes this activity to the listeners for the list, the add
 * button and the back button. openFile is the shared path: for a folder it updates the title,
 * browsePath and currentDir and refills the adapter, and for a file it hands the path to
 * ArticleActivity. reloadCurrentDir runs openFile again on browsePath.
 */
package com.cylato.tingting.activityArticlelist;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cylato.tingting.R;
import com.cylato.tingting.activityArticle.ArticleActivity;

import app.article.ui.AddFileClickListener;
import app.article.ui.BackButtonClickListener;
import app.article.ui.FileItemClickListener;
import app.article.ui.FileListAdapter;
import app.core.AppStorage;
import app.files.FileScanner;

import compat.ActionBarState;
import compat.BaseActivity;

import java.io.File;
import java.util.List;

public class ArticleListActivity extends BaseActivity {
    public FileListAdapter adapter;

    /**
     * Parent of the folder being browsed, or that folder itself when it is at the root or above
     * it; browsing root/a sets it to root.
     */
    public String currentDir = "";
    /**
     * Folder whose contents the list currently shows; reloadCurrentDir lists it again.
     */
    public String browsePath = "";
    public String rootDir = "";
    public Button backButton;
    public TextView currentDirView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBarState() != null) {
            ActionBarState hs = (ActionBarState) getActionBarState();
            // The initialized flag lets applyState(false) run only the first time this shared
            // state is seen.
            if (!hs.initialized) {
                hs.initialized = true;
                hs.applyState(false);
            }
        }
        setContentView(R.layout.activity_article_list_item);
        ListView listView = findViewById(R.id.data_article_list_view);
        currentDirView=findViewById(R.id.tv_article_list_current_dir);
        adapter = new FileListAdapter(this);
        File dir = new File(AppStorage.dataDirPath);
        // With a data directory of /x this gives /x/d, which is both the starting folder and the
        // limit used by openFile.
        rootDir = dir.getAbsolutePath() + "/d";
        browsePath = rootDir;
        currentDir = rootDir;
        // The title is left empty at the root; openFile sets it to the folder name when going
        // deeper.
        currentDirView.setText("");
        List<File> files = FileScanner.scan(new File(rootDir));
        // A data folder that is missing or cannot be listed shows an empty list.
        if (files != null) {
            adapter.updateFiles(files);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FileItemClickListener(this));
        Button addButton = findViewById(R.id.btn_add_file_xml);
        addButton.setOnClickListener(new AddFileClickListener(this));
        backButton = findViewById(R.id.btn_article_back_to_up);
        backButton.setOnClickListener(new BackButtonClickListener(this,backButton));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from AddNewTddFileActivity, the folder is listed again so an imported book shows.
        reloadCurrentDir();
    }

    public final void openFile(File file) {
        if (file == null) {
            return;
        }
        // Logic to handle file opening or navigating into folders
        if (file.isFile()) {
            String absolutePath = file.getAbsolutePath();
            // The check ignores case, so "Book.TTX" opens, and any other file is ignored without
            // feedback.
            if (!absolutePath.toLowerCase().endsWith(".ttx")) {
                return;
            }
            ArticleActivity.openArticle(absolutePath, this);
            // The list closes once the article has been started.
            finish();
        } else {
            List<File> files = FileScanner.scan(file);
            // If the folder can't be listed, the previous listing, title and paths stay unchanged.
            if (files == null)
                return;
            currentDirView.setText(file.getName());
            browsePath = file.getAbsolutePath();
            // Length decides depth: with root /x/d (6 chars), /x/d/a is longer so currentDir
            // becomes /x/d, while /x/d itself keeps currentDir equal to the root.
            if (browsePath.length() <= rootDir.length()) {
                currentDir = browsePath;
            } else {
                currentDir = file.getParent();
            }

            adapter.updateFiles(files);
            // Needed here because the adapter is already attached, whereas onCreate fills it
            // before setAdapter.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 刷新当前目录
     * */
    public final void reloadCurrentDir() {
        File file = new File(browsePath);
        openFile(file);
    }
}
