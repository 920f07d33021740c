/*
 * Iterates longs from first to last by step and stops when the current value equals last, so last
 * must be reachable from first in whole steps.
 */
package app.range;

import java.util.NoSuchElementException;

import iterators.LongIterator;

public final class LongProgressionIterator extends LongIterator {
    public final long step;
    public final long end;
    public boolean hasNext;
    public long next;

    public LongProgressionIterator(long first, long last, long step) {
        this.step = step;
        this.end = last;
        boolean nonEmpty = true;
        // The range is empty when step points away from last. next is then set to last, so
        // nextLong throws at once because hasNext is false.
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
    public final long nextLong() {
        long value = this.next;
        // end is matched by equality: it is returned once, then hasNext becomes false and another
        // call throws. For (2, 4, 1) the calls return 2, 3, 4.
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
