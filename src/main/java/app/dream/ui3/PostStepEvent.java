/*
 * Coroutine block that ends editing on the step activity and then announces the step on the
 * default EventBus. create copies the activity into a fresh instance for a new completion, and
 * invoke runs it with Unit.
 */
package app.dream.ui3;

import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import org.greenrobot.eventbus.EventBus;
import nian.so.event.NewStepEvent;
import nian.so.event.UpdateStepEvent;
import nian.so.view.NewStepA;

public final class PostStepEvent extends LambdaContinuation implements kotlin.jvm.functions.Function2<Object, Object, Object> {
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
        return ((PostStepEvent) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object $result) {

        kotlin.ResultKt.throwOnFailure($result);
        NewStepA activity = this.stepActivity;
        // finishEdit runs before any event is posted, so subscribers get the event only after
        // editing has ended.
        activity.finishEdit();
        // A new step is announced once; later saves are sent as updates
        if (activity.isNewStep()) {
            if (!activity.getNewStepPosted()) {
                EventBus.getDefault().post(new NewStepEvent(0));
                // The posted flag is kept on the activity, so it carries over between separate
                // runs of this block for that activity.
                activity.setNewStepPosted(true);
            } else {
                EventBus.getDefault().post(new UpdateStepEvent(activity.getStepId()));
            }
        } else {
            // A step that is not new always gets an update event carrying its step id.
            EventBus.getDefault().post(new UpdateStepEvent(activity.getStepId()));
        }
        return Unit.INSTANCE;
    }
}
