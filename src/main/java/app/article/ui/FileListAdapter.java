/*
 * Backs the article list. updateFiles orders the files so that those with a non-zero read state
 * come first and skipped ones (state 0) come last. It also records which .tta audio files exist
 * for their folder. getView then picks each row's icon by read state, marks .ttx entries without
 * matching audio as downloading, and wires the row's more button to open a FrequencyDialog for
 * that file. The names array links the two steps, so updateFiles must run before rows are drawn.
 */
package app.article.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylato.tingting.R;
import com.cylato.tingting.activityArticlelist.ArticleListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.AppStorage;
import app.download.DownloadManager;
import app.article.parse.AppHelper;
import app.article.parse.ReaderHelper;

public final class FileListAdapter extends BaseAdapter {
    /**
     * Display order rebuilt by updateFiles; touch listeners read from it by index when touched.
     */
    public ArrayList<File> files;
    public LayoutInflater inflater;
    public ArticleListActivity activity;
    /**
     * Names of .tta files in the audio folder named after the first file's parent directory; null
     * when the list is empty or that folder does not exist.
     */
    public String[] names = null;
    /**
     * One listener per row position, grown on demand in getView and kept across updates.
     */
    public ArrayList<View.OnTouchListener> touchListeners = new ArrayList<>();

    public FileListAdapter(ArticleListActivity activity) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        files = new ArrayList<>();
    }

    public void updateFiles(List<File> files) {
        names = null;
        this.files.clear();
        ArrayList<File> temp = new ArrayList<>();
        // Stable partition: zero-state files are held back and appended after the rest, each group
        // keeping its order, e.g. A,B,C,D with states 0,2,0,3 become B,D,A,C.
        for (int i = 0; i < files.size(); i++) {
            int read_state = ReaderHelper.getReadState(files.get(i).getAbsolutePath());
            if (0 == read_state) {
                temp.add(files.get(i));
            } else {
                this.files.add(files.get(i));
            }
        }
        this.files.addAll(temp);

        // Only the first file's parent folder name is looked up under AppStorage.audioDir.
        if (files.size() > 0) {
            File audioStorageFile =
                    new File(AppStorage.audioDir + "/" + files.get(0).getParentFile().getName());
            if (audioStorageFile.exists()) {
                names = audioStorageFile.list(new TtaFileFilter());
            }
        }
    }

    public int getCount() {
        if (files != null && !files.isEmpty()) {
            return files.size();
        } else {
            return 0;
        }
    }

    public File getItem(int position) {
        // Positions at or past the end return null rather than throwing.
        if (files != null && position < files.size()) {
            return files.get(position);
        } else {
            return null;
        }
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // Recycled rows keep their old icon, colour and text until the branches below set them
        // again.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.sub_article_item, null);
        }
        ImageView icon = convertView
                .findViewById(R.id.article_list_icon_img);
        TextView content = convertView
                .findViewById(R.id.article_list_content_tv);

        File temp = getItem(position);
        if (null != temp) {
            int read_state = ReaderHelper.getReadState(temp.getAbsolutePath());
            // Positive states get the launcher icon; zero and negative states get the background
            // drawable.
            if (0 < read_state) {
                icon.setImageResource(R.mipmap.ic_launcher);
            } else {
                icon.setImageResource(R.drawable.ic_launcher_background);
            }

            String show_name;
            // The audio name is AppHelper's base name plus .tta, and the shown name drops the last
            // four characters, e.g. 'Lesson1.ttx' shows as 'Lesson1'.
            if (temp.getName().endsWith(".ttx")) {
                boolean moren = true;
                String audioName = AppHelper.getBaseName(temp.getName()) + ".tta";
                // With names null the loop never runs, so the entry counts as having no audio.
                for (int i = 0; null != names && i < names.length; i++) {
                    if (names[i].endsWith(audioName)) {
                        moren = false;
                        break;
                    }
                }
                if (moren) {
                    // Sets the shared DownloadManager.completed flag each time a row without audio
                    // is drawn.
                    DownloadManager.completed = true;
                    content.setBackgroundColor(Color.LTGRAY);
                    show_name =
                            "下载中:" + temp.getName().substring(0, temp.getName().length() - 4);
                } else {
                    content.setBackgroundColor(Color.WHITE);
                    show_name = temp.getName().substring(0, temp.getName().length() - 4);
                }
            } else {
                // Non-.ttx entries, such as directories, show their full name on a transparent
                // background.
                content.setBackgroundColor(Color.TRANSPARENT);
                show_name = temp.getName();
            }
            content.setText(show_name);
        }

        final Button moreButton = convertView
                .findViewById(R.id.button_article_list_more_action);
        // Listeners are added up to this position, then reused by index. The list is not cleared
        // by updateFiles, and each listener reads files.get(index) at touch time, so it follows
        // whatever file now sits there.
        while (touchListeners.size() <= position) {
            touchListeners.add(new View.OnTouchListener() {
                // The initializer runs before add, so the index equals the position this listener
                // is created for.
                private int index = touchListeners.size();

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (MotionEvent.ACTION_UP == action) {
                        File files2 = files.get(index);
                        new FrequencyDialog(moreButton.getContext(),
                                files2.getAbsolutePath(), activity).show();
                    }
                    // Returning false leaves the event to the button's other handling.
                    return false;
                }
            });
        }
        moreButton.setOnTouchListener(touchListeners.get(position));
        return convertView;
    }
}
