/*
 * Walks a ModeSequence's source and yields only the elements for which the sequence's operand
 * returns true. A three-valued state marks whether the next match is unknown (-1), the source is
 * exhausted (0) or a match is buffered in nextValue (1). hasNext and next fill that state lazily
 * through advance.
 */
package app.sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteringIterator implements Iterator, r2.a_2 {

    public final Iterator iterator;

    public final ModeSequence source;
    public int state;
    public Object nextValue;

    public FilteringIterator(ModeSequence modeSequence) {
        this.source = modeSequence;
        this.iterator = modeSequence.source.iterator();
        this.state = -1;
    }

    /**
     * Pulls elements until one passes the operand or the source runs out; rejected elements are
     * consumed and skipped.
     */
    public final void advance() {
        while (true) {
            Iterator iterator = this.iterator;
            if (!iterator.hasNext()) {
                this.state = 0;
                return;
            }
            Object next = iterator.next();
            if (((Boolean) ((q2.l_2) this.source.operand).invoke(next)).booleanValue()) {
                this.nextValue = next;
                this.state = 1;
                return;
            }
        }
    }

    /**
     * Repeated hasNext calls without next keep the buffered match and do not advance further.
     */
    public final boolean hasNext() {
        if (this.state == -1) {
            advance();
        }
        return this.state == 1;
    }

    /**
     * Resetting state to -1 makes the following call search again, and clearing nextValue drops
     * the reference to the returned element.
     */
    public final Object next() {
        if (this.state == -1) {
            advance();
        }
        if (this.state == 0) {
            throw new NoSuchElementException();
        }
        Object obj = this.nextValue;
        this.nextValue = null;
        this.state = -1;
        return obj;
    }

    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
