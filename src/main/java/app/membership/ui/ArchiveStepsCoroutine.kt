/*
 * Archives one membership step on the IO dispatcher, then, back on the caller's context, shows a
 * toast and reloads the fragment, so the reload sees the updated step.
 */
package app.membership.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util2.AppLogHelper

class ArchiveStepsCoroutine(
    private val model: MemberShipItemShow,
    private val fragment: MembershipFragment
) {
    suspend fun run() {
        withContext(Dispatchers.IO) { StepContentUpdater(model).update(Unit) }
        AppLogHelper.toast(0, "归档成功")
        fragment.reload()
    }
}

suspend fun archiveStepsCoroutine(item: MemberShipItemShow, fragment: MembershipFragment) = ArchiveStepsCoroutine(item, fragment).run()
