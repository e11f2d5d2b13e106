package app.money.ui;

import A2.v_2;

import app.coroutine.a_2;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.d_2;
import app.types.j_2;
import callbacks.TwoArgFunction;

import kotlin.ResultKt;

/**
 * Coroutine body whose only work is ResultKt.throwOnFailure(result). It always returns j_2.a.
 */
public final class ThrowOnFailureTask extends LambdaContinuation implements TwoArgFunction {
    public ThrowOnFailureTask(int i, d_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final d_2 create(Object receiver, d_2 continuation) {
        // The new instance always gets 2, whatever value this instance was built with.
        return new ThrowOnFailureTask(2, continuation);
    }
    
    @Override 
    public final Object invoke(Object receiver, Object continuation) {
        ThrowOnFailureTask task = (ThrowOnFailureTask) create((v_2) receiver, (d_2) continuation);
        j_2 unit = j_2.a;
        task.invokeSuspend(unit);
        return unit;
    }
    
    @Override 
    public final Object invokeSuspend(Object result) {
        final a_2 coroutine_suspended = a_2.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        return j_2.a;
    }
}
