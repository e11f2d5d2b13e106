/*
 * Counterpart to StopSpeechContinuation, which hides the same progress bar. create copies only the
 * owner and ignores its value argument; invoke runs that copy with Unit and returns Unit,
 * discarding the body's result.
 */
package app.dream.ui2;

import kotlinx.coroutines.CoroutineScope;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.coroutine.base.LambdaContinuation;
import callbacks.TwoArgFunction;

/**
 * Launched from SpeechProgressListener.onStart with the fragment as scope. It makes the progress
 * bar VISIBLE and completes without suspending.
 */
public final class StartSpeechContinuation extends LambdaContinuation implements TwoArgFunction {
    public final TtsFragment owner;

    public StartSpeechContinuation(TtsFragment ttsFragment, Continuation continuation) {
        super(2, continuation);
        this.owner = ttsFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new StartSpeechContinuation(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        StartSpeechContinuation startSpeechContinuation = (StartSpeechContinuation) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        startSpeechContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if resumed with a failed result; invoke always hands in Unit.
        kotlin.ResultKt.throwOnFailure(result);
        // Android views may only be changed on the thread that created them, so the launching
        // scope must dispatch this body to the UI thread.
        this.owner.getProgressBar().setVisibility(android.view.View.VISIBLE);
        return Unit.INSTANCE;
    }
}
