package app.dream.ui2;

import androidx.recyclerview.widget.RecyclerView;

import A2.v_2;


import app.types.j_2;
import app.coroutines.context.d_2;
import app.coroutine.a_2;
import app.coroutine.base.i_2;
import callbacks.p_2;

/**
 * Coroutine body that rebinds every row of the owner's list. It never suspends, so invoke runs a
 * fresh copy and returns the unit value.
 */
public final class RecyclerRefreshContinuation extends i_2 implements p_2 {
    public final ImportFragment owner;

    public RecyclerRefreshContinuation(ImportFragment importFragment, d_2 continuation) {
        super(2, continuation);
        this.owner = importFragment;
    }

    @Override
    public final d_2 create(Object value, d_2 continuation) {
        return new RecyclerRefreshContinuation(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        RecyclerRefreshContinuation recyclerRefreshContinuation = (RecyclerRefreshContinuation) create((v_2) scope, (d_2) continuation);
        j_2 unit = j_2.a;
        recyclerRefreshContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        RecyclerView recyclerView = this.owner.recyclerView;
        // The view or its adapter may be absent; the refresh is then skipped instead of throwing.
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        return j_2.a;
    }
}
