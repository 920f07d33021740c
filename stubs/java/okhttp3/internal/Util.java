// Stand-in for okhttp3.internal.Util: only the members this project calls.
package okhttp3.internal;

public class Util {

    /** Headers whose values must not be logged. */
    public static boolean isSensitiveHeader(String name) {
        return "Authorization".equalsIgnoreCase(name)
                || "Cookie".equalsIgnoreCase(name)
                || "Proxy-Authorization".equalsIgnoreCase(name)
                || "Set-Cookie".equalsIgnoreCase(name);
    }
}
