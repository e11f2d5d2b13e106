/*
 * Tells a RecyclerView's adapter that an item moved between two positions, as a coroutine body.
 * The view and both positions are fixed at construction, and create copies them into each run.
 */
package app.countdown.ui;

import kotlinx.coroutines.CoroutineScope;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import app.coroutine.base.LambdaContinuation;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import callbacks.TwoArgFunction;

import kotlin.ResultKt;

public final class NotifyItemMovedCoroutine extends LambdaContinuation implements TwoArgFunction {
    public final int fromPosition;
    public final RecyclerView recyclerView;
    public final int toPosition;

    public NotifyItemMovedCoroutine(RecyclerView recyclerView, int fromPosition, int toPosition, Continuation serviceCacheHelper) {
        super(2, serviceCacheHelper);
        this.recyclerView = recyclerView;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    @Override
    public final Continuation create(Object obj, Continuation serviceCacheHelper) {
        // The obj argument is ignored; only the stored view and positions carry over into the
        // copy.
        int from = fromPosition;
        int to = toPosition;
        return new NotifyItemMovedCoroutine(recyclerView, from, to, serviceCacheHelper);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((NotifyItemMovedCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object e) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume value is rethrown before the view is touched.
        ResultKt.throwOnFailure(e);
        RecyclerView currentView = recyclerView;
        // With a null view or a null adapter the body returns null instead of Unit; only when both
        // exist is the move reported and Unit returned.
        if (currentView != null) {
            RecyclerView.Adapter adapter = currentView.getAdapter();
            if (adapter != null) {
                // notifyItemMoved only signals the adapter, so the backing data has to be
                // reordered already, before this runs.
                adapter.notifyItemMoved(fromPosition, toPosition);
                return Unit.INSTANCE;
            }
            return null;
        }
        return null;
    }
}
