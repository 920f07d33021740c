/*
 * Subclasses write hasNext and nextInt; next is final, so boxed and primitive reads always agree,
 * and remove keeps Iterator's default.
 */
package iterators;

import java.util.Iterator;

/**
 * An iterator over ints that hands out primitives through nextInt. next boxes the same value.
 * hasNext is left to the subclass.
 */
public abstract class IntIterator implements Iterator<Integer> {

    public abstract int nextInt();

    @Override
    public final Integer next() {
        return nextInt();
    }
}
