/*
 * Asks the user to confirm copying a dream's images into a folder named after the dream and the
 * current time. The dream is loaded on the IO dispatcher, then a cancelable two-button dialog is
 * built from the owner's activity. Nothing is shown when the lookup returns null.
 */
package app.dream.ui3

import nian.so.R
import app.carton.ui.DialogOptionListener
import calendar.range.AlertDialogBuilder
import app.core.showColorButtonsDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.TimeStore
import nian.so.model.Dream
import nian.so.helper.dfYYYY_MM_DD_HH_MM_SS

class CopyDreamImageCoroutine(private val owner: StorageImageFragment) {

    suspend fun copyDreamImage() {
        val dream = withContext(Dispatchers.IO) { QueryStoreCoroutine(owner, null).invokeSuspend(Unit) as Dream? }
        if (dream != null) {
            // The formatter is given seconds, so the current milliseconds are divided by 1000
            // first.
            val tt = TimeStore.formatTime(System.currentTimeMillis() / 1000, dfYYYY_MM_DD_HH_MM_SS)
            val fileName = "nian_${dream.name}_${tt}"
            val bd = AlertDialogBuilder(owner.requireActivity(), R.style.abc_theme_dialog_material)
            val params = bd.params
            params.cancelable = true
            params.message = "复制该记本图片到文件夹\n[${fileName}]"
            // The same file name shown in the message is passed to the confirm listener, so the
            // prompt and the copy target always match.
            bd.setPositiveButton("确定", DialogOptionListener(owner, fileName, 15))
            bd.setNegativeButton("取消", null)
            bd.showColorButtonsDialog()
        }
    }
}
