// Stand-in for kotlin.jvm.internal.Intrinsics (obfuscated as s3.b_2): only the members this project calls.
package s3;

public class b_2 {

    /** checkNotNullParameter: a null parameter throws NullPointerException naming it. */
    public static void e(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }

    /** checkNotNullExpressionValue: a null value throws NullPointerException naming the expression. */
    public static void d(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /** areEqual: null-safe equals. */
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** compare: negative, zero or positive as first is less than, equal to or greater than second. */
    public static int f(int first, int second) {
        return Integer.compare(first, second);
    }
}
