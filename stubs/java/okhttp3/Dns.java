// Stand-in for okhttp3.Dns: only the members this project calls.
package okhttp3;

import java.util.List;

public interface Dns {

    /** The addresses of hostname. */
    List lookup(String hostname);
}
