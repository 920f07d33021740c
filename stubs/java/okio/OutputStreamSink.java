// Stand-in for okio.OutputStreamSink, package-private in okio: only the members this project calls.
package okio;

import java.io.OutputStream;

public class OutputStreamSink implements Sink {

    public final OutputStream out;
    public final SocketAsyncTimeout timeout;

    public OutputStreamSink(OutputStream out, SocketAsyncTimeout timeout) {
        this.out = out;
        this.timeout = timeout;
    }
}
