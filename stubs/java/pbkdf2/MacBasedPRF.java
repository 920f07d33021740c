// Stand-in for net.lingala.zip4j.crypto.PBKDF2.MacBasedPRF, whose fields and doMacUpdate are private in zip4j (hence its own package): only the members this project calls.
package pbkdf2;

import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;

public class MacBasedPRF {

    /** The MAC. */
    public final Mac mac;
    /** The MAC's output length in bytes. */
    public final int hLen;
    /** The algorithm name. */
    public final String macAlgorithm;
    /** Bytes waiting to be fed to the MAC. */
    public final ByteArrayOutputStream macCache;

    public MacBasedPRF(String macAlgorithm) {
        this.macAlgorithm = macAlgorithm;
        try {
            this.mac = Mac.getInstance(macAlgorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        this.hLen = this.mac.getMacLength();
        this.macCache = new ByteArrayOutputStream();
    }

    /** Feeds the cached bytes from offset on to the MAC and empties the cache. */
    public void doMacUpdate(int offset) {
        byte[] cached = this.macCache.toByteArray();
        if (offset < cached.length) {
            this.mac.update(cached, offset, cached.length - offset);
        }
        this.macCache.reset();
    }
}
