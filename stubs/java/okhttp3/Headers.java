// Stand-in for okhttp3.Headers, whose Builder keeps namesAndValues internal: only the members this project calls.
package okhttp3;

import java.util.ArrayList;
import java.util.List;

public class Headers {

    /** Stand-in for okhttp3.Headers.Builder. */
    public static class Builder {

        /** name, value, name, value, ... */
        public final List<String> namesAndValues = new ArrayList<>();
    }
}
