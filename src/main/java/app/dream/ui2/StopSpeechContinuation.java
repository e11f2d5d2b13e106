/*
 * Counterpart to StartSpeechContinuation, acting on the same progress bar of the same TtsFragment.
 */
package app.dream.ui2;

import kotlinx.coroutines.CoroutineScope;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.coroutine.base.LambdaContinuation;
import callbacks.TwoArgFunction;

/**
 * Coroutine body that makes the owner's progress bar INVISIBLE. It completes without suspending,
 * and invoke runs a fresh copy bound to the same owner.
 */
public final class StopSpeechContinuation extends LambdaContinuation implements TwoArgFunction {
    public final TtsFragment owner;

    public StopSpeechContinuation(TtsFragment ttsFragment, Continuation continuation) {
        super(2, continuation);
        this.owner = ttsFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Ignores the value argument; the copy shares only the owner.
        return new StopSpeechContinuation(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The fresh copy's result is dropped and Unit returned.
        StopSpeechContinuation stopSpeechContinuation = (StopSpeechContinuation) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        stopSpeechContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed result rethrows here before the view is touched.
        kotlin.ResultKt.throwOnFailure(result);
        // INVISIBLE keeps the bar's layout space, so hiding it does not shift neighboring views;
        // as with any view change, this must run on the UI thread.
        this.owner.getProgressBar().setVisibility(android.view.View.INVISIBLE);
        return Unit.INSTANCE;
    }
}
