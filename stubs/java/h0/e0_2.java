// Stand-in for a one-method androidx.core.view callback taking a View (obfuscated as h0.e0_2): only the members this project calls.
package h0;

import android.view.View;

public interface e0_2 {

    void d(View view);
}
