/*
 * Looks up a view of TextPreviewFragment on demand. Action 0 returns the edit field and any other
 * value the text view, so call it only while the view exists.
 */
package app.step.edit

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import nian.so.R

class ViewLookupLambda(
    private val owner: TextPreviewFragment,
    private val action: Int,
) : () -> Any {
    override operator fun invoke(): Any {
        return when (action) {
            0 -> {
                owner.requireView().findViewById<AppCompatEditText>(R.id.edit)
            }
            else -> {
                owner.requireView().findViewById<View>(R.id.text)
            }
        }
    }
}
