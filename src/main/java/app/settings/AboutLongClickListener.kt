/*
 * Copies one of five fixed links to the clipboard on a long press, chosen by the action number.
 * Each branch returns true, so the press is consumed and no click is delivered. Numbers 0 to 3
 * copy the links of click actions 9, 1, 2 and 3, and any other number copies the link of click
 * action 0.
 */
package app.settings

import android.view.View
import nian.so.helper.copyTextToClipboard

class AboutLongClickListener(
    private val fragment: AboutFragment2,
    private val action: Int
) : View.OnLongClickListener {

    override fun onLongClick(v: View) = when (action) {
        0 -> {
            val context = fragment.requireContext()
            context.copyTextToClipboard(msg = "https://docs.example/doc/page-c")
            true
        }
        1 -> {
            val context = fragment.requireContext()
            context.copyTextToClipboard(msg = "https://git.example/maker/app/releases/")
            true
        }
        2 -> {
            val context = fragment.requireContext()
            context.copyTextToClipboard(msg = "https://code.example/maker/app/discussions")
            true
        }
        3 -> {
            val context = fragment.requireContext()
            context.copyTextToClipboard(msg = "https://code.example/users/maker/projects/2")
            true
        }
        else -> {
            val context = fragment.requireContext()
            context.copyTextToClipboard(msg = "https://docs.example/doc/page-a")
            true
        }
    }
}
