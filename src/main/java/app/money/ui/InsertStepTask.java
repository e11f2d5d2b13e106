/*
 * Coroutine body that writes one Step through the NianStore and yields the long that insertStep
 * returns, boxed as a Long. invoke builds a fresh task with create and runs invokeSuspend at once,
 * so that value goes straight back to the caller.
 */
package app.money.ui;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import app.core.CommonHelpers;
import kotlin.Unit;
import callbacks.TwoArgFunction;

import nian.so.model.NianStore;
import nian.so.model.NianStoreExtKt;
import nian.so.model.Step;

public final class InsertStepTask extends LambdaContinuation implements TwoArgFunction {
    public final Step step;

    public InsertStepTask(Step step, Continuation continuation) {
        super(2, continuation);
        this.step = step;
    }

    /**
     * Copies the captured step into a new task bound to the given continuation; the receiver is
     * not used.
     */
    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        return new InsertStepTask(this.step, continuation);
    }
    
    @Override 
    public final Object invoke(Object receiver, Object continuation) {
        return ((InsertStepTask) create((CoroutineScope) receiver, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override 
    public final Object invokeSuspend(Object result) {
        // The store is fetched first and the insert follows at once, with no suspension point
        // between them.
        final Object coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        NianStore nianStore = CommonHelpers.getNianStore(result, "getInstance(...)");
        return new Long(NianStoreExtKt.insertStep(nianStore, step));
    }
}
