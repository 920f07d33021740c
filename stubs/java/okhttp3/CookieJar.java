// Stand-in for okhttp3.CookieJar: only the members this project calls.
package okhttp3;

import java.util.List;

public interface CookieJar {

    /** The project's copy returns nothing. */
    void loadForRequest(HttpUrl url);

    void saveFromResponse(HttpUrl url, List cookies);
}
