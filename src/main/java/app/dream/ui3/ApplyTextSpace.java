/*
 * Coroutine block that stores a text spacing setting and then has the activity apply it. create
 * builds a copy holding the same activity and spacing for a new completion, and invoke runs that
 * copy with Unit.
 */
package app.dream.ui3;

import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import nian.so.helper.ContextExtKt;

public final class ApplyTextSpace extends LambdaContinuation implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final StepBaseActivity target;
    public final String space;

    public ApplyTextSpace(StepBaseActivity target, String space, Continuation completion) {
        super(2, completion);
        this.target = target;
        this.space = space;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ApplyTextSpace(this.target, this.space, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ApplyTextSpace) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object $result) {

        kotlin.ResultKt.throwOnFailure($result);
        // applyTextSpace takes no argument, so the new spacing is written before the activity call
        // runs.
        ContextExtKt.setUserStepTextSpace(this.target, this.space);
        this.target.applyTextSpace();
        return Unit.INSTANCE;
    }
}
