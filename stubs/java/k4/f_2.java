// Stand-in for an okio closeable type (obfuscated as k4.f_2): only the members this project calls.
package k4;

import java.io.Closeable;
import java.io.IOException;

public interface f_2 extends Closeable {

    @Override
    void close() throws IOException;
}
