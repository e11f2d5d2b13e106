/*
 * Handles the two actions of the merge-part screen, with type choosing between them. Type 0
 * collects the selected steps and, once at least two are chosen, opens a confirmation dialog. Its
 * three buttons each get a MergePartDialogClickListener over the same list, with codes 0, 1 and 2.
 * Any other type needs at least one selected dream and at least one selected step. It then asks to
 * move those steps to the first selected dream, with DialogClickHandler2 handling the confirm
 * button.
 */
package app.dream.ui3

import androidx.appcompat.app.AlertDialog
import android.view.View
import app.actions.DialogClickHandler2
import app.core.CommonHelpers
import app.util2.AppLogHelper
import nian.so.R
import nian.so.view.DreamMergePartActivity
import nian.so.view.DreamSelected
import nian.so.view.StepSelected

class MergePartClickListener(
    private val activity: DreamMergePartActivity,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val partSelectedList = mutableListOf<StepSelected>()
                for (stepSelected in activity.stepItems) {
                    if (stepSelected.selected) {
                        partSelectedList.add(stepSelected)
                    }
                }
                val partList = partSelectedList.toList()
                // Zero or one selected step shows a toast and returns without a dialog. For
                // example, 1 selected step stops here, while 2 proceed.
                if (partList.size <= 1) {
                    AppLogHelper.showToast(0, "至少选择 2 条进展")
                    return
                }
                val message =
                    "确定将「${activity.dreamName.value}」的 ${partList.size} 条进展合并成一条新进展? (回应会合并到新进展中)"
                // The positive, negative and neutral buttons share partList and differ only in the
                // code 0, 1 or 2. Their labels are merge, merge without deleting, and merge in
                // reverse order.
                val positive =
                    MergePartDialogClickListener(activity, partList, 0)
                val negative =
                    MergePartDialogClickListener(activity, partList, 1)
                val neutral =
                    MergePartDialogClickListener(activity, partList, 2)
                val builder = AlertDialog.Builder(activity, R.style.NianAlertDialogTheme)
                builder.setCancelable(true)
                builder.setMessage(message)
                builder.setPositiveButton("合并", positive)
                builder.setNegativeButton("不删除合并", negative)
                builder.setNeutralButton("逆序合并", neutral)
                CommonHelpers.showDialog(builder)
            }
            else -> {
                val dreamSelectedList = mutableListOf<DreamSelected>()
                for (dreamSelected in activity.dreamItems) {
                    if (dreamSelected.selected) {
                        dreamSelectedList.add(dreamSelected)
                    }
                }
                // Each check returns after a toast, so no dialog is shown unless both a dream and
                // some steps are selected.
                if (dreamSelectedList.isEmpty()) {
                    AppLogHelper.showToast(0, "必须选择一个记本")
                    return
                }
                val stepSelectedList = mutableListOf<StepSelected>()
                for (stepSelected in activity.stepItems) {
                    if (stepSelected.selected) {
                        stepSelectedList.add(stepSelected)
                    }
                }
                if (stepSelectedList.isEmpty()) {
                    AppLogHelper.showToast(0, "必须选择一些进展")
                    return
                }
                // Only the first selected dream becomes the target, even if several are selected.
                // Its dream must be non-null, or the !! throws.
                val dreamSelected =
                    dreamSelectedList.take(1)[0]
                val message = "确定将「${activity.dreamName.value}」的 ${stepSelectedList.size} 条进展\n转移到「${dreamSelected.dream!!.name}」?" +
                        "\n转移是剪切操作，无法撤回，请慎重考虑后再操作"
                // DialogClickHandler2 receives the selected steps, the target entry and the value
                // 1. The cancel button has no listener, so it only dismisses the dialog.
                val listener = DialogClickHandler2(
                    activity,
                    stepSelectedList,
                    dreamSelected,
                    1
                )
                val builder = AlertDialog.Builder(activity, R.style.NianAlertDialogTheme)
                builder.setCancelable(true)
                builder.setMessage(message)
                builder.setPositiveButton("开始转移", listener)
                builder.setNegativeButton("取消", null)
                CommonHelpers.showDialog(builder)
            }
        }
    }
}
