/*
 * Turns a tapped row position into the File at that index of the activity's adapter.files and
 * passes it to AddNewTddFileActivity.browse, so the rows on screen must match files.
 */
package filebrowser;

import android.view.View;
import android.widget.AdapterView;

import com.cylato.tingting.activityAddNewTddFile.AddNewTddFileActivity;

public final class FileItemClickListener implements AdapterView.OnItemClickListener {
    public final AddNewTddFileActivity activity;

    public FileItemClickListener(AddNewTddFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AddNewTddFileActivity.browse(activity, activity.adapter.files.get(position));
    }
}
