/*
 * Closed long range with step 1; its equality and hash treat every empty range (start > end) as
 * one value.
 */
package app.range;

public final class LongRange extends LongProgression {
    static {
        new LongRange(1L, 0L);
    }

    public LongRange(long start, long end) {
        super(start, end);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof LongRange) {
            LongRange longRange = this;
            // When both ranges are empty they are equal regardless of bounds, so 3..1 equals 9..0;
            // otherwise start and end must both match.
            if (longRange.start > longRange.end) {
                LongRange longRange2 = (LongRange) obj;
                if (longRange2.start > longRange2.end) {
                    return true;
                }
            }
            LongRange longRange3 = (LongRange) obj;
            if (longRange.start == longRange3.start && longRange.end == longRange3.end) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        LongRange longRange = this;
        if (longRange.start > longRange.end) {
            return -1;
        }
        long first = longRange.start;
        long last = longRange.end;
        // Each long is folded to an int by XOR of its high and low 32 bits, then combined as 31 *
        // first + last, so 0..1 gives 1. Empty ranges return -1 above to match equals.
        return (int) ((last >>> 32) ^ last) + (((int) (first ^ (first >>> 32))) * 31);
    }

    @Override
    public final String toString() {
        return this.start + ".." + this.end;
    }
}
