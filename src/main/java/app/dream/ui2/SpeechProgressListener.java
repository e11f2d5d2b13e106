/*
 * Utterance callbacks that keep TtsFragment's speaking flag in step with the speech engine. Start
 * sets it and launches a body that shows the progress bar; done, stop and both error forms clear
 * it and call startReading on the fragment.
 */
package app.dream.ui2;

import android.speech.tts.UtteranceProgressListener;

import app.coroutine.CoroutineLauncher;

import kotlin.Unit;

public final class SpeechProgressListener extends UtteranceProgressListener {
    public final TtsFragment owner;

    public SpeechProgressListener(TtsFragment ttsFragment) {
        this.owner = ttsFragment;
    }

    @Override
    public final void onDone(String utteranceId) {
        this.owner.speaking = false;
        TtsFragment.startReading(this.owner);
    }

    @Override
    public final void onError(String utteranceId) {
        this.owner.speaking = false;
        TtsFragment.startReading(this.owner);
    }

    @Override
    public final void onStart(String utteranceId) {
        this.owner.speaking = true;
        TtsFragment ttsFragment = this.owner;
        // The lambda ignores its scope and continuation and runs a new StartSpeechContinuation
        // body at once with Unit.
        CoroutineLauncher.launch(ttsFragment, null,
                (scope, continuation) -> new StartSpeechContinuation(ttsFragment, null).invokeSuspend(Unit.INSTANCE), 3);
    }

    @Override
    public final void onStop(String utteranceId, boolean interrupted) {
        this.owner.speaking = false;
        TtsFragment.startReading(this.owner);
    }

    @Override
    public final void onError(String utteranceId, int errorCode) {
        this.owner.speaking = false;
        TtsFragment.startReading(this.owner);
    }
}
