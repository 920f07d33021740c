/*
 * Lets the user walk through folders on external storage and open a file whose name ends in .ttd.
 * onCreate lists the storage root into a FileListAdapter and wires the list and two buttons to
 * listener classes that are each given this activity. browse takes a File: it first requests the
 * storage permissions, then opens a .ttd file through AppHelper.openTtd and closes the screen, or,
 * for a folder that FileScanner can list, replaces the adapter's contents and updates the path
 * label, currentPath and displayPath. rootPath is set once in onCreate and decides how displayPath
 * is chosen.
 */
package com.cylato.tingting.activityAddNewTddFile;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylato.tingting.R;

import compat.ActionBarState;
import compat.BaseActivity;

import java.io.File;
import java.util.List;

import filebrowser.BackToArticleClickListener;
import filebrowser.BackToParentClickListener;
import filebrowser.FileItemClickListener;
import filebrowser.FileListAdapter;

import androidx.core.content.ContextCompat;

import app.article.parse.AppHelper;
import app.files.FileScanner;
import app.permissions.RequestCodes;

public class AddNewTddFileActivity extends BaseActivity {
    /**
     * Does the permission work on every call, before it looks at the file, so the first browse
     * after install can still prompt.
     */
    public static void browse(AddNewTddFileActivity activity, File file) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The toast is only a hint; the request below goes ahead whether or not it is shown.
        if (activity.shouldShowRequestPermissionRationale(permissions[0])) {
            Toast.makeText(activity, "Need permission to add background image", Toast.LENGTH_SHORT).show();
        }
        // Both permissions use request code 1. When write access is missing, both are asked for
        // together, and read access is checked again on its own below.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            RequestCodes.requestPermissions(1, activity, permissions);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            RequestCodes.requestPermissions(1, activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        }

        if (file != null) {
            if (file.isFile()) {
                String absolutePath = file.getAbsolutePath();
                // The match ignores case, so "Lesson.TTD" opens too. Any other regular file is
                // ignored and gives no message.
                if (!absolutePath.toLowerCase().endsWith(".ttd")) {
                    return;
                }
                AppHelper.openTtd(absolutePath);
                activity.finish();
            }

            // A null result from FileScanner leaves the list, the label and every path field as
            // they were.
            List<File> scannedFiles = FileScanner.scan(file);
            if (scannedFiles != null) {
                activity.selectedFileView.setText(file.getAbsolutePath());
                String absolutePath2 = file.getAbsolutePath();
                activity.currentPath = absolutePath2;
                // At the root itself displayPath is the root. Deeper down it is the parent folder.
                // For example, with rootPath "/storage/emulated/0" and file
                // "/storage/emulated/0/Books", the lengths are 19 and 25, so displayPath becomes
                // "/storage/emulated/0".
                if (absolutePath2.length() <= activity.rootPath.length()) {
                    activity.displayPath = activity.currentPath;
                } else {
                    activity.displayPath = file.getParent();
                }
                // The list is changed in place and notifyDataSetChanged is needed before the
                // ListView redraws the new entries.
                activity.adapter.files.clear();
                activity.adapter.files.addAll(scannedFiles);
                activity.adapter.notifyDataSetChanged();
            }
        }
    }

    public TextView selectedFileView;
    public FileListAdapter adapter;
    /**
     * These three paths stay "" until onCreate sets them to the external storage root.
     */
    public String currentPath = "";
    public String displayPath = "";
    public String rootPath = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar state is applied only once per state object, guarded by its initialized
        // flag.
        if (getActionBarState() != null) {
            ActionBarState state = (ActionBarState) getActionBarState();
            if (!state.initialized) {
                state.initialized = true;
                state.applyState(false);
            }
        }
        setContentView(R.layout.activity_select_file);
        this.selectedFileView = (TextView) findViewById(R.id.selected_file_txt_view);
        ListView fileListView = (ListView) findViewById(R.id.select_file_list_view);
        this.adapter = new FileListAdapter(this);
        File externalRoot = Environment.getExternalStorageDirectory();
        this.selectedFileView.setText(externalRoot.getAbsolutePath());
        this.rootPath = externalRoot.getAbsolutePath();
        this.displayPath = externalRoot.getAbsolutePath();
        this.currentPath = externalRoot.getAbsolutePath();
        // This listing happens before any permission request, because browse is the only place
        // that asks.
        List<File> scannedFiles = FileScanner.scan(externalRoot);
        this.adapter.files.clear();
        // A root that cannot be listed, as before the storage permission is granted, leaves the
        // list empty.
        if (scannedFiles != null) {
            this.adapter.files.addAll(scannedFiles);
        }
        fileListView.setAdapter(this.adapter);
        fileListView.setOnItemClickListener(new FileItemClickListener(this));
        ((Button) findViewById(R.id.btn_back_to_parent_path)).setOnClickListener(new BackToParentClickListener(this));
        ((Button) findViewById(R.id.back_to_article_list_btn)).setOnClickListener(new BackToArticleClickListener(this));
    }
}
