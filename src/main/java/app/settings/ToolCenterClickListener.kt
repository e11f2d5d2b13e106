/*
 * Opens one tool-center page for the fragment's activity, with the page chosen by kind. Nothing is
 * opened if the fragment is detached.
 */
package app.settings

import android.view.View
import nian.so.helper.toToolCenter

class ToolCenterClickListener(private val fragment: AboutFragment, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> fragment.activity?.toToolCenter("templateHome")
            1 -> fragment.activity?.toToolCenter("dreamColor")
            2 -> fragment.activity?.toToolCenter("chat_text")
            else -> {
                // 3
                fragment.activity?.toToolCenter("progress")
            }
        }
    }
}
