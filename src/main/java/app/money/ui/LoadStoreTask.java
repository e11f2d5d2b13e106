package app.money.ui;

import A2.v_2;

import app.coroutine.a_2;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.d_2;
import app.core.CommonHelpers;
import app.types.j_2;
import callbacks.TwoArgFunction;

import nian.so.model.NianStore;
import nian.so.money.NewMoneyStepA;

/**
 * Coroutine body that looks up the dream for activity.dreamId and returns the lookup result as it
 * is.
 */
public final class LoadStoreTask extends LambdaContinuation implements TwoArgFunction {
    public final NewMoneyStepA activity;

    public LoadStoreTask(NewMoneyStepA activity, d_2 continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final d_2 create(Object receiver, d_2 continuation) {
        return new LoadStoreTask(this.activity, continuation);
    }
    
    @Override 
    public final Object invoke(Object receiver, Object continuation) {
        // Returns the invokeSuspend result directly, so the caller receives the dream and not
        // j_2.a.
        return ((LoadStoreTask) create((v_2) receiver, (d_2) continuation)).invokeSuspend(j_2.a);
    }
    
    @Override 
    public final Object invokeSuspend(Object result) {
        final a_2 coroutine_suspended = a_2.COROUTINE_SUSPENDED;
        NianStore nianStore = CommonHelpers.getNianStore(result, "getInstance(...)");
        return CommonHelpers.findDreamById(nianStore, this.activity.dreamId);
    }
}
