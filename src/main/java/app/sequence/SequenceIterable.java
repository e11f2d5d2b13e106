/*
 * Wraps a SplitSequence as an Iterable; each call to iterator starts a new SequenceIterator over
 * it, so each loop gets a fresh iterator.
 */
package app.sequence;

import java.util.Iterator;

import strings.SequenceIterator;
import strings.SplitSequence;

public final class SequenceIterable implements Iterable, r2.a_2 {

    public final SplitSequence source;

    public SequenceIterable(SplitSequence splitSequence) {
        this.source = splitSequence;
    }

    @Override
    public final Iterator iterator() {
        return new SequenceIterator(this.source);
    }
}
