package app.tracing;

import android.os.Trace;

public final class TraceFlags {

    /**
     * True while a system trace is being recorded, so callers can skip building section names
     * otherwise.
     */
    public static boolean isEnabled() {
        return Trace.isEnabled();
    }
}
