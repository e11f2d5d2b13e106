/*
 * Coroutine body that looks up the dream whose id the NewMoneyStepA activity holds and returns
 * whatever findDreamById yields for it. create copies the activity into a task bound to the new
 * continuation, and invoke runs that task at once.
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
import nian.so.money.NewMoneyStepA;

public final class LoadStoreTask extends LambdaContinuation implements TwoArgFunction {
    public final NewMoneyStepA activity;

    public LoadStoreTask(NewMoneyStepA activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    /**
     * Each call gets a new task that holds the same activity; the receiver is ignored.
     */
    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        return new LoadStoreTask(this.activity, continuation);
    }
    
    @Override 
    public final Object invoke(Object receiver, Object continuation) {
        // Returns the invokeSuspend result directly, so the caller receives the dream and not
        // Unit.INSTANCE.
        return ((LoadStoreTask) create((CoroutineScope) receiver, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override 
    public final Object invokeSuspend(Object result) {
        final Object coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        NianStore nianStore = CommonHelpers.getNianStore(result, "getInstance(...)");
        // getDreamId is read when the body runs, not when the task was built, so a later change to
        // the activity's id is picked up.
        return CommonHelpers.findDreamById(nianStore, this.activity.getDreamId());
    }
}
