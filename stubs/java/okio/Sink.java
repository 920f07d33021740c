// Stand-in for okio.Sink: only the members this project calls (none; type only).
package okio;

public interface Sink {
}
