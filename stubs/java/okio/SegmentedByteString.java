// Stand-in for okio.SegmentedByteString, whose segments and directory are private: only the members this project calls.
package okio;

public class SegmentedByteString {

    public final byte[][] segments;
    /** Cumulative segment ends, then segment start offsets. */
    public final int[] directory;

    public SegmentedByteString(byte[][] segments, int[] directory) {
        this.segments = segments;
        this.directory = directory;
    }
}
