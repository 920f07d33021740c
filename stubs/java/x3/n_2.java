// Stand-in for okhttp3.Headers (obfuscated as x3.n_2): only the members this project calls.
package x3;

import java.util.ArrayList;
import java.util.List;

public class n_2 {

    /** Stand-in for okhttp3.Headers.Builder (obfuscated as x3.n_2.a_2). */
    public static class a_2 {

        /** namesAndValues: name, value, name, value, ... */
        public final List<String> a = new ArrayList<>();
    }
}
