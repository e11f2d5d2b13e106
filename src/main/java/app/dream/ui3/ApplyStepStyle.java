/*
 * Coroutine block that saves a chosen step style to the user's settings through the fragment's
 * activity. create copies the fragment and style into a fresh instance tied to a new completion,
 * and invoke runs that copy's invokeSuspend with Unit.
 */
package app.dream.ui3;

import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import nian.so.helper.ContextExtKt;

public final class ApplyStepStyle extends LambdaContinuation implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final ProgressListFragment fragment;
    public final int style;

    public ApplyStepStyle(ProgressListFragment fragment, int style, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
        this.style = style;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ApplyStepStyle(this.fragment, this.style, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ApplyStepStyle) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object $result) {

        kotlin.ResultKt.throwOnFailure($result);
        // requireActivity throws if the fragment is no longer attached, so this block must run
        // while it still is.
        ContextExtKt.setUserStepStyle(this.fragment.requireActivity(), this.style);
        return Unit.INSTANCE;
    }
}
