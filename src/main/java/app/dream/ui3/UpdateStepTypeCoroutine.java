package app.dream.ui3;

import app.core.CommonHelpers;
import nian.so.helper.StepTodoWrap;
import nian.so.model.Step;
import nian.so.view.DreamStepsOfTodoActivity;

public final class UpdateStepTypeCoroutine extends j2.i_2 implements q2.p_2 {
    public final int position;
    public final DreamStepsOfTodoActivity activity;
    public final int stepType;
    public UpdateStepTypeCoroutine(int i, DreamStepsOfTodoActivity topicActivity, int i2, h2.d_2 continuation) {
        super(2, continuation);
        this.position = i;
        this.activity = topicActivity;
        this.stepType = i2;
    }

    public final h2.d_2 create(Object obj, h2.d_2 continuation) {
        return new UpdateStepTypeCoroutine(this.position, this.activity, this.stepType, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        UpdateStepTypeCoroutine coroutine = (UpdateStepTypeCoroutine) create((A2.v_2) obj, (h2.d_2) obj2);
        e2.j_2 unit = e2.j_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object obj) {
        i2.a_2 coroutineSingletons = i2.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        int i = this.position;
        if (i >= 0) {
            StepTodoWrap stepTodoWrap = (StepTodoWrap) this.activity.todoWraps.get(i);
            Step step = stepTodoWrap.getStep();
            // The step is changed in place, so the activity's list already holds the new type
            // before it is stored.
            step.type = this.stepType;
            // updateAt is in seconds. For example, 1700000000123 ms becomes 1700000000.
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            step.updateAt = new Long(currentTimeMillis);
            CommonHelpers.updateStep("getInstance(...)", step);
        }
        return e2.j_2.a;
    }
}
