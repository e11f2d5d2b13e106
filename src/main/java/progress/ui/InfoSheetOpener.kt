/*
 * Opens a ProgressStepFragment sheet for a step id, passing stepId and dreamId as its arguments,
 * then refreshes the list fragment it was given.
 */
package progress.ui

import app.dream.ui3.NoOpStepListener

class InfoSheetOpener(
    val dreamId: Long,
    val fragment: NoOpStepListener,
    val kind: Int,
) : (Long) -> Unit {
    override operator fun invoke(stepId: Long) {
        // Kind 0 needs fragment to be a ProgressListFragment and calls reload; any other kind
        // needs a ProgressListFragment2 and calls loadProgressList. Another type throws at the
        // cast.
        when (kind) {
            0 -> {
                val infoSheet = ProgressStepFragment()
                infoSheet.arguments = androidx.core.os.bundleOf(
                    "stepId" to stepId,
                    "dreamId" to dreamId
                )
                infoSheet.show((fragment as ProgressListFragment).childFragmentManager, "infoBottomSheet")
                fragment.reload()
            }

            else -> {
                val infoSheet = ProgressStepFragment()
                infoSheet.arguments = androidx.core.os.bundleOf(
                    "stepId" to stepId,
                    "dreamId" to dreamId
                )
                infoSheet.show((fragment as ProgressListFragment2).childFragmentManager, "infoBottomSheet")
                fragment.loadProgressList()
            }
        }
    }
}
