package app.money.ui;

import A2.v_2;

import app.coroutine.a_2;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.d_2;
import app.core.CommonHelpers;
import app.habit.ui.HabitReminderUtils;
import app.types.j_2;
import callbacks.TwoArgFunction;

import nian.so.model.Dream;
import nian.so.model.NianStore;

/**
 * Coroutine body. It loads the dream for owner, rebuilds the money list, and hands the items to
 * the adapter.
 */
public final class LoadDreamTask extends LambdaContinuation implements TwoArgFunction {
    public final CartonFragment owner;
    
    public LoadDreamTask(CartonFragment owner, d_2 continuation) {
        super(2, continuation);
        this.owner = owner;
    }
    
    @Override
    public final d_2 create(Object receiver, d_2 continuation) {
        // Each invocation gets a fresh instance bound to the same owner.
        return new LoadDreamTask(this.owner, continuation);
    }
    
    @Override 
    public final Object invoke(Object receiver, Object continuation) {
        return ((LoadDreamTask) create((v_2) receiver, (d_2) continuation)).invokeSuspend(j_2.a);
    }
    
    @Override 
    public final Object invokeSuspend(Object result) {
        final a_2 coroutine_suspended = a_2.COROUTINE_SUSPENDED;
        NianStore nianStore = CommonHelpers.getNianStore(result, "getInstance(...)");
        // The lookup may give null. sExt2 then stays null, and parseMenu receives null.
        this.owner.dream = CommonHelpers.findDreamById(nianStore, this.owner.getDreamId());
        Dream dream = this.owner.dream;
        String sExt2 = null;
        if (dream != null) {
            sExt2 = dream.getSExt2();
        }
        HabitReminderUtils.parseMenu(sExt2);
        this.owner.buildMoneyList();
        StepListAdapter stepListAdapter = this.owner.moneyAdapter;
        // Without an adapter nothing is set, and the result is null instead of j_2.a.
        if (stepListAdapter != null) {
            stepListAdapter.setItems(this.owner.items);
            result = j_2.a;
        } else {
            result = null;
        }
        return result;
    }
}
