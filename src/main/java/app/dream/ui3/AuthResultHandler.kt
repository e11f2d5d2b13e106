/*
 * Handles a boolean result for the all-files permission fragment. When it is true, one of two exit
 * tasks is launched on the host's coroutine scope, and mode picks which one. When it is false, a
 * toast is shown and the settings screen is opened again.
 */
package app.dream.ui3

import app.util2.AppLogHelper
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch
import nian.so.App

internal class AuthResultHandler(
    private val mode: Int,
    private val host: AllFilesPermissionFragment
) : Lambda<Any>(1), (Any) -> Any {

    override fun invoke(showToast: Any): Any {
        // The argument is cast straight to Boolean, so a value of any other type throws
        // ClassCastException here.
        if (showToast as Boolean) {
            // Mode 0 runs ExitAppDelayed, and every other mode runs AppExitTask.
            when (this.mode) {
                0 -> host.launch {
                    ExitAppDelayed(host).exitAfterDelay()
                }
                else -> host.launch {
                    AppExitTask(host).exitApp()
                }
            }
        } else {
            val context = App.instance
            AppLogHelper.showToast(0, "未授权，无法使用基本功能")
            AllFilesPermissionFragment.openAllFilesSettings(this.host)
        }
        return Unit
    }
}
