package app.membership.ui

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CloneTask(
    private val host: MemberShipItemShow,
    private val callback: MembershipFragment
) {
    /**
     * Runs on the caller's context after the IO work returns, so the toast and reload always
     * follow the clone.
     */
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            NianEventCoroutine(host, callback).invoke()
        }

        AppLogHelper.showToast(0, "克隆成功")
        callback.reload()
    }
}
