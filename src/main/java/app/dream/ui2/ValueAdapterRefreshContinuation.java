/*
 * Coroutine body that makes ImportFragment2's list adapter rebind all its rows, finishing in one
 * step without suspending; invoke runs a fresh copy for the same fragment with Unit.
 */
package app.dream.ui2;

import kotlinx.coroutines.CoroutineScope;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.coroutine.base.LambdaContinuation;
import callbacks.TwoArgFunction;

public final class ValueAdapterRefreshContinuation extends LambdaContinuation implements TwoArgFunction {
    public final ImportFragment2 owner;

    public ValueAdapterRefreshContinuation(ImportFragment2 importFragment2, Continuation continuation) {
        super(2, continuation);
        this.owner = importFragment2;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ValueAdapterRefreshContinuation(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ValueAdapterRefreshContinuation valueAdapterRefreshContinuation = (ValueAdapterRefreshContinuation) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        valueAdapterRefreshContinuation.invokeSuspend(unit);
        return unit;
    }

    /**
     * Requires getListAdapter to return a DreamSelectAdapter; any other adapter type fails the
     * cast with ClassCastException, and the notify call must run on the UI thread.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows only on a failed result, which invoke never supplies.
        kotlin.ResultKt.throwOnFailure(result);
        ((DreamSelectAdapter) this.owner.getListAdapter()).notifyDataSetChanged();
        return Unit.INSTANCE;
    }
}
