/*
 * Observer that sends events to caller-supplied consumers and keeps its upstream handle in itself,
 * as an AtomicReference. DisposableHelper.DISPOSED in that reference is the terminal mark: onNext
 * and onComplete do nothing once it is set, and onError reroutes to c_2.t. A consumer that throws
 * in onNext disposes the upstream and becomes an onError. onError and onComplete set the mark
 * before running their callbacks, so each can take effect at most once.
 */
package app.rx;

import app.rx.sink.EventSink;

import app.rx.handle.CancellableHandle;

import app.rx.functions.Consumer;

import app.rx.disposables.DisposableHelper;

import app.rx.errors.CompositeException;

import app.dream.ArgumentChecks;

import app.dream.DreamProgressHelper;

import app.util2.AppLogHelper;

import com.bumptech.glide.c_2;

import java.util.concurrent.atomic.AtomicReference;

public final class CallbackObserver extends AtomicReference implements EventSink, CancellableHandle {
    public final AppLogHelper onCompleteAction;
    public final Consumer onErrorConsumer;
    public final Consumer onNextConsumer;
    public final DreamProgressHelper onSubscribeAction;

    /**
     * Only the next and error consumers come from the caller; the complete and subscribe actions
     * are the defaults held by ArgumentChecks.
     */
    public CallbackObserver(Consumer consumer, Consumer consumer2) {
        AppLogHelper appLogHelper = ArgumentChecks.defaultCompleteAction;
        DreamProgressHelper dreamProgressHelper = ArgumentChecks.defaultSubscribeAction;
        this.onNextConsumer = consumer;
        this.onErrorConsumer = consumer2;
        this.onCompleteAction = appLogHelper;
        this.onSubscribeAction = dreamProgressHelper;
    }

    @Override // EventSink
    public final void onSubscribe(CancellableHandle cancellableHandle) {
        // setOnce decides whether the handle is taken; only when it returns true is the subscribe
        // hook run and a failure there handled.
        if (DisposableHelper.setOnce(this, cancellableHandle)) {
            try {
                this.onSubscribeAction.getClass();
            } catch (Throwable th) {
                c_2.D(th);
                // If the hook fails, the new upstream is disposed and the failure goes through
                // onError, which then sets the terminal mark.
                cancellableHandle.dispose();
                onError(th);
            }
        }
    }

    @Override // CancellableHandle
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override // EventSink
    public final void onNext(Object context) {
        // Items that arrive after dispose, error or completion are dropped.
        if (get() != DisposableHelper.DISPOSED) {
            try {
                this.onNextConsumer.accept(context);
            } catch (Throwable th) {
                c_2.D(th);
                ((CancellableHandle) get()).dispose();
                onError(th);
            }
        }
    }

    @Override // EventSink
    public final void onError(Throwable th) {
        if (get() == DisposableHelper.DISPOSED) {
            c_2.t(th);
            return;
        }
        // The mark is set before the consumer runs, so any event that re-enters during the
        // callback sees the stream as ended.
        lazySet(DisposableHelper.DISPOSED);
        try {
            this.onErrorConsumer.accept(th);
        } catch (Throwable th2) {
            c_2.D(th2);
            // The original error and the consumer's own failure are passed on together in one
            // CompositeException.
            c_2.t(new CompositeException(th, th2));
        }
    }

    @Override // EventSink
    public final void onComplete() {
        if (get() != DisposableHelper.DISPOSED) {
            // The mark is set before the action runs, so a second onComplete, or an onError after
            // it, is ignored or rerouted.
            lazySet(DisposableHelper.DISPOSED);
            try {
                this.onCompleteAction.getClass();
            } catch (Throwable th) {
                c_2.D(th);
                c_2.t(th);
            }
        }
    }
}
