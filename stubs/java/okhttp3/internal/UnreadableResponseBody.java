// Stand-in for okhttp3.internal.UnreadableResponseBody, internal in okhttp: only the members this project calls.
package okhttp3.internal;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class UnreadableResponseBody extends ResponseBody {

    private final MediaType mediaType;
    private final long contentLength;

    public UnreadableResponseBody(MediaType mediaType, long contentLength) {
        this.mediaType = mediaType;
        this.contentLength = contentLength;
    }

    @Override
    public MediaType contentType() {
        return this.mediaType;
    }

    @Override
    public long contentLength() {
        return this.contentLength;
    }
}
