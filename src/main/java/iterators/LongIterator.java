/*
 * Only hasNext and nextLong are left to write; the final next autoboxes nextLong's result, so
 * callers can read either way.
 */
package iterators;

import java.util.Iterator;

/**
 * An iterator over longs that hands out primitives through nextLong. next boxes the same value.
 * hasNext is left to the subclass.
 */
public abstract class LongIterator implements Iterator<Long> {

    public abstract long nextLong();

    @Override
    public final Long next() {
        return nextLong();
    }
}
