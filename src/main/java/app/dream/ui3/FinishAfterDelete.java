/*
 * Coroutine block that shows a fixed toast and then finishes the to-do steps activity. create
 * copies the activity into a fresh instance for a new completion, and invoke runs that copy's
 * invokeSuspend with Unit.
 */
package app.dream.ui3;

import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import app.util2.AppLogHelper;
import nian.so.App;
import nian.so.view.DreamStepsOfTodoActivity;

public final class FinishAfterDelete extends LambdaContinuation implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final DreamStepsOfTodoActivity activity;

    public FinishAfterDelete(DreamStepsOfTodoActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new FinishAfterDelete(this.activity, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((FinishAfterDelete) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object $result) {

        kotlin.ResultKt.throwOnFailure($result);
        App app = App.instance;
        // The toast is shown before finish is called, and a failed result rethrown above skips
        // both steps.
        AppLogHelper.showToast(0, "记本已删除");
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
