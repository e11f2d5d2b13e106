package app.dream.ui2

import android.content.Intent
import android.view.View
import nian.so.helper.toToolCenter
import nian.so.tools.NianSystemClockActivity

/**
 * The entries of ToolsFragment, told apart by [kind]: 0 reads a step aloud (tool page "tts"),
 * 1 opens the full-screen clock. No page of the app answers kind 2, so it opens nothing.
 */
class ToolCenterClickListener(private val fragment: ToolsFragment, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val activity = fragment.activity ?: return
        when (kind) {
            0 -> activity.toToolCenter("tts")
            1 -> activity.startActivity(Intent(activity, NianSystemClockActivity::class.java))
        }
    }
}
