/*
 * Immutable integer progression that fixes its end at construction, so equality, hashing and
 * iteration all see the real last element. The constructor checks step and aligns end through
 * lastElement, which works with modular differences to stay clear of overflow. iterator hands the
 * three fields to IntProgressionIterator. equals and hashCode treat all empty progressions as one
 * value.
 */
package app.range;

import iterators.IntIterator;

public class IntProgression implements Iterable<Integer> {
    public final int start;
    public final int end;
    public final int step;

    /**
     * end is stored as the last value actually reached from start in whole steps, so 1 to 10 with
     * step 4 keeps end 9, and 10 to 1 with step -4 keeps end 2. An empty progression keeps the end
     * it was given.
     */
    public IntProgression(int start, int end, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        // -step must stay representable for the downward alignment below.
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.start = start;
        this.end = lastElement(start, end, step);
        this.step = step;
    }

    /**
     * Moves end back to the nearest value congruent to start modulo |step|, the way
     * ReaderHelper.alignToStep does. The differences are taken modulo step first, so they cannot
     * overflow.
     */
    private static int lastElement(int start, int end, int step) {
        if (step > 0) {
            // When start is not below end there is nothing to align, because the progression has
            // one element or none.
            if (start < end) {
                // Example 1 to 10 step 4: mod(10,4)=2, mod(1,4)=1, difference 1, so end becomes 9.
                end -= differenceModulo(end, start, step);
            }
        } else if (start > end) {
            // Example 10 to 1 step -4: modulus 4, mod(10,4)=2 minus mod(1,4)=1 gives 1, so end
            // becomes 2.
            end += differenceModulo(start, end, -step);
        }
        return end;
    }

    private static int differenceModulo(int a, int b, int modulus) {
        // Both operands are first reduced into [0, modulus), so their difference stays within
        // (-modulus, modulus); the outer mod brings it back into range.
        return mod(mod(a, modulus) - mod(b, modulus), modulus);
    }

    private static int mod(int value, int modulus) {
        int result = value % modulus;
        // Java's % keeps the sign of the dividend; for example -3 % 4 is -3, and adding 4 gives 1.
        return result < 0 ? result + modulus : result;
    }

    /**
     * Empty when step points away from end, for example 5 to 1 with step 1.
     */
    public boolean isEmpty() {
        // A single-element progression such as 3 to 3 is not empty, whatever the sign of step.
        return this.step > 0 ? this.start > this.end : this.start < this.end;
    }

    /**
     * Returns a fresh iterator on each call, so a progression can be iterated more than once.
     */
    @Override
    public final IntIterator iterator() {
        return new IntProgressionIterator(this.start, this.end, this.step);
    }

    /**
     * All empty progressions are equal. Otherwise start, end and step must all match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IntProgression) {
            IntProgression other = (IntProgression) obj;
            if (isEmpty() && other.isEmpty()) {
                return true;
            }
            return this.start == other.start && this.end == other.end && this.step == other.step;
        }
        return false;
    }

    /**
     * Every empty progression hashes to -1, which keeps hashCode in line with equals.
     */
    @Override
    public int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        // Overflow in the multiplications simply wraps, which still gives a usable hash.
        return ((this.start * 31) + this.end) * 31 + this.step;
    }

    /**
     * "1..9 step 4" for an upward progression and "10 downTo 2 step 4" for a downward one.
     */
    @Override
    public String toString() {
        if (this.step > 0) {
            return this.start + ".." + this.end + " step " + this.step;
        }
        // step is negated only for display; the constructor's MIN_VALUE check keeps that negation
        // from overflowing.
        return this.start + " downTo " + this.end + " step " + -this.step;
    }
}
