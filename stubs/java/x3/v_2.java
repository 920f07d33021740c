// Stand-in for okhttp3.Response (obfuscated as x3.v_2): only the members this project calls.
package x3;

public class v_2 {

    /** body. */
    public ResponseBody h;
    /** networkResponse. */
    public v_2 i;
    /** cacheResponse. */
    public v_2 j;
    /** priorResponse. */
    public v_2 k;

    /** Stand-in for okhttp3.Response.Builder (obfuscated as x3.v_2.a_2). */
    public static class a_2 {

        /** body. */
        public ResponseBody g;
        private final v_2 response;

        /** Starts from a copy of response. */
        public a_2(v_2 response) {
            this.response = response;
            this.g = response.h;
        }

        /** build: the copied response with this builder's body. */
        public v_2 a() {
            v_2 result = new v_2();
            result.h = this.g;
            result.i = this.response.i;
            result.j = this.response.j;
            result.k = this.response.k;
            return result;
        }
    }
}
