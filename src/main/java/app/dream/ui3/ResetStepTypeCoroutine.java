package app.dream.ui3;

import java.util.ArrayList;

import app.core.CommonHelpers;
import nian.so.helper.StepTodoWrap;
import nian.so.model.Step;
import nian.so.view.DreamStepsOfTodoActivity;

public final class ResetStepTypeCoroutine extends j2.i_2 implements q2.p_2 {
    public final DreamStepsOfTodoActivity activity;
    public ResetStepTypeCoroutine(DreamStepsOfTodoActivity topicActivity, h2.d_2 continuation) {
        super(2, continuation);
        this.activity = topicActivity;
    }

    public final h2.d_2 create(Object obj, h2.d_2 continuation) {
        return new ResetStepTypeCoroutine(this.activity, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((ResetStepTypeCoroutine) create((A2.v_2) obj, (h2.d_2) obj2)).invokeSuspend(e2.j_2.a);
    }

    public final Object invokeSuspend(Object obj) {
        i2.a_2 coroutineSingletons = i2.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        for (StepTodoWrap stepTodoWrap : (ArrayList<StepTodoWrap>) this.activity.todoWraps) {
            Step step = stepTodoWrap.getStep();
            // Only steps of type 102 are changed, to 101. Each one gets a fresh updateAt in
            // seconds and is stored on its own. Steps of any other type are neither changed nor
            // written.
            if (step.type == 102) {
                step.type = 101;
                long currentTimeMillis = System.currentTimeMillis() / 1000;
                step.updateAt = new Long(currentTimeMillis);
                CommonHelpers.updateStep("getInstance(...)", step);
            }
        }
        return e2.j_2.a;
    }
}
