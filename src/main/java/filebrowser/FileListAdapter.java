/*
 * Backs a ListView with a public ArrayList of File that callers fill directly. Nothing here calls
 * notifyDataSetChanged, so callers do that after changing files.
 */
package filebrowser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylato.tingting.activityAddNewTddFile.AddNewTddFileActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The entries of the folder AddNewTddFileActivity shows, one name a row.
 */
public final class FileListAdapter extends BaseAdapter {
    public ArrayList<File> files = new ArrayList<>();
    public LayoutInflater inflater;

    public FileListAdapter(AddNewTddFileActivity activity) {
        inflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        return files.size();
    }

    public File getItem(int position) {
        return files.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the files
        // themselves.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one. The TextView cast relies on simple_list_item_1's
        // root being a TextView, and getName shows only the last path part.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
