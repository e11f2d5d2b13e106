/*
 * Coroutine block that queries the store for the step whose id is held by the given
 * BigStepContentA, and returns what the query gives as the block's value. create copies that
 * source into a fresh instance, and invoke runs the copy with Unit.
 */
package app.dream.ui3;

import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import app.core.CommonHelpers;
import kotlin.Unit;
import nian.so.model.NianStoreExtKt;
import nian.so.view.BigStepContentA;

public final class LoadStepById extends LambdaContinuation implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BigStepContentA sourceStep;

    public LoadStepById(BigStepContentA sourceStep, Continuation completion) {
        super(2, completion);
        this.sourceStep = sourceStep;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LoadStepById(this.sourceStep, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((LoadStepById) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }


    @Override
    public final Object invokeSuspend(Object $result) {
        // stepId is read when the block runs, not when it is created.
        return NianStoreExtKt.queryStepById(CommonHelpers.getNianStore($result, "getInstance(...)"), sourceStep.stepId);
    }
}
