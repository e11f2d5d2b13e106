/*
 * Yields each element of a ModeSequence's source after passing it through the sequence's operand,
 * one call per element with no buffering.
 */
package app.sequence;

import java.util.Iterator;

public final class MappingIterator implements Iterator, r2.a_2 {

    public final Iterator iterator;

    public final ModeSequence source;

    public MappingIterator(ModeSequence modeSequence) {
        this.source = modeSequence;
        this.iterator = modeSequence.source.iterator();
    }

    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    public final Object next() {
        // The operand runs on every call to next, so its result is computed afresh each time
        // rather than cached.
        return ((q2.l_2) this.source.operand).invoke(this.iterator.next());
    }

    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
