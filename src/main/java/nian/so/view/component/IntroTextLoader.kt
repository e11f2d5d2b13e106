/*
 * Loads a dream's description off the main thread and shows it in a TextView, or a fixed
 * placeholder when the text is blank. loadIntroText moves only the store query to Dispatchers.IO,
 * then sets the text back on the caller's dispatcher, so it must run in a coroutine on the main
 * thread.
 */
package nian.so.view.component

import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryDreamById

suspend fun loadIntroText(textView: TextView, source: BelmeTraFragment) {
    val text = withContext(Dispatchers.IO) {
        IntroFetchCoroutine.fetchIntro(source)
    }
    textView.text = when {
        text.isBlank() -> {
            "暂无记本简介"
        }
        else -> {
            text
        }
    }
}

object IntroFetchCoroutine {
    /** The description of the dream named by the dialog's "dreamId" argument; blank if none. */
    fun fetchIntro(source: BelmeTraFragment): String {
        // A missing arguments bundle and a missing key both give -1, which is passed to
        // queryDreamById unchanged.
        val dreamId = source.arguments?.getLong("dreamId", -1L) ?: -1L
        return NianStore.getInstance().queryDreamById(dreamId)?.desc ?: ""
    }
}
