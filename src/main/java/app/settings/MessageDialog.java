/*
 * Shows the privacy text with two buttons. Agree writes a stored string through
 * AppHelper.putString and then closes the dialog; disagree only closes it. The dialog itself keeps
 * no state.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import com.cylato.tingting.R;
import com.cylato.tingting.activityMain.MainActivity;

import app.article.parse.AppHelper;

/**
 * The privacy notice shown at start until it is agreed to. Agreeing stores agree_privacy_key = "1",
 * which MainActivity checks; disagreeing only closes it, so it shows again on the next start.
 */
public final class MessageDialog extends android.app.AlertDialog {
    public final MainActivity activity;

    public MessageDialog(MainActivity activity) {
        super(activity, 0);
        this.activity = activity;
        setView(getLayoutInflater().inflate(R.layout.dialog_privacy_message, null));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.privacy_button_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The stored value is the string "1" rather than a boolean, so readers compare
                // text.
                AppHelper.putString("agree_privacy_key", "1");
                dismiss();
            }
        });
        findViewById(R.id.privacy_button_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Writes nothing. Closing the dialog with the back key, which a dialog allows by
                // default, likewise leaves the notice unagreed.
                dismiss();
            }
        });
    }
}
