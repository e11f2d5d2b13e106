package app.dream.ui3;

import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.types.Unit;
import callbacks.TwoArgFunction;
import events.EventBus;
import nian.so.event.NewStepEvent;
import nian.so.event.UpdateStepEvent;
import nian.so.view.NewStepA;
import scope.CoroutineScope;

/**
 * Runs after a step is saved from the editor. It ends editing first, then notifies listeners on
 * the default event bus.
 */
public final class PostStepEvent extends LambdaContinuation implements TwoArgFunction {
    public final NewStepA stepActivity;

    public PostStepEvent(NewStepA stepActivity, Continuation completion) {
        super(2, completion);
        this.stepActivity = stepActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PostStepEvent(this.stepActivity, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((PostStepEvent) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;

        kotlin.ResultKt.throwOnFailure($result);
        NewStepA activity = this.stepActivity;
        activity.finishEdit();
        // A new step is announced once; later saves are sent as updates
        if (activity.isNewStep) {
            if (!activity.newStepPosted) {
                EventBus.getDefault().post(new NewStepEvent(0));
                // The flag is set after posting, so every later save of this step takes the update
                // branch and no second new-step event is sent.
                activity.newStepPosted = true;
            } else {
                EventBus.getDefault().post(new UpdateStepEvent(activity.stepId));
            }
        } else {
            EventBus.getDefault().post(new UpdateStepEvent(activity.stepId));
        }
        return Unit.INSTANCE;
    }
}
