/*
 * Iterable long sequence from start to end with the step fixed at 1; iteration is handed to
 * LongProgressionIterator.
 */
package app.range;

import java.util.Iterator;

public class LongProgression implements Iterable<Long> {
    public final long start;
    public final long end;
    public final long step;

    public LongProgression(long start, long end) {
        this.start = start;
        long step = 1;
        // align the end to the last element reachable by step
        if (start < end) {
            long endMod = end % step;
            if (endMod < 0) {
                endMod += step;
            }
            long startMod = start % step;
            if (startMod < 0) {
                startMod += step;
            }
            long diff = (endMod - startMod) % step;
            if (diff < 0) {
                diff += step;
            }
            end -= diff;
        }
        this.end = end;
        this.step = step;
    }

    @Override
    public final Iterator iterator() {
        return new LongProgressionIterator(this.start, this.end, this.step);
    }
}
