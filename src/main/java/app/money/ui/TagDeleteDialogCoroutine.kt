/*
 * Decides what deleting a money tag leads to. Every money step's comma-separated tags are scanned.
 * If any step still carries the tag, CustomTagDialog opens for that tag's value instead of
 * deleting it. Otherwise a confirmation dialog appears, and its positive button launches
 * tagDeleteRefreshCoroutine.
 */
package app.money.ui

import nian.so.R
import nian.so.money.getMoneyContent
import android.os.Bundle
import app.core.CommonHelpers
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch
import nian.so.model.NianStore
import nian.so.model.queryMoneySteps
import nian.so.money.CustomTagDialog
import nian.so.money.MoneyTag
import nian.so.money.MoneyTagManagerA

suspend fun tagDeleteDialogCoroutine(self: MoneyTagManagerA, item: MoneyTag) {
    val steps = NianStore.getInstance().queryMoneySteps()
    var abort = false
    set@ for (stepWithDream in steps) {
        // Blank entries are dropped, so a step with an empty tags string is skipped.
        val tags = stepWithDream.step.getMoneyContent().tags.split(",").filter { it.isNotBlank() }
        if (tags.isEmpty()) {
            continue
        }
        if (!tags.any { it == item.value }) {
            continue
        }
        // The tag is still used by a record, so it is edited instead of deleted
        abort = true
        val value = item.value
        val dialog = CustomTagDialog()
        val bundle = Bundle()
        bundle.putString("value", value)
        dialog.arguments = bundle
        dialog.show(self.supportFragmentManager, "CustomTagDialog")
        // Stops at the first step using the tag, so at most one CustomTagDialog opens.
        break@set
    }
    if (!abort) {
        MaterialAlertDialogBuilder(self, R.style.NianAlertDialogTheme).apply {
            setTitle("删除标签")
            setPositiveButton("删除") { _, _ ->
                self.launch {
                    tagDeleteRefreshCoroutine(self, item)
                }
            }
            // A null listener means cancel only closes the dialog and deletes nothing.
            setNegativeButton("取消", null)
        }.let { CommonHelpers.showDialog(it) }
    }
}
