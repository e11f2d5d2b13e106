/*
 * Handles a click according to kind: 0 opens a ProgressListFragment3 sheet with type 0 in the
 * given fragment, 1 to 4 open a tool center page by name, and any other value opens
 * "progressSearch".
 */
package progress.ui

import android.os.Bundle
import android.view.View
import nian.so.helper.toToolCenter

class ToolCenterClickListener(
    val fragment: ProgressListFragment2,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(it: View?) {
        when (kind) {
            0 -> {
                val fragment = ProgressListFragment3()
                val args = Bundle()
                args.putInt("type", 0)
                fragment.arguments = args
                // this.fragment is the listener's own field; the local fragment above is the new
                // sheet.
                fragment.show(this.fragment.childFragmentManager, "fragment")
            }

            1 -> {
                // Nothing happens if the fragment has no activity at click time.
                this.fragment.activity?.toToolCenter("progressCalendar")
            }

            2 -> {
                this.fragment.activity?.toToolCenter("progressHide")
            }

            3 -> {
                this.fragment.activity?.toToolCenter("progressSort")
            }

            4 -> {
                this.fragment.activity?.toToolCenter("progressCreate")
            }

            else -> {
                this.fragment.activity?.toToolCenter("progressSearch")
            }
        }
    }
}
