// Stand-in for okhttp3.ResponseBody: only the members this project calls.
package okhttp3;

public abstract class ResponseBody {

    public abstract MediaType contentType();

    /** -1 when unknown. */
    public abstract long contentLength();
}
