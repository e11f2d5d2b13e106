package app.dream.ui2;

import A2.v_2;


import app.types.j_2;
import app.coroutines.context.d_2;
import app.coroutine.a_2;
import app.coroutine.base.i_2;
import callbacks.p_2;

/**
 * Coroutine body that asks the owner to refresh. It completes without suspending, so invoke
 * returns the unit value itself.
 */
public final class LaunchRunnerContinuation extends i_2 implements p_2 {
    public final ReplyListFragment2 owner;

    public LaunchRunnerContinuation(ReplyListFragment2 replyListFragment2, d_2 continuation) {
        super(2, continuation);
        this.owner = replyListFragment2;
    }

    @Override
    public final d_2 create(Object value, d_2 continuation) {
        return new LaunchRunnerContinuation(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        LaunchRunnerContinuation launchRunnerContinuation = (LaunchRunnerContinuation) create((v_2) scope, (d_2) continuation);
        j_2 unit = j_2.a;
        launchRunnerContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        ReplyListFragment2.refresh(this.owner);
        return j_2.a;
    }
}
