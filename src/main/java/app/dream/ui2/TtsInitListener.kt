/*
 * Reacts to the text-to-speech engine's startup for the fragment. It marks it ready, starts
 * reading and attaches its progress callback only when the default-locale language is available.
 */
package app.dream.ui2

import nian.so.R
import android.speech.tts.TextToSpeech
import com.google.android.material.button.MaterialButton
import java.util.Locale

class TtsInitListener(
    private val fragment: TtsFragment,
) : TextToSpeech.OnInitListener {
    override fun onInit(status: Int) {
        fragment.tts?.apply {
            if (status == TextToSpeech.SUCCESS) {
                val langResult = setLanguage(Locale.getDefault())
                if (langResult == TextToSpeech.LANG_MISSING_DATA ||
                    langResult == TextToSpeech.LANG_NOT_SUPPORTED
                ) {
                    fragment.ttsReady = false
                } else {
                    fragment.ttsReady = true
                    TtsFragment.startReading(fragment)
                    setOnUtteranceProgressListener(fragment.callback)
                }
            } else {
                fragment.ttsReady = false
            }
            // Runs on success and on failure alike, but only when tts is non-null; a null tts
            // skips everything, ttsReady included.
            fragment.requireView().findViewById<MaterialButton>(R.id.fabPlay).performClick()
        }
    }
}
