// Stand-in for kotlin.text.Charsets (obfuscated as v3.a_2): only the members this project calls.
package v3;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class a_2 {

    /** UTF_8. */
    public static final Charset b = StandardCharsets.UTF_8;
}
