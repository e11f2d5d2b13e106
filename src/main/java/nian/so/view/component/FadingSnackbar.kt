/*
 * A frame layout that inflates the snackbar layout into itself, exposes its message text and
 * action button for callers to fill, and can fade itself out.
 */
package nian.so.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import nian.so.R
import nian.so.helper.ActionRunnable
import nian.so.helper.useAccentText

class FadingSnackbar(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    companion object {
        const val defaultState = 0
    }

    val message: TextView
    val action: Button

    init {
        val snackView = LayoutInflater.from(context).inflate(R.layout.snackbar, this, true)
        message = snackView.findViewById(R.id.snackbar_text)
        action = snackView.findViewById(R.id.snackbar_action)

        action.useAccentText()
    }

    fun fadeOut() {
        // A 200 ms fade to transparent starts only when the view is visible (0 is View.VISIBLE)
        // and fully opaque, so calls made during a fade do nothing. Completion is handed to
        // ActionRunnable.
        if (visibility == defaultState && alpha == 1f) {
            animate()
                    .alpha(0f)
                    .withEndAction(ActionRunnable(1, this))
                    .apply { duration = 200 }
        }
    }
}
