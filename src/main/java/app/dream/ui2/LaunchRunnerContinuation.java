/*
 * Coroutine body that asks the bound ReplyListFragment2 to refresh through its static refresh
 * method, finishing in one step without suspending. invoke builds a fresh copy through create and
 * runs it at once with Unit, so the caller gets Unit whatever refresh does.
 */
package app.dream.ui2;

import kotlinx.coroutines.CoroutineScope;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.coroutine.base.LambdaContinuation;
import callbacks.TwoArgFunction;

public final class LaunchRunnerContinuation extends LambdaContinuation implements TwoArgFunction {
    public final ReplyListFragment2 owner;

    public LaunchRunnerContinuation(ReplyListFragment2 replyListFragment2, Continuation continuation) {
        super(2, continuation);
        this.owner = replyListFragment2;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The incoming value is ignored; only the owner carries over to the copy.
        return new LaunchRunnerContinuation(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        LaunchRunnerContinuation launchRunnerContinuation = (LaunchRunnerContinuation) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        launchRunnerContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the resumed result is a failure; invoke always passes Unit, so that path
        // does not throw here.
        kotlin.ResultKt.throwOnFailure(result);
        ReplyListFragment2.refresh(this.owner);
        return Unit.INSTANCE;
    }
}
