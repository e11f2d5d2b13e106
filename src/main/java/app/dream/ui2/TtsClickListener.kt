/*
 * Handles the speak and stop buttons of a TtsFragment. Action 0 reads the fragment's text aloud,
 * and any other action stops speech in progress. Both paths first check ttsReady and show a toast
 * when the engine did not load.
 */
package app.dream.ui2

import android.speech.tts.TextToSpeech
import android.view.View
import app.util2.AppLogHelper

internal class TtsClickListener(private val fragment: TtsFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                if (!fragment.ttsReady) {
                    AppLogHelper.showToast(0, "系统朗读功能加载失败")
                    return
                }
                // Taps while speaking or with blank text do nothing, so a second tap never
                // restarts the utterance through QUEUE_FLUSH.
                if (fragment.speaking) {
                    return
                }
                val content = fragment.text
                if (content.isBlank()) {
                    return
                }
                // the utterance id is the fragment's lazily loaded id
                val tmp =
                    fragment.title.value

                fragment.tts?.speak(
                    content,
                    TextToSpeech.QUEUE_FLUSH,
                    null,
                    tmp.toString()
                )
            }
            else -> {
                if (!fragment.ttsReady) {
                    AppLogHelper.showToast(0, "系统朗读功能加载失败")
                    return
                }
                if (fragment.speaking) {
                    // The stop path clears speaking itself, right after stopping the engine.
                    fragment.tts?.stop()
                    fragment.speaking = false
                }
            }
        }
    }
}
