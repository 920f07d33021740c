// Stand-in for okio.Source: only the members this project calls (none; type only).
package okio;

public interface Source {
}
