// Stand-in for okio.SocketAsyncTimeout (obfuscated as k4.w): only the members this project calls.
package k4;

import java.net.Socket;

public class w {

    /** The socket closed when the timeout fires. */
    public final Socket socket;

    public w(Socket socket) {
        this.socket = socket;
    }
}
