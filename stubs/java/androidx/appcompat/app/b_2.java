// Stand-in for the androidx.appcompat dialog base (obfuscated as androidx.appcompat.app.b_2): only the members this project calls, handed on to android.app.AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.view.View;

public class b_2 extends android.app.AlertDialog {

    protected b_2(Context context, int theme) {
        super(context, theme);
    }

    /** setView. */
    public void d(View view) {
        setView(view);
    }
}
