/*
 * Handles two buttons of the import screen, chosen by kind. For kind 0 it acts on the current
 * label of buttonImport2. The file-reading label starts loadImport. The import label checks the
 * selection and the steps read, then asks for confirmation before importing into a dream. Any
 * other kind launches CreateExampleFileJob on the owner.
 */
package app.dream.ui2

import nian.so.R
import android.view.View
import app.carton.ui.DialogOptionListener
import app.carton.ui.DismissClickListener
import app.util2.AppLogHelper
import calendar.range.AlertDialogBuilder
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nian.so.helper.colorButtons
import nian.so.view.DreamSelected

class StatClickListener(val owner: ImportFragment2, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val button: MaterialButton = owner.requireView().findViewById(R.id.buttonImport2)
                val text = button.text.toString()
                // The branch is chosen by comparing the button's visible text, so changing either
                // label string changes which branch runs.
                if (text == "尝试读取文件") {
                    // Nothing starts while the loading view is visible.
                    if (owner.getLoadingView().visibility != View.VISIBLE) {
                        owner.launch { owner.loadImport() }
                    }
                } else if (text == "导入进展") {
                    // Step 1: Check which dreams are selected
                    val selectedDreams = owner.pendingItems.filter { (it as DreamSelected).selected }
                    if (selectedDreams.size < 1) {
                        AppLogHelper.showToast(0, "必须选择一个记本")
                        return
                    }
                    
                    // Step 2: Verify at least one step was read
                    val example = owner.importItems
                    if (example.size < 1) {
                        AppLogHelper.showToast(0, "至少有 1 条进展")
                        return
                    }
                    
                    // Step 3: Get selected dreams and show confirmation dialog
                    val dreams = selectedDreams.take(1)
                    val dreamItem = dreams[0] as DreamSelected
                    val builder = owner.requireActivity().let { activity -> AlertDialogBuilder(activity, R.style.DialogTheme) }
                    builder.params.cancelable = true
                    // For example, with 5 steps read and a dream named Diary, the message names 5
                    // steps and Diary.
                    builder.params.message = "确定将读取的 ${example.size} 条进展导入「${dreamItem.dream.name}」中？"
                    builder.setPositiveButton("导入", DialogOptionListener(owner, dreamItem, 10))
                    builder.setNegativeButton("取消", DismissClickListener(0))
                    builder.create().colorButtons().show()
                }
            }

            else -> {
                owner.launch(block = CreateExampleFileJob(owner))
            }
        }
    }
}
