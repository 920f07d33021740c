// Stand-in for okio.Source (obfuscated as k4.x_2): only the members this project calls (none; type only).
package k4;

public interface x_2 {
}
