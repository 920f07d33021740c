/*
 * Replaces the Kotlin runtime's addSuppressed hook with one that picks the platform path by an SDK
 * level, read once in the nested ReflectSdkVersion's static initializer. The lookup goes through
 * reflection, so the class also loads where android.os.Build is absent, and there the level stays
 * null.
 */
package p3;

import kotlin.internal.PlatformImplementations;
import kotlin.jvm.internal.Intrinsics;

/**
 * Records exception as suppressed on cause when the API level is unknown or at least 19, where
 * Throwable.addSuppressed exists on Android. Lower levels defer to the superclass.
 */
public class JDK7PlatformImplementations extends PlatformImplementations {
    @Override
    public final void addSuppressed(Throwable cause, Throwable exception) {
        // Each check throws, naming the parameter, when that argument is null.
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // The null test comes first, so the Integer is unboxed for >= only when it is present.
        if (ReflectSdkVersion.sdkVersion == null || ReflectSdkVersion.sdkVersion >= 19) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }

    public static final class ReflectSdkVersion {
        public static final Integer sdkVersion;

        // 通过反射读取 Build.VERSION.SDK_INT，读取失败或不为正数时为 null
        static {
            Integer result;
            try {
                // get receives null because SDK_INT is a static field.
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get((Object) null);
                if (value instanceof Integer) {
                    result = (Integer) value;
                } else {
                    result = null;
                }
            } catch (Throwable e) {
                result = null;
            }

            // A zero or negative value becomes null, which the caller treats like an unknown
            // level.
            sdkVersion = result != null && result > 0 ? result : null;
        }
    }

}
