/*
 * Returns a new StringBuilder seeded with text, ready for appends; each call gives a separate
 * builder.
 */
package util;

public final class StringFactory {
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
