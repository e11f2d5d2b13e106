package app.dream.ui2;

import A2.v_2;


import app.types.j_2;
import app.coroutines.context.d_2;
import app.coroutine.a_2;
import app.coroutine.base.i_2;
import callbacks.p_2;

/**
 * Coroutine body that rebinds all rows of the adapter held by the owner's listAdapter. It never
 * suspends, so invoke returns the unit value.
 */
public final class ValueAdapterRefreshContinuation extends i_2 implements p_2 {
    public final ImportFragment2 owner;

    public ValueAdapterRefreshContinuation(ImportFragment2 importFragment2, d_2 continuation) {
        super(2, continuation);
        this.owner = importFragment2;
    }

    @Override
    public final d_2 create(Object value, d_2 continuation) {
        return new ValueAdapterRefreshContinuation(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ValueAdapterRefreshContinuation valueAdapterRefreshContinuation = (ValueAdapterRefreshContinuation) create((v_2) scope, (d_2) continuation);
        j_2 unit = j_2.a;
        valueAdapterRefreshContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        ((DreamSelectAdapter) this.owner.listAdapter.getValue()).notifyDataSetChanged();
        return j_2.a;
    }
}
