// Stand-in for net.lingala.zip4j.exception.ZipException (obfuscated as b3.a_2): only the members this project calls.
package b3;

import java.io.IOException;

public class a_2 extends IOException {

    public a_2(String message) {
        super(message);
    }
}
