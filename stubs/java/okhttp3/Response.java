// Stand-in for okhttp3.Response, whose Builder keeps its body internal: only the members this project calls.
package okhttp3;

public class Response {

    public ResponseBody body;
    public Response networkResponse;
    public Response cacheResponse;
    public Response priorResponse;

    /** Stand-in for okhttp3.Response.Builder. */
    public static class Builder {

        public ResponseBody body;
        private final Response response;

        /** Starts from a copy of response. */
        public Builder(Response response) {
            this.response = response;
            this.body = response.body;
        }

        /** The copied response with this builder's body. */
        public Response build() {
            // Checks nothing, unlike the library, which throws IllegalStateException when request,
            // protocol or message is missing.
            Response result = new Response();
            result.body = this.body;
            result.networkResponse = this.response.networkResponse;
            result.cacheResponse = this.response.cacheResponse;
            result.priorResponse = this.response.priorResponse;
            return result;
        }
    }
}
