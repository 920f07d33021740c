// Stand-in for okio.OutputStreamSink (obfuscated as k4.p_2): only the members this project calls.
package k4;

import java.io.OutputStream;

public class p_2 {

    public final OutputStream out;
    public final w timeout;

    public p_2(OutputStream out, w timeout) {
        this.out = out;
        this.timeout = timeout;
    }
}
