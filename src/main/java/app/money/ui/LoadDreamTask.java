/*
 * Loads the owner fragment's dream by id, parses its sExt2 menu text, rebuilds the money list and
 * hands those items to the adapter. The order matters: setDream comes before getDream, and
 * buildMoneyList runs before getItems is read. invoke builds a fresh task through create and runs
 * it at once.
 */
package app.money.ui;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import app.core.CommonHelpers;
import app.habit.ui.HabitReminderUtils;
import kotlin.Unit;
import callbacks.TwoArgFunction;

import nian.so.model.Dream;
import nian.so.model.NianStore;

public final class LoadDreamTask extends LambdaContinuation implements TwoArgFunction {
    public final CartonFragment owner;
    
    public LoadDreamTask(CartonFragment owner, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
    }
    
    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        return new LoadDreamTask(this.owner, continuation);
    }
    
    @Override 
    public final Object invoke(Object receiver, Object continuation) {
        return ((LoadDreamTask) create((CoroutineScope) receiver, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override 
    public final Object invokeSuspend(Object result) {
        final Object coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        NianStore nianStore = CommonHelpers.getNianStore(result, "getInstance(...)");
        // The dream is looked up by owner.getDreamId() and stored on the owner before anything
        // reads it back.
        this.owner.setDream(CommonHelpers.findDreamById(nianStore, this.owner.getDreamId()));
        Dream dream = this.owner.getDream();
        // Stays null when no dream was found, so parseMenu receives null in that case.
        String sExt2 = null;
        if (dream != null) {
            sExt2 = dream.getSExt2();
        }
        HabitReminderUtils.INSTANCE.parseMenu(sExt2);
        // Rebuilt here so that the getItems call below gives the adapter the fresh list.
        this.owner.buildMoneyList();
        StepListAdapter stepListAdapter = this.owner.getMoneyAdapter();
        // Without an adapter nothing is set, and the result is null instead of Unit.INSTANCE.
        if (stepListAdapter != null) {
            stepListAdapter.setItems(this.owner.getItems());
            result = Unit.INSTANCE;
        } else {
            result = null;
        }
        return result;
    }
}
