package app.money.ui;

import A2.v_2;

import app.coroutine.a_2;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.d_2;
import app.core.CommonHelpers;
import app.types.j_2;
import callbacks.TwoArgFunction;

import nian.so.model.NianStore;
import nian.so.model.NianStoreExtKt;
import nian.so.model.Step;

/**
 * Coroutine body that inserts step into the store and yields the id from insertStep.
 */
public final class InsertStepTask extends LambdaContinuation implements TwoArgFunction {
    public final Step step;

    public InsertStepTask(Step step, d_2 continuation) {
        super(2, continuation);
        this.step = step;
    }

    @Override
    public final d_2 create(Object receiver, d_2 continuation) {
        return new InsertStepTask(this.step, continuation);
    }
    
    @Override 
    public final Object invoke(Object receiver, Object continuation) {
        return ((InsertStepTask) create((v_2) receiver, (d_2) continuation)).invokeSuspend(j_2.a);
    }
    
    @Override 
    public final Object invokeSuspend(Object result) {
        final a_2 coroutine_suspended = a_2.COROUTINE_SUSPENDED;
        NianStore nianStore = CommonHelpers.getNianStore(result, "getInstance(...)");
        // Boxed as Long because the coroutine result is an Object.
        return new Long(NianStoreExtKt.insertStep(nianStore, step));
    }
}
