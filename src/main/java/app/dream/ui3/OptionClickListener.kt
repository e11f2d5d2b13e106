/*
 * Handles the export screen's option buttons. Kind 0 opens the export selection dialog, and every
 * other kind opens an online help document.
 */
package app.dream.ui3

import android.view.View
import app.util2.AppLogHelper
import app.dialog.EventDialogFragment
import nian.so.helper.openUrl

class OptionClickListener(
    private val owner: ExportFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // An export is still running while the hint is shown
                if (owner.getHintView().visibility == View.VISIBLE) {
                    // While the hint is visible the dialog is not opened, and the user only gets a
                    // toast.
                    AppLogHelper.showToast(0, "别闹，等会儿...")
                } else {
                    val ctx = owner.requireActivity()
                    EventDialogFragment().show(
                        ctx.getSupportFragmentManager(),
                        "ExportSelectDialog"
                    )
                }
            }
            else -> owner.requireActivity().openUrl("https://docs.qq.com/doc/example")
        }
    }
}
