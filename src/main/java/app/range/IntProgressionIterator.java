/*
 * Iterates ints from first to last by step and stops when the current value equals last, so last
 * must be reachable from first in whole steps.
 */
package app.range;

import java.util.NoSuchElementException;

import iterators.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    public final int step;
    public final int end;
    public boolean hasNext;
    public int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean nonEmpty = true;
        // The range is empty when step points away from last, as in (5, 1, 1). In that case next
        // is parked at last, so the first nextInt call throws.
        if (step > 0 ? first > last : first < last) {
            nonEmpty = false;
        }
        this.hasNext = nonEmpty;
        this.next = !nonEmpty ? last : first;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public final int nextInt() {
        int value = this.next;
        // end is returned once and then clears hasNext; a further call finds value == end again
        // and throws. For (1, 3, 1) the calls return 1, 2, 3.
        if (value == this.end) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
        } else {
            this.next = this.step + value;
        }
        return value;
    }
}
