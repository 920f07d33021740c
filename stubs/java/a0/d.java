// Stand-in for an R8 string-concatenation outline (obfuscated as a0.d): only the members this project calls.
package a0;

public class d {

    /** Concatenates the two strings. */
    public static String b(String first, String second) {
        return first + second;
    }
}
