package app.dream.ui2

import android.view.View
import app.util2.AppLogHelper
import com.bumptech.glide.e_2
import com.google.android.material.button.MaterialButton
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R

suspend fun ImportFragment2.loadImport() {
    val fileFound = Ref.BooleanRef()
    e_2.Y(getLoadingView())
    // The file is read off the main thread. fileFound records whether a file was read at all, so
    // an empty result can report either no file or no data.
    withContext(Dispatchers.IO) { readImportFile(fileFound) }

    e_2.y(getLoadingView())
    if (importItems.isNotEmpty()) {
        e_2.y(requireView().findViewById<View>(R.id.layoutImport))
        e_2.y(requireView().findViewById<View>(R.id.buttonCopy))
        requireView().findViewById<MaterialButton>(R.id.buttonImport2)
            .setText("导入进展")
    } else {
        e_2.Y(requireView().findViewById<View>(R.id.layoutImport))
        if (!fileFound.element) {
            AppLogHelper.showToast(0, "未读取到文件")
        } else {
            AppLogHelper.showToast(0, "未读取到数据")
        }
    }

    (stepAdapter as ImportStepAdapter)
        .notifyDataSetChanged()
}
