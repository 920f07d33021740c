/*
 * Wraps java.util.Base64's standard encoder and decoder behind one shared instance; decode throws
 * IllegalArgumentException on malformed text.
 */
package app.codec;

import java.util.Base64;

/**
 * Standard Base64 without line wrapping.
 */
public final class Codec {
    public static final Codec instance = new Codec();

    public byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }

    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
