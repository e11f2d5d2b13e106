/*
 * Wraps a PublishSubject so that calls from several threads reach it one at a time. The thread
 * that sets emitting under the lock delivers straight to actual; other threads add their events to
 * queue and return, and the emitting thread's drainQueue delivers those after its own call. done
 * is checked once without the lock as a quick exit and again inside it. Once done is set, later
 * onNext and onComplete calls are dropped.
 */
package publish.subject;

import calendar.range.DateRange2;

import reactive.EventSink;

import notification.ObserverWrapper;
import notification.ErrorWrapper;
import notification.NotificationOps;

import observable.EventSubject;
import disposable.CancellableHandle;

import com.bumptech.glide.c_2;

public final class SerializedSubject extends EventSubject {
    public final PublishSubject actual;

    /**
     * volatile so that the unlocked first check sees a value written under the lock by another
     * thread.
     */
    public volatile boolean done;

    /**
     * emitting and queue are read and written only while holding this object's monitor.
     */
    public boolean emitting;
    public DateRange2 queue;

    public SerializedSubject(PublishSubject actual) {
        this.actual = actual;
    }

    @Override
    public final void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            // While another thread is emitting, completion is queued behind that thread's events
            // instead of being delivered now.
            if (emitting) {
                DateRange2 q = queue;
                if (q == null) {
                    q = new DateRange2();
                    queue = q;
                }
                q.add(NotificationOps.COMPLETE);
                return;
            }
            emitting = true;
        }
        // No drain follows and emitting stays true; any later call sees done first and never
        // reaches actual.
        actual.onComplete();
    }

    @Override
    public final void onError(Throwable t) {
        boolean b;
        if (done) {
            c_2.t(t);
            return;
        }
        // b stays true when another thread set done between the unlocked check and the lock, so t
        // goes to c_2.t.
        b = true;
        synchronized (this) {
            if (!done) {
                done = true;
                if (emitting) {
                    DateRange2 q = queue;
                    if (q == null) {
                        q = new DateRange2();
                        queue = q;
                    }
                    // the error takes the first slot of the queue
                    ((Object[]) q.start)[0] = new ErrorWrapper(t);
                    return;
                }
                emitting = true;
                b = false;
            }
        }
        if (b) {
            c_2.t(t);
            return;
        }
        actual.onError(t);
    }

    @Override
    public final void onSubscribe(CancellableHandle d) {
        // b stays true when done was already set, before or inside the lock, and in that case d is
        // disposed.
        boolean b = true;
        if (!done) {
            synchronized (this) {
                if (!done) {
                    if (emitting) {
                        DateRange2 q = queue;
                        if (q == null) {
                            q = new DateRange2();
                            queue = q;
                        }
                        q.add(new ObserverWrapper(d));
                        return;
                    }

                    emitting = true;
                    b = false;
                }
            }
        }
        if (b) {
            d.dispose();
        } else {
            actual.onSubscribe(d);
            // Draining here delivers events that other threads queued while actual.onSubscribe
            // ran.
            drainQueue();
        }
    }

    @Override
    public final void onNext(Object t) {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                DateRange2 list = queue;
                if (list == null) {
                    list = new DateRange2();
                    queue = list;
                }
                // The queued value is delivered by the emitting thread's drainQueue: if thread A
                // is inside actual.onNext(x) when thread B queues y, A delivers y afterwards.
                list.add(t);
                return;
            }
            emitting = true;
        }

        actual.onNext(t);

        drainQueue();
    }

    @Override
    public final void subscribeActual(EventSink observer) {
        // Subscribing goes straight to the wrapped subject, outside the emitting lock.
        actual.subscribe(observer);
    }

    public final void drainQueue() {
        drain:
        for (;;) {
            DateRange2 q;
            synchronized (this) {
                // Taking the whole queue under the lock and setting it to null lets other threads
                // start a fresh queue while this batch is delivered outside the lock.
                q = queue;
                if (q == null) {
                    // emitting is cleared only when no queue is found, under the same lock, so an
                    // event queued just before cannot be left behind undelivered.
                    emitting = false;
                    return;
                }
                queue = null;
            }

            // each chunk holds four items, slot 4 links to the next chunk
            Object[] a = (Object[]) q.start;
            while (a != null) {
                for (int i = 0; i < 4; i++) {
                    Object o = a[i];
                    // A null slot marks the end of the filled items in the last chunk.
                    if (o == null) {
                        break;
                    }
                    // a terminal notification ends this chunk list; go on with the next queue
                    if (NotificationOps.accept(actual, o)) {
                        continue drain;
                    }
                }
                a = (Object[]) a[4];
            }
        }
    }

}
