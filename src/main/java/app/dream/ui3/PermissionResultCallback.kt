package app.dream.ui3

import kotlinx.coroutines.launch
import nian.so.App

/**
 * Result of a storage permission request from the permissions page. kind 0 is the media set of
 * Android 13+, 1 the legacy read/write set. Granted: all-files access is asked for next and the
 * app restarts through ExitAppDelayed. Refused: a toast, then the all-files settings screen.
 */
class PermissionResultCallback(private val fragment: AllFilesPermissionFragment, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            fragment.launch { ExitAppDelayed(fragment).exitAfterDelay() }
        } else {
            App.toast("未授权，无法使用基本功能")
            AllFilesPermissionFragment.openAllFilesSettings(fragment)
        }
    }
}
