package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import android.util.TypedValue
import kotlinx.coroutines.withContext

suspend fun textSizeCoroutine(fragment: FontSizeEditFragment, text: String?) {
    val activity = fragment.requireActivity()
    val base = activity as DreamArchiveBase

    // The labels are resized only after ApplyTextSizeCoroutine returns, so they read base.textSize
    // after it has run.
    withContext(Dispatchers.IO) {
        ApplyTextSizeCoroutine(base, text)
    }

    fragment.sizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, base.textSize)
    fragment.spacingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, base.textSize)
}
