// Stand-in for okio.RealBufferedSource: only the members this project calls.
package okio;

public class RealBufferedSource {

    /** The wrapped source. */
    public final Source source;

    public RealBufferedSource(Source source) {
        this.source = source;
    }
}
