// Stand-in for okio.Buffer: only the members this project calls.
package okio;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class Buffer {

    private byte[] data = new byte[32];
    /** The number of bytes held. */
    public long size;

    public Buffer() {
    }

    public Buffer writeByte(int b) {
        if (this.size == this.data.length) {
            this.data = Arrays.copyOf(this.data, this.data.length * 2);
        }
        this.data[(int) this.size] = (byte) b;
        this.size++;
        return this;
    }

    /** Lowercase hex digits, "0" for zero. */
    public Buffer writeHexadecimalUnsignedLong(long value) {
        byte[] digits = Long.toHexString(value).getBytes(StandardCharsets.US_ASCII);
        for (byte digit : digits) {
            writeByte(digit);
        }
        return this;
    }

    /** Removes the first byteCount bytes and decodes them with charset. */
    public String readString(long byteCount, Charset charset) {
        if (byteCount < 0 || byteCount > this.size) {
            throw new IllegalArgumentException("byteCount: " + byteCount);
        }
        int count = (int) byteCount;
        String result = new String(this.data, 0, count, charset);
        System.arraycopy(this.data, count, this.data, 0, (int) this.size - count);
        this.size -= count;
        return result;
    }
}
