// Stand-in for okhttp3.internal.HostnamesKt, whose decodeIpv6 is private: only the members this project calls.
package okhttp3.internal;

public class HostnamesKt {

    /**
     * Parses input[pos, limit) as an IPv6 literal ("::" allowed once, an IPv4 tail
     * allowed last) into 16 bytes. Returns null when the text is not a valid IPv6 address.
     */
    public static byte[] decodeIpv6(String input, int pos, int limit) {
        String text = input.substring(pos, limit);
        int doubleColon = text.indexOf("::");
        if (doubleColon != -1 && text.indexOf("::", doubleColon + 1) != -1) {
            return null;
        }
        String head = doubleColon == -1 ? text : text.substring(0, doubleColon);
        String tail = doubleColon == -1 ? "" : text.substring(doubleColon + 2);
        // An IPv4 part may only end the address.
        byte[] headBytes = groups(head, doubleColon == -1);
        byte[] tailBytes = groups(tail, true);
        if (headBytes == null || tailBytes == null) {
            return null;
        }
        if (doubleColon == -1) {
            return headBytes.length == 16 ? headBytes : null;
        }
        // "::" must stand for at least one zero group.
        if (headBytes.length + tailBytes.length > 14) {
            return null;
        }
        byte[] address = new byte[16];
        System.arraycopy(headBytes, 0, address, 0, headBytes.length);
        System.arraycopy(tailBytes, 0, address, 16 - tailBytes.length, tailBytes.length);
        return address;
    }

    /** Colon-separated hex groups, two bytes each; the last may be a dotted IPv4 address. */
    private static byte[] groups(String part, boolean ipv4Allowed) {
        if (part.isEmpty()) {
            return new byte[0];
        }
        String[] pieces = part.split(":", -1);
        byte[] bytes = new byte[16];
        int count = 0;
        for (int i = 0; i < pieces.length; i++) {
            String piece = pieces[i];
            if (ipv4Allowed && i == pieces.length - 1 && piece.indexOf('.') != -1) {
                if (count + 4 > 16 || !ipv4(piece, bytes, count)) {
                    return null;
                }
                count += 4;
                continue;
            }
            if (piece.isEmpty() || piece.length() > 4 || count + 2 > 16) {
                return null;
            }
            int value = 0;
            for (int j = 0; j < piece.length(); j++) {
                char c = piece.charAt(j);
                int digit = c < 128 ? Character.digit(c, 16) : -1;
                if (digit == -1) {
                    return null;
                }
                value = (value << 4) + digit;
            }
            bytes[count++] = (byte) (value >>> 8);
            bytes[count++] = (byte) value;
        }
        byte[] result = new byte[count];
        System.arraycopy(bytes, 0, result, 0, count);
        return result;
    }

    /** Four dotted decimal parts of 0 to 255 without leading zeros, written at offset. */
    private static boolean ipv4(String text, byte[] out, int offset) {
        String[] parts = text.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            String part = parts[i];
            if (part.isEmpty() || part.length() > 3 || (part.length() > 1 && part.charAt(0) == '0')) {
                return false;
            }
            int value = 0;
            for (int j = 0; j < part.length(); j++) {
                char c = part.charAt(j);
                if (c < '0' || c > '9') {
                    return false;
                }
                value = value * 10 + (c - '0');
            }
            if (value > 255) {
                return false;
            }
            out[offset + i] = (byte) value;
        }
        return true;
    }
}
