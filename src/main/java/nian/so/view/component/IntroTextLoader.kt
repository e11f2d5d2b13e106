package nian.so.view.component

import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches on the IO dispatcher and sets the text back on the caller's dispatcher. A blank result
 * shows a placeholder.
 */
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
