package app.dream.ui2;

import A2.v_2;


import app.types.j_2;
import app.coroutines.context.d_2;
import app.coroutine.a_2;
import app.coroutine.base.i_2;
import callbacks.p_2;

/**
 * Coroutine body that passes the owner's progress bar to e_2.D. It completes without suspending,
 * and invoke runs a fresh copy bound to the same owner.
 */
public final class StopSpeechContinuation extends i_2 implements p_2 {
    public final TtsFragment owner;

    public StopSpeechContinuation(TtsFragment ttsFragment, d_2 continuation) {
        super(2, continuation);
        this.owner = ttsFragment;
    }

    @Override
    public final d_2 create(Object value, d_2 continuation) {
        return new StopSpeechContinuation(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        StopSpeechContinuation stopSpeechContinuation = (StopSpeechContinuation) create((v_2) scope, (d_2) continuation);
        j_2 unit = j_2.a;
        stopSpeechContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        this.owner.getProgressBar().setVisibility(android.view.View.INVISIBLE);
        return j_2.a;
    }
}
