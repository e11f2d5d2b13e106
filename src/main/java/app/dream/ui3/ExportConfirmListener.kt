/*
 * Responds to a dialog button by making the export fragment's hint view visible, showing a waiting
 * toast and launching ExportLauncher on the fragment. Kind 0 passes true and every other kind
 * passes false, which is the only difference between the branches.
 */
package app.dream.ui3

import kotlinx.coroutines.launch
import android.content.DialogInterface
import android.view.View
import toast.Toasts

class ExportConfirmListener(
    val fragment: ExportFragment,
    val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(
        dialogInterface: DialogInterface,
        i: Int
    ) {
        when (kind) {
            0 -> {
                val exportFragment = fragment
                exportFragment.getHintView().visibility = View.VISIBLE
                Toasts.show(0, "稍等一会儿，正在导出文件...")
                exportFragment.launch { ExportLauncher(exportFragment, true).run() }
            }

            else -> {
                val exportFragment2 = fragment
                exportFragment2.getHintView().visibility = View.VISIBLE
                Toasts.show(0, "稍等一会儿，正在导出文件...")
                exportFragment2.launch { ExportLauncher(exportFragment2, false).run() }
            }
        }
    }
}
