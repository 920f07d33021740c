// Stand-in for okhttp3.HttpUrl (obfuscated as x3.o_2): only the members this project calls (none; type only).
package x3;

public class o_2 {
}
