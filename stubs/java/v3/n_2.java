// Stand-in for kotlin.text.StringsKt (obfuscated as v3.n_2): only the members this project calls.
package v3;

public class n_2 {

    /** contains. */
    public static boolean J0(CharSequence text, CharSequence other) {
        return text.toString().contains(other.toString());
    }

    /**
     * indexOf$default: mask bit 2 means startIndex takes its default 0, bit 4 means ignoreCase
     * takes its default false. Returns -1 when the char does not occur.
     */
    public static int M0(CharSequence text, char c, int startIndex, boolean ignoreCase, int mask) {
        if ((mask & 2) != 0) {
            startIndex = 0;
        }
        if ((mask & 4) != 0) {
            ignoreCase = false;
        }
        for (int i = Math.max(startIndex, 0); i < text.length(); i++) {
            char other = text.charAt(i);
            if (other == c) {
                return i;
            }
            if (ignoreCase && (Character.toUpperCase(other) == Character.toUpperCase(c)
                    || Character.toLowerCase(other) == Character.toLowerCase(c))) {
                return i;
            }
        }
        return -1;
    }

    /** trim: drops leading and trailing whitespace (Java whitespace or Unicode space chars). */
    public static CharSequence U0(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    private static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
