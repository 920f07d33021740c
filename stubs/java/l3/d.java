// Stand-in for kotlin.collections.ArrayAsCollection (obfuscated as l3.d): only the members this project calls.
package l3;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

public class d extends AbstractCollection<Object> {

    private final Object[] values;

    /** A read-only view of values; isVarargs only matters to the library's toArray, not used here. */
    public d(Object[] values, boolean isVarargs) {
        this.values = values;
    }

    @Override
    public Iterator<Object> iterator() {
        return Arrays.asList(this.values).iterator();
    }

    @Override
    public int size() {
        return this.values.length;
    }
}
