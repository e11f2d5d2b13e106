/*
 * Finds one of the profile fragment's views by a fixed index, as a zero-argument function that
 * returns it untyped. Indexes 0 to 2 give text views, 3 gives the avatar image, and any other
 * index gives the task speech text. requireView throws before the view exists.
 */
package app.settings

import android.widget.ImageView
import android.widget.TextView
import nian.so.R

class ViewLookup(
    private val fragment: ProfileFragment,
    private val index: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> fragment.requireView().findViewById<TextView>(R.id.profile_edittext_name)
            1 -> fragment.requireView().findViewById<TextView>(R.id.profile_edittext_speech)
            2 -> fragment.requireView().findViewById<TextView>(R.id.profile_error_msg)
            3 -> fragment.requireView().findViewById<ImageView>(R.id.accountview_circle_avatar_iv)
            else -> fragment.requireView().findViewById<TextView>(R.id.tv_task_speech_text)
        }
    }
}
