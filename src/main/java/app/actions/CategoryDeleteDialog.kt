/*
 * Asks the user to confirm deleting a chat category and shows how many of its steps will go with
 * it. The step query runs on the IO dispatcher. Confirming passes the category and the matched
 * steps to DialogClickHandler2 in mode 0, which deletes them.
 */
package app.actions

import app.core.showColorButtonsDialog
import calendar.range.AlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.uuid
import nian.so.model.NianStore
import nian.so.model.queryStepsByType

class CategoryDeleteDialog(
    private val fragment: ChatListFragment,
    private val category: ChatChannel,
) {

    suspend fun show() {
        val stepList =
            withContext(Dispatchers.IO) {
                // A step counts as part of the category when its uuid() equals the category's
                // uuid, so the count in the message is the same list the handler deletes.
                NianStore.getInstance().queryStepsByType(708)
                    .filter { it.uuid() == category.uuid }
            }
        AlertDialogBuilder(fragment.requireActivity(), R.style.AppMaterialDialog).apply {
            setCancelable(true)
            setTitle("删除该分类？")
            setMessage("分类「${category.name}」下的 ${stepList.size} 条文本也会一起删除。")
            setPositiveButton("删除", DialogClickHandler2(fragment, category, stepList, 0))
            setNegativeButton("取消", null)
        }.showColorButtonsDialog()
    }
}
