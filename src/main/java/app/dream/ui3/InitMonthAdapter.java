/*
 * Coroutine block that gives the month-card activity a new CardMonthAdapter built from that same
 * activity. create carries the activity into a copy bound to a new completion, and invoke runs the
 * copy with Unit.
 */
package app.dream.ui3;

import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import nian.so.view.CardMonthActivity;
import nian.so.view.CardMonthAdapter;

public final class InitMonthAdapter extends LambdaContinuation implements kotlin.jvm.functions.Function2 {
    public final CardMonthActivity activity;

    public InitMonthAdapter(CardMonthActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new InitMonthAdapter(this.activity, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((InitMonthAdapter) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object $result) {

        kotlin.ResultKt.throwOnFailure($result);
        CardMonthActivity target = this.activity;
        // Each run replaces the adapter field with a fresh instance, so any earlier adapter is
        // dropped from the field.
        target.adapter = new CardMonthAdapter(target);
        return Unit.INSTANCE;
    }
}
