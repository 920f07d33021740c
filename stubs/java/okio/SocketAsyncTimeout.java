// Stand-in for okio.SocketAsyncTimeout, package-private in okio: only the members this project calls.
package okio;

import java.net.Socket;

public class SocketAsyncTimeout {

    /** The socket closed when the timeout fires. */
    public final Socket socket;

    public SocketAsyncTimeout(Socket socket) {
        this.socket = socket;
    }

    /** AsyncTimeout.sink: okio wraps sink so that this timeout covers each call; the stand-in hands it back. */
    public Sink sink(Sink sink) {
        return sink;
    }

    /** AsyncTimeout.source: okio wraps source so that this timeout covers each call; the stand-in hands it back. */
    public Source source(Source source) {
        return source;
    }
}
