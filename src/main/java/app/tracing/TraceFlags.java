/*
 * Lets callers test for active tracing in one call, with the API-level check folded in, so
 * Trace.isEnabled is never reached on older devices.
 */
package app.tracing;

import android.os.Build;
import android.os.Trace;

public final class TraceFlags {

    /**
     * True while a system trace is being recorded, so callers can skip building section names
     * otherwise. Trace.isEnabled exists from API 29 on; below that (minSdk is 26) tracing counts as
     * off.
     */
    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= 29 && Trace.isEnabled();
    }
}
