package app.dreampicker

import android.view.View

/**
 * Tap on a row of the dream reorder grid (DreamListAdapter kind 1). The row carries no data and
 * rows move only by dragging, so kind 0, the only kind used, leaves the tap without effect.
 */
class DreamClickListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
    }
}
