package app.membership.ui

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteTask(
    private val host: MemberShipItemShow,
    private val callback: MembershipFragment
) {
    /**
     * The toast and reload run only after the IO delete has returned, on the caller's context.
     */
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            DeleteStepTask(host).invoke()
        }

        AppLogHelper.showToast(0, "删除成功")
        callback.reload()
    }
}
