/*
 * Runs ImportFileJob off the main thread while the loading layout is shown. If importItems then
 * has entries, it shows the progress view; otherwise it reopens the input area with a toast.
 */
package app.dream.ui2

import android.view.View
import app.util2.AppLogHelper
import com.google.android.material.button.MaterialButton
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R

suspend fun ImportFragment2.loadImport() {
    val fileFound = Ref.BooleanRef()
    getLoadingView().visibility = android.view.View.VISIBLE
    // withContext suspends until the job ends, so the checks below see what it left in importItems
    // and fileFound.
    withContext(Dispatchers.IO) { ImportFileJob(fileFound, this@loadImport).execute() }

    getLoadingView().visibility = android.view.View.GONE
    if (importItems.isNotEmpty()) {
        requireView().findViewById<View>(R.id.layoutImport).visibility = android.view.View.GONE
        requireView().findViewById<View>(R.id.buttonCopy).visibility = android.view.View.GONE
        requireView().findViewById<MaterialButton>(R.id.buttonImport2)
            .setText("导入进展")
    } else {
        requireView().findViewById<View>(R.id.layoutImport).visibility = android.view.View.VISIBLE
        // fileFound chooses between the no-file message and the no-data message.
        if (!fileFound.element) {
            AppLogHelper.showToast(0, "未读取到文件")
        } else {
            AppLogHelper.showToast(0, "未读取到数据")
        }
    }

    (stepAdapter as ImportDataAdapter)
        .notifyDataSetChanged()
}
