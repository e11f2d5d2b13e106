/*
 * Provides a read-aloud screen built on Android's TextToSpeech engine. onViewCreated wires two
 * buttons through TtsClickListener with indices 0 and 1, and tints both buttons and the progress
 * bar with the theme accent. It then creates a fresh engine that reports its init result to
 * TtsInitListener. startReading chooses the text on a coroutine and then hands off to
 * ApplyTitleCoroutine. The flags ttsReady and speaking are public state shared with these helper
 * classes, and onStop acts on them.
 */
package app.dream.ui2

import android.content.res.ColorStateList
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import app.dream.ui3.BaseStepFragment
import app.util2.AppLogHelper
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.ThemeStore
import nian.so.model.NianStore
import nian.so.model.queryStepById

class TtsFragment : BaseStepFragment() {
    var tts: TextToSpeech? = null
    @JvmField
    var speaking = false
    var ttsReady = false
    /**
     * Each argument is read once, on first access to value; startReading casts title to Long and
     * subtitle to String.
     */
    val title = lazy(ArgumentReader(this, 1))
    val subtitle = lazy(ArgumentReader(this, 0))
    var text: String = ""
    val callback = SpeechProgressListener(this)

    fun getProgressBar(): ProgressBar {
        return requireView().findViewById(R.id.progressBar)
    }

    companion object {
        @JvmStatic
        fun startReading(fragment: TtsFragment) {
            // The text is the step's content (argument stepId), or the "data" argument without one.
            fragment.launch {
                // The cast throws if this argument is not a Long.
                val stepId = fragment.title.value as Long
                // The store query runs on the IO dispatcher and yields null for an unknown step or
                // empty content.
                val content = withContext(Dispatchers.IO) { NianStore.getInstance().queryStepById(stepId)?.content }
                fragment.text = content ?: fragment.subtitle.value as String
                ApplyTitleCoroutine(fragment).applyTitle()
            }
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_tts, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        initAppbar(view, "朗读")
        val tvSnippetWeather = requireView().findViewById<MaterialButton>(R.id.tvload)
        tvSnippetWeather.setOnClickListener(TtsClickListener(this, 0))
        val tobtsstop = requireView().findViewById<MaterialButton>(R.id.tobtsstop)
        tobtsstop.setOnClickListener(TtsClickListener(this, 1))
        val valueOf = ColorStateList.valueOf(ThemeStore.storeAccentColor)
        val tvSnippetWeather2 = requireView().findViewById<MaterialButton>(R.id.tvload)
        tvSnippetWeather2.setTextColor(valueOf)
        val tobtsstop2 = requireView().findViewById<MaterialButton>(R.id.tobtsstop)
        tobtsstop2.setTextColor(valueOf)
        getProgressBar().setIndeterminateTintList(valueOf)
        // Any engine left from an earlier view is shut down before the new one is created, so a
        // recreated view does not keep two engines.
        tts?.shutdown()
        tts = TextToSpeech(requireContext(), TtsInitListener(this))
    }

    override fun onStop() {
        super.onStop()
        // An engine that never became ready shows a failure toast on every stop; a ready engine
        // that is reading is stopped and the flag cleared.
        if (!ttsReady) {
            AppLogHelper.showToast(0, "系统朗读功能加载失败")
        } else if (speaking) {
            tts?.stop()
            speaking = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The engine is released here, not in onStop, so reading can resume after the screen
        // returns.
        tts?.shutdown()
    }

    override fun notifyStepDataSetChanged() {}
    override fun onRefreshDataAndView() {}
}
