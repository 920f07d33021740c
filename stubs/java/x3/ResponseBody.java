// Stand-in for okhttp3.ResponseBody (its obfuscated name does not appear in the code): only the members this project calls.
package x3;

public abstract class ResponseBody {

    /** contentType. */
    public abstract MediaType r();

    /** contentLength, -1 when unknown. */
    public abstract long m();
}
