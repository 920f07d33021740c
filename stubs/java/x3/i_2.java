// Stand-in for okhttp3.CookieJar (obfuscated as x3.i_2): only the members this project calls.
package x3;

import java.util.List;

public interface i_2 {

    /** loadForRequest (the project's copy returns nothing). */
    void c(o_2 url);

    /** saveFromResponse. */
    void e(o_2 url, List cookies);
}
