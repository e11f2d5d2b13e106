/*
 * Coroutine block that stores a text size setting and then has the activity apply it. create
 * builds a copy holding the same activity and size for a new completion, and invoke runs that copy
 * with Unit.
 */
package app.dream.ui3;

import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import nian.so.helper.ContextExtKt;

public final class ApplyTextSize extends LambdaContinuation implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final StepBaseActivity target;
    public final String size;

    public ApplyTextSize(StepBaseActivity target, String size, Continuation completion) {
        super(2, completion);
        this.target = target;
        this.size = size;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ApplyTextSize(this.target, this.size, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ApplyTextSize) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object $result) {

        kotlin.ResultKt.throwOnFailure($result);
        // applyTextSize takes no argument, so the setting is written first and the activity call
        // follows it.
        ContextExtKt.setUserStepTextSize(this.target, this.size);
        this.target.applyTextSize();
        return Unit.INSTANCE;
    }
}
