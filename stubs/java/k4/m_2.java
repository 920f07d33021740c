// Stand-in for okio.InputStreamSource (obfuscated as k4.m_2): only the members this project calls.
package k4;

import java.io.InputStream;

public class m_2 {

    public final InputStream in;
    public final w timeout;

    public m_2(InputStream in, w timeout) {
        this.in = in;
        this.timeout = timeout;
    }
}
