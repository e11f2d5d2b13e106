/*
 * Coroutine body that tells the bound ImportFragment's list adapter to rebind all rows, finishing
 * in one step without suspending. invoke creates a copy for the same fragment and runs it with
 * Unit.
 */
package app.dream.ui2;

import androidx.recyclerview.widget.RecyclerView;

import kotlinx.coroutines.CoroutineScope;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.coroutine.base.LambdaContinuation;
import callbacks.TwoArgFunction;

public final class RecyclerRefreshContinuation extends LambdaContinuation implements TwoArgFunction {
    public final ImportFragment owner;

    public RecyclerRefreshContinuation(ImportFragment importFragment, Continuation continuation) {
        super(2, continuation);
        this.owner = importFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RecyclerRefreshContinuation(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        RecyclerRefreshContinuation recyclerRefreshContinuation = (RecyclerRefreshContinuation) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        recyclerRefreshContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        RecyclerView recyclerView = this.owner.getRecyclerView();
        // If the fragment has no RecyclerView or the view has no adapter yet, nothing happens and
        // no error is raised.
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                // Rebinds every row without item animations; RecyclerView expects this call on the
                // main thread, so the launching scope has to run this body there.
                adapter.notifyDataSetChanged();
            }
        }
        return Unit.INSTANCE;
    }
}
