/*
 * Inflates the about layout; onCreate then reads the installed version name, formats it into the
 * version text and wires the close button. If the lookup throws, the version shows as an empty
 * string and the dialog still opens.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylato.tingting.R;
import com.cylato.tingting.activityMain.MainActivity;

/**
 * Shows the app's name and the version name from the package manager.
 */
public final class AboutDialog extends android.app.AlertDialog {
    public final MainActivity activity;

    public AboutDialog(MainActivity activity) {
        super(activity, 0);
        this.activity = activity;
        setView(getLayoutInflater().inflate(R.layout.dialog_about, null));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version = "";
        try {
            // Flag 0 asks for no extra package details; versionName comes from the installed
            // package.
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText(activity.getString(R.string.dialog_about_version, version));
        findViewById(R.id.about_button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
    }
}
