package app.dream.ui3

import nian.so.App

/**
 * Result of a storage permission request from the permissions page. kind 0 is the media set of
 * Android 13+, 1 the legacy read/write set. Either way all-files access is asked for next, since
 * the app needs it as well.
 */
class PermissionResultCallback(private val fragment: AllFilesPermissionFragment, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (!granted) {
            App.toast("未授权，无法使用基本功能")
        }
        AllFilesPermissionFragment.openAllFilesSettings(fragment)
    }
}
