package app.dream.ui3

import A2.F_2
import android.util.TypedValue
import kotlinx.coroutines.withContext

suspend fun textSizeCoroutine(fragment: FontSizeEditFragment, text: String?) {
    val activity = fragment.requireActivity()
    val base = activity as DreamArchiveBase

    // The labels are resized only after ApplyTextSizeCoroutine returns, so they read base.textSize
    // after it has run.
    withContext(F_2.b) {
        ApplyTextSizeCoroutine(base, text)
    }

    fragment.sizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, base.textSize)
    fragment.spacingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, base.textSize)
}
