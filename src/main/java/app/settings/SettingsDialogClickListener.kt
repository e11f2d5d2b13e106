/*
 * Handles a click in a choice dialog in one of two modes fixed at construction. Mode 0 sets how
 * many dreams show per row. Any other mode sets the calendar day view size. Both paths update the
 * fragment's visible state first and then dismiss the fragment's resultCallback.
 */
package app.settings

import android.content.DialogInterface
import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.helper.setUserDreamSize
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig

class SettingsDialogClickListener(
    private val fragment: LabSettingsFragment,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                // The row index maps to which + 2 per row, so rows 0 to 4 give 2 to 6. Any other
                // index changes nothing but still shows the toast and dismisses.
                when(which) {
                    0 -> {
                        fragment.requireActivity().setUserDreamSize(2)
                        fragment.dreamSize.text = "每行 2 个"
                    }
                    1 -> {
                        fragment.requireActivity().setUserDreamSize(3)
                        fragment.dreamSize.text = "每行 3 个"
                    }
                    2 -> {
                        fragment.requireActivity().setUserDreamSize(4)
                        fragment.dreamSize.text = "每行 4 个"
                    }
                    3 -> {
                        fragment.requireActivity().setUserDreamSize(5)
                        fragment.dreamSize.text = "每行 5 个"
                    }
                    4 -> {
                        fragment.requireActivity().setUserDreamSize(6)
                        fragment.dreamSize.text = "每行 6 个"
                    }
                }
                AppLogHelper.showToast(0, "重启应用后生效")
                fragment.resultCallback?.dismiss()
            }
            else -> {
                // The row index is shifted down by one, so row 0 gives -1 and row 3 gives 2.
                val thickness = which - 1
                fragment.lastLineThickness = thickness
                fragment.updateThicknessValue(fragment.lastLineThickness)
                // This coroutine is launched in the fragment's scope and returns at once, so the
                // save and its toast happen after the dismiss below.
                fragment.launch {
                    withContext(Dispatchers.IO) {
                        val config = NianStore.getInstance().queryGlobalConfig()
                        config.calendarDayViewSize = fragment.lastLineThickness
                        NianStore.getInstance().updateConfig(config)
                    }
                    AppLogHelper.showToast(0, "已生效")
                }

                fragment.resultCallback?.dismiss()
            }
        }
    }
}
