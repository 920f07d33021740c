// Stand-in for okhttp3.internal.Util (obfuscated as y3.f_2): only the members this project calls.
package y3;

public class f_2 {

    /** isSensitiveHeader: headers whose values must not be logged. */
    public static boolean j(String name) {
        return "Authorization".equalsIgnoreCase(name)
                || "Cookie".equalsIgnoreCase(name)
                || "Proxy-Authorization".equalsIgnoreCase(name)
                || "Set-Cookie".equalsIgnoreCase(name);
    }
}
