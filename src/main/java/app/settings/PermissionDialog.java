/*
 * Turns the static settings into at most one system request, made only when needsPermission is
 * true; the explanatory text is picked by requestType. Both buttons close the dialog and leave the
 * statics as they were.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylato.tingting.R;
import com.cylato.tingting.activityMain.MainActivity;

/**
 * Explains a permission request before it is made. Callers set the three statics before
 * constructing it; MainActivity.onRequestPermissionsResult handles the answer by requestType.
 */
public final class PermissionDialog extends android.app.AlertDialog {
    /**
     * Defaults to false, so a dialog shown without setting it only explains and requests nothing.
     */
    public static boolean needsPermission = false;
    public static String[] permissions;
    /**
     * 1 = READ_PHONE_STATE, 2 = MODIFY_AUDIO_SETTINGS; used as the request code.
     */
    public static int requestType;

    public final MainActivity activity;

    public PermissionDialog(MainActivity activity) {
        super(activity, 0);
        this.activity = activity;
        setView(getLayoutInflater().inflate(R.layout.dialog_permission, null));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.permission_text)).setText(requestType == 1 ? R.string.dialog_permission_phone_state : R.string.dialog_permission_audio_settings);
        findViewById(R.id.permission_button_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (needsPermission) {
                    // requestType doubles as the request code, so the activity's result callback
                    // sees 1 or 2. That callback runs later, after this dialog has closed.
                    activity.requestPermissions(permissions, requestType);
                }
                dismiss();
            }
        });
        findViewById(R.id.permission_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
    }
}
