// Stand-in for okio.RealBufferedSource (obfuscated as k4.r_2): only the members this project calls.
package k4;

public class r_2 {

    /** The wrapped source. */
    public final x_2 source;

    public r_2(x_2 source) {
        this.source = source;
    }
}
