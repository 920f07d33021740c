// Stand-in for okhttp3.internal.UnreadableResponseBody (obfuscated as y3.a_2): only the members this project calls.
package y3;

import x3.MediaType;
import x3.ResponseBody;

public class a_2 extends ResponseBody {

    private final MediaType mediaType;
    private final long contentLength;

    public a_2(MediaType mediaType, long contentLength) {
        this.mediaType = mediaType;
        this.contentLength = contentLength;
    }

    @Override
    public MediaType r() {
        return this.mediaType;
    }

    @Override
    public long m() {
        return this.contentLength;
    }
}
