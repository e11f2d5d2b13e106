package app.dream.ui3;

import app.core.CommonHelpers;
import nian.so.helper.StepTodoWrap;
import nian.so.model.Step;
import nian.so.view.DreamStepsOfTodoActivity;

public final class UpdateStepTypeCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int position;
    public final DreamStepsOfTodoActivity activity;
    /**
     * New type value written to the step as given, with no range check here.
     */
    public final int stepType;
    public UpdateStepTypeCoroutine(int position, DreamStepsOfTodoActivity topicActivity, int stepType, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.position = position;
        this.activity = topicActivity;
        this.stepType = stepType;
    }

    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new UpdateStepTypeCoroutine(this.position, this.activity, this.stepType, continuation);
    }

    public final Object invoke(Object scope, Object continuation) {
        UpdateStepTypeCoroutine coroutine = (UpdateStepTypeCoroutine) create(scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        int i = this.position;
        // For a position of -1, nothing is read or saved.
        if (i >= 0) {
            StepTodoWrap stepTodoWrap = this.activity.getTodoWraps().get(i);
            Step step = stepTodoWrap.getStep();
            // The step inside the wrap is changed in place before saving, so the activity's list
            // holds the new type without a reload.
            step.type = this.stepType;
            // Milliseconds divided by 1000 give whole seconds; for example, 1700000000999 becomes
            // 1700000000.
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            step.updateAt = new Long(currentTimeMillis);
            CommonHelpers.updateStep("getInstance(...)", step);
        }
        return kotlin.Unit.INSTANCE;
    }
}
