// Stand-in for the sink wrapper of okio.AsyncTimeout (obfuscated as k4.b_2): only the members this project calls.
package k4;

public class b_2 {

    public final w timeout;
    public final p_2 sink;

    public b_2(w timeout, p_2 sink) {
        this.timeout = timeout;
        this.sink = sink;
    }
}
