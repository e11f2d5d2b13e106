package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import android.util.TypedValue
import kotlinx.coroutines.withContext

suspend fun textSizeCoroutine(fragment: FontSizeEditFragment, text: String?) {
    val activity = fragment.requireActivity()
    val base = activity as DreamArchiveBase

    // The labels are resized only after ApplyTextSize returns, so they read base.textSize
    // after it has run.
    withContext(Dispatchers.IO) {
        ApplyTextSize(base, text, null).invokeSuspend(Unit)
    }

    FontSizeEditFragment.getSizeLabel(fragment).setTextSize(TypedValue.COMPLEX_UNIT_SP, base.textSize.toFloat())
    FontSizeEditFragment.getSpacingLabel(fragment).setTextSize(TypedValue.COMPLEX_UNIT_SP, base.textSize.toFloat())
}
