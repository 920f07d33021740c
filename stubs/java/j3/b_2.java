// Stand-in for net.lingala.zip4j.util.InternalZipConstants (obfuscated as j3.b_2): only the members this project calls.
package j3;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class b_2 {

    /** CHARSET_UTF_8. */
    public static final Charset b = StandardCharsets.UTF_8;

    /** ZIP4J_DEFAULT_CHARSET, also UTF-8. */
    public static final Charset c = StandardCharsets.UTF_8;
}
