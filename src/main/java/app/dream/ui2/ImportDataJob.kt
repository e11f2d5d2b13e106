/*
 * Turns each entry of the fragment's importItems into a Step under the given dream and inserts it.
 * The loading view is visible while the inserts run on the IO dispatcher, and a success toast
 * follows.
 */
package app.dream.ui2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.StepTypeHelper
import nian.so.helper.toMilliseconds
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import util.ToastUtil

class ImportDataJob(private val viewModel: ImportFragment2,
                    private val dream: Dream) {
    // 导入数据
    suspend fun run() {

        viewModel.getLoadingView().visibility = android.view.View.VISIBLE

        withContext(Dispatchers.IO) {

            viewModel.importItems.forEach {
                val step = Step().apply {
                    content = it.content
                    dreamId = dream.id
                    type = StepTypeHelper.getType(it.content, null)
                    // The item's time is converted to milliseconds and divided by 1000, so
                    // createAt is stored in seconds.
                    createAt = it.time.toMilliseconds() / 1000
                }
                NianStore.getInstance().insertStep(step)
            }
        }

        viewModel.getLoadingView().visibility = android.view.View.GONE

        ToastUtil.showToast(0, "导入成功!")
    }
}
