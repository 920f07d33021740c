// Stand-in for okio.Buffer (obfuscated as k4.d): only the members this project calls.
package k4;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class d {

    private byte[] data = new byte[32];
    /** size: the number of bytes held. */
    public long c;

    public d() {
    }

    /** writeByte. */
    public d y(int b) {
        if (this.c == this.data.length) {
            this.data = Arrays.copyOf(this.data, this.data.length * 2);
        }
        this.data[(int) this.c] = (byte) b;
        this.c++;
        return this;
    }

    /** writeHexadecimalUnsignedLong: lowercase hex digits, "0" for zero. */
    public d z(long value) {
        byte[] digits = Long.toHexString(value).getBytes(StandardCharsets.US_ASCII);
        for (byte digit : digits) {
            y(digit);
        }
        return this;
    }

    /** readString: removes the first byteCount bytes and decodes them with charset. */
    public String t(long byteCount, Charset charset) {
        if (byteCount < 0 || byteCount > this.c) {
            throw new IllegalArgumentException("byteCount: " + byteCount);
        }
        int count = (int) byteCount;
        String result = new String(this.data, 0, count, charset);
        System.arraycopy(this.data, count, this.data, 0, (int) this.c - count);
        this.c -= count;
        return result;
    }
}
