package refs

import progress.ui.ProgressListFragment
import progress.ui.ProgressListFragment2

/**
 * Two-argument callback of the progress lists (the long press on a row), chosen by [kind] like
 * progress.ui.ProgressRefAdapter: kind 8 serves ProgressListFragment2, any other kind
 * ProgressListFragment. Like that adapter's kinds 0, 1, 3, 6 and 7, it only checks its receiver.
 */
class BiRefAdapter(val kind: Int, private val receiver: Any) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            8 -> receiver as ProgressListFragment2
            else -> receiver as ProgressListFragment
        }
    }
}
