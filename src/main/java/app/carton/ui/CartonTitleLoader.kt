/*
 * Loads the carton for the fragment's stepId on the IO dispatcher, then sets the toolbar title to
 * editing or creating that carton. When editing, it also loads the existing entry's details on IO.
 * A null carton ends the work and leaves the title unchanged.
 */
package app.carton.ui

import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.carton.Carton

suspend fun CartonTitleLoader(viewModel: CartonEditFragment2) {
    // 触发懒加载
    val cartonRepo: CartonShowRepo = viewModel.placeholderLazy.value
    val sid = viewModel.stepId

    val carton = withContext(Dispatchers.IO) {
        LoadCartonAction(sid)
    } as Carton? ?: return

    // A cartonId above zero marks an existing entry; zero or below means a new one.
    if (viewModel.cartonId > 0) {
        // 已存在的项：加载编辑数据
        viewModel.requireView().findViewById<TextView>(R.id.toolbar_title).text = "编辑 ∈ ${carton.n}"

        // 在 IO 线程加载详情
        withContext(Dispatchers.IO) {
            viewModel.loadCartonAction()
        }
    } else {
        // 新建的项
        withContext(Dispatchers.Main) {
            viewModel.requireView().findViewById<TextView>(R.id.toolbar_title).text = "新建 ∈ ${carton.n}"
        }
    }
}
