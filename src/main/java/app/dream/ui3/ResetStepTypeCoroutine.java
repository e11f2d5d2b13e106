package app.dream.ui3;


import app.core.CommonHelpers;
import nian.so.helper.StepTodoWrap;
import nian.so.model.Step;
import nian.so.view.DreamStepsOfTodoActivity;

public final class ResetStepTypeCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final DreamStepsOfTodoActivity activity;
    public ResetStepTypeCoroutine(DreamStepsOfTodoActivity topicActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = topicActivity;
    }

    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ResetStepTypeCoroutine(this.activity, continuation);
    }

    public final Object invoke(Object scope, Object continuation) {
        return ((ResetStepTypeCoroutine) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        for (StepTodoWrap stepTodoWrap : this.activity.getTodoWraps()) {
            Step step = stepTodoWrap.getStep();
            // Only matching steps are written, so an activity with no type-102 steps makes no
            // store calls.
            if (step.type == 102) {
                step.type = 101;
                // Dividing milliseconds by 1000 gives whole seconds; for example, 1700000000123 ms
                // becomes 1700000000.
                long currentTimeMillis = System.currentTimeMillis() / 1000;
                step.updateAt = new Long(currentTimeMillis);
                CommonHelpers.updateStep("getInstance(...)", step);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
