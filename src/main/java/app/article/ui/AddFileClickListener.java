/*
 * Opens AddNewTddFileActivity on click, building an explicit intent from the context given at
 * construction and starting it from that same context.
 */
package app.article.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cylato.tingting.activityAddNewTddFile.AddNewTddFileActivity;

public final class AddFileClickListener implements View.OnClickListener {

    public final Context context;

    public AddFileClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(context, AddNewTddFileActivity.class);
        context.startActivity(intent);
    }

}
