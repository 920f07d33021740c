// Stand-in for okio.InputStreamSource, package-private in okio: only the members this project calls.
package okio;

import java.io.InputStream;

public class InputStreamSource implements Source {

    public final InputStream in;
    public final SocketAsyncTimeout timeout;

    public InputStreamSource(InputStream in, SocketAsyncTimeout timeout) {
        this.in = in;
        this.timeout = timeout;
    }
}
