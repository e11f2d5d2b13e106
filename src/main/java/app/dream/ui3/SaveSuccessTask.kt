/*
 * Waits 200 ms, shows a saved toast, then dismisses the title dialog.
 */
package app.dream.ui3

import app.util2.AppLogHelper
import kotlinx.coroutines.delay

class SaveSuccessTask(private val host: AddDreamTitleFragment) {
    suspend fun run() {
        delay(200L)
        AppLogHelper.showToast(0, "保存成功")
        host.dismiss()
    }
}
