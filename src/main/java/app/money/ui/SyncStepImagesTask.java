/*
 * Coroutine body that, for a step whose id is above zero, replaces the list from getPickedPaths
 * with the step's images and shows them if there are any. invoke runs the body at once and returns
 * Unit.INSTANCE, whatever the body returns.
 */
package app.money.ui;

import java.util.ArrayList;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import callbacks.TwoArgFunction;

import kotlin.ResultKt;

import nian.so.model.DatasKt;
import nian.so.model.Step;
import nian.so.money.NewMoneyStepA;

public final class SyncStepImagesTask extends LambdaContinuation implements TwoArgFunction {

    public final NewMoneyStepA activity;
    public final Step step;

    public SyncStepImagesTask(NewMoneyStepA activity, Step step, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.step = step;
    }

    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        return new SyncStepImagesTask(this.activity, this.step, continuation);
    }
    
    @Override 
    public final Object invoke(Object receiver, Object continuation) {
        SyncStepImagesTask task = (SyncStepImagesTask) create((CoroutineScope) receiver, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }
    
    @Override 
    public final Object invokeSuspend(Object result) {
        final Object coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        final NewMoneyStepA activity = this.activity;
        // A zero or negative stepId skips the refresh and leaves the list untouched.
        if (activity.getStepId() > 0) {
            ArrayList list = this.activity.getPickedPaths();
            // Cleared first so that paths picked earlier don't mix with the step's images.
            list.clear();
            list.addAll(DatasKt.getStepImages(this.step));
            // A step with no images leaves the cleared list empty and showPaths is not called.
            if (list.size() > 0) {
                this.activity.showPaths(list);
            }
        }
        return Unit.INSTANCE;
    }
}
