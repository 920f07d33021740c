// Stand-in for the source wrapper of okio.AsyncTimeout (obfuscated as k4.c_2): only the members this project calls.
package k4;

public class c_2 {

    public final w timeout;
    public final m_2 source;

    public c_2(w timeout, m_2 source) {
        this.timeout = timeout;
        this.source = source;
    }
}
