// Stand-in for okio.SegmentedByteString (obfuscated as k4.u): only the members this project calls.
package k4;

public class u {

    /** segments. */
    public final byte[][] f;
    /** directory: cumulative segment ends, then segment start offsets. */
    public final int[] g;

    public u(byte[][] segments, int[] directory) {
        this.f = segments;
        this.g = directory;
    }
}
