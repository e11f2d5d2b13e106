/*
 * Per-subscriber handle for PublishSubject. Its boolean value turns true on disposal, and only the
 * first dispose call removes it from the parent's subscriber array.
 */
package publish.subject;

import reactive.EventSink;
import disposable.CancellableHandle;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PublishDisposable extends AtomicBoolean implements CancellableHandle {
    public final EventSink downstream;
    public final PublishSubject parent;

    public PublishDisposable(EventSink downstream, PublishSubject parent) {
        this.downstream = downstream;
        this.parent = parent;
    }

    @Override public final void dispose() {
        // compareAndSet lets exactly one caller win, so repeated or concurrent dispose calls run
        // remove at most once.
        if (compareAndSet(false, true)) {
            parent.remove(this);
        }
    }

}
