// Stand-in for okhttp3.Dns (obfuscated as x3.k_2): only the members this project calls.
package x3;

import java.util.List;

public interface k_2 {

    /** lookup: the addresses of hostname. */
    List b(String hostname);
}
