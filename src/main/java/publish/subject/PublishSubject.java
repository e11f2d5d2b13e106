/*
 * Passes each event to the subscribers present at that moment that are not yet disposed. It keeps
 * them in an array that is replaced whole by compare-and-set rather than edited in place.
 * subscribeActual and remove each build a new copy and retry until their swap wins, while onNext
 * walks whatever snapshot it reads. onComplete and onError swap in TERMINATED for good, and any
 * later subscriber is told at once through the stored error or onComplete.
 */
package publish.subject;

import reactive.EventSink;

import observable.EventSubject;
import disposable.CancellableHandle;

import app.dream.ArgumentChecks;
import com.bumptech.glide.c_2;

import java.util.concurrent.atomic.AtomicReference;

public final class PublishSubject extends EventSubject {
    /**
     * TERMINATED and EMPTY are both empty but separate instances, so the == checks can tell a
     * finished subject from one with no subscribers.
     */
    public static final PublishDisposable[] TERMINATED = new PublishDisposable[0];
    public static final PublishDisposable[] EMPTY = new PublishDisposable[0];

    public final AtomicReference<PublishDisposable[]> subscribers = new AtomicReference<>(EMPTY);

    public Throwable error;

    @Override
    public final void onComplete() {
        PublishDisposable[] arr = subscribers.get();
        if (arr == TERMINATED) {
            return;
        }

        // getAndSet returns the last snapshot and terminates in one step, so if two calls race
        // past the check above, only one of them sees the subscribers.
        for (PublishDisposable pd : subscribers.getAndSet(TERMINATED)) {
            if (!pd.get()) {
                pd.downstream.onComplete();
            }
        }
    }

    @Override
    public final void onError(Throwable t) {
        ArgumentChecks.requireNonNull(t, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");

        PublishDisposable[] arr = subscribers.get();
        if (arr == TERMINATED) {
            c_2.t(t);
            return;
        }

        // Stored before TERMINATED is set, so subscribeActual can deliver this error once it sees
        // TERMINATED.
        error = t;

        for (PublishDisposable pd : subscribers.getAndSet(TERMINATED)) {
            // A subscriber that is already disposed doesn't get onError; the error goes to c_2.t
            // instead.
            if (pd.get()) {
                c_2.t(t);
            } else {
                pd.downstream.onError(t);
            }
        }
    }

    @Override
    public final void onSubscribe(CancellableHandle d) {
        // While the subject is still live, the handle is left alone.
        if (subscribers.get() == TERMINATED) {
            d.dispose();
        }
    }

    @Override
    public final void onNext(Object t) {
        ArgumentChecks.requireNonNull(t, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");

        for (PublishDisposable pd : subscribers.get()) {
            if (!pd.get()) {
                pd.downstream.onNext(t);
            }
        }
    }

    @Override
    public final void subscribeActual(EventSink observer) {
        PublishDisposable pd = new PublishDisposable(observer, this);
        // The handle reaches the observer before it is added, so the observer may dispose it
        // inside onSubscribe; the check after the swap catches that case.
        observer.onSubscribe(pd);

        for (;;) {
            PublishDisposable[] arr = subscribers.get();
            if (arr == TERMINATED) {
                Throwable ex = error;
                if (ex != null) {
                    observer.onError(ex);
                } else {
                    observer.onComplete();
                }
                break;
            }

            int len = arr.length;
            PublishDisposable[] next = new PublishDisposable[len + 1];
            System.arraycopy(arr, 0, next, 0, len);
            next[len] = pd;

            // If another thread changed the array since it was read, the swap fails and the loop
            // retries with a fresh copy.
            if (subscribers.compareAndSet(arr, next)) {
                // disposed while being added
                if (pd.get()) {
                    remove(pd);
                }
                break;
            }
        }
    }

    /**
     * Removing b from [a, b, c] finds j = 1, copies a and then c into slot 1, and gives [a, c].
     * Removing the last subscriber leaves EMPTY, and a handle that isn't found or a terminated
     * array returns with no change.
     */
    public final void remove(PublishDisposable pd) {
        for (;;) {
            PublishDisposable[] arr = subscribers.get();
            if (arr == TERMINATED || arr == EMPTY) {
                return;
            }

            int len = arr.length;
            int j = -1;
            for (int i = 0; i < len; i++) {
                if (arr[i] == pd) {
                    j = i;
                    break;
                }
            }

            if (j < 0) {
                return;
            }
            PublishDisposable[] next;
            if (len == 1) {
                next = EMPTY;
            } else {
                next = new PublishDisposable[len - 1];
                System.arraycopy(arr, 0, next, 0, j);
                System.arraycopy(arr, j + 1, next, j, len - j - 1);
            }
            if (subscribers.compareAndSet(arr, next)) {
                return;
            }
        }
    }
}
