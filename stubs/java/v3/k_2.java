// Stand-in for kotlin.text.StringsKt (the startsWith part, obfuscated as v3.k_2): only the members this project calls.
package v3;

public class k_2 {

    /** startsWith, optionally ignoring case. */
    public static boolean H0(String text, String prefix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }
}
