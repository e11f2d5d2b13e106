/*
 * Runs the example-file write of the given ImportFragment2 on the IO dispatcher, then shows a
 * confirmation toast after the write returns.
 */
package app.dream.ui2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.ToastUtil

class CreateExampleFileJob(private val viewModel: ImportFragment2) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            viewModel.writeImportFileCoroutine()
        }
        ToastUtil.showToast(0, "示例文件已创建")
    }
}
