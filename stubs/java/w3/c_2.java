// Stand-in for kotlin.time.DurationUnit (obfuscated as w3.c_2): only the members this project calls.
package w3;

import java.util.concurrent.TimeUnit;

public enum c_2 {
    NANOSECONDS(TimeUnit.NANOSECONDS),
    MICROSECONDS(TimeUnit.MICROSECONDS),
    MILLISECONDS(TimeUnit.MILLISECONDS),
    SECONDS(TimeUnit.SECONDS),
    MINUTES(TimeUnit.MINUTES),
    HOURS(TimeUnit.HOURS),
    DAYS(TimeUnit.DAYS);

    /** The matching java.util.concurrent unit. */
    public final TimeUnit b;

    c_2(TimeUnit timeUnit) {
        this.b = timeUnit;
    }
}
