// Stand-in for net.lingala.zip4j.crypto.PBKDF2.MacBasedPRF (obfuscated as z2.a_2): only the members this project calls.
package z2;

import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;

public class a_2 {

    /** The MAC. */
    public final Mac a;
    /** The MAC's output length in bytes (hLen). */
    public final int b;
    /** The algorithm name. */
    public final String c;
    /** Bytes waiting to be fed to the MAC. */
    public final ByteArrayOutputStream d;

    public a_2(String algorithm) {
        this.c = algorithm;
        try {
            this.a = Mac.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        this.b = this.a.getMacLength();
        this.d = new ByteArrayOutputStream();
    }

    /** doMacUpdate: feeds the cached bytes from offset on to the MAC and empties the cache. */
    public void a(int offset) {
        byte[] cached = this.d.toByteArray();
        if (offset < cached.length) {
            this.a.update(cached, offset, cached.length - offset);
        }
        this.d.reset();
    }
}
