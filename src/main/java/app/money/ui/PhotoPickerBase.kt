package app.money.ui

import app.util2.AppLogHelper
import app.dream.ui3.StepBaseActivity
import kotlinx.coroutines.launch
import nian.so.helper.pickPic

/**
 * 选图流程的公共基类，维护已选图片路径与剩余可选数量。
 * 子类需实现 [showPaths] 和 [refreshView]。
 */
abstract class PhotoPickerBase : StepBaseActivity() {

    val fileUris = ArrayList<String>()
    val pickedPaths = ArrayList<String>()
    /**
     * Picks still allowed out of 12, recomputed on each pickMore call.
     */
    var remaining: Int = 12

    /**
     * 从已选路径中筛出 file:// 路径，计算剩余可选数量并打开相册。
     */
    fun pickMore() {
        fileUris.clear()
        if (pickedPaths.size > 0) {
            for (value1 in pickedPaths) {
                if (value1.startsWith("file://", false)) {
                    fileUris.add(value1)
                }
            }
            fileUris.reverse()
        }
        remaining = 12 - fileUris.size
        if (remaining > 0) {
            AppLogHelper.showToast(0, "可选 $remaining 张")
            pickPic(remaining)
        } else {
            AppLogHelper.showToast(0, "已达上限")
        }
    }

    /**
     * 相册选图完成后调用。若选到新图则在协程中处理，否则恢复原有路径并刷新展示。
     */
    fun onPicksReceived(prefix: String, result: ArrayList<String>) {
        if (result.size > 0) {
            pickedPaths.clear()
            launch { ImageInsertTask(this@PhotoPickerBase, result, prefix).run() }
        } else {
            if (fileUris.size > 0) {
                // Reinserting the reversed copy at index 0 one item at a time restores its
                // original order at the front. For example, [f1, x, f2] gives fileUris [f2, f1],
                // removal leaves [x], and reinsertion gives [f1, f2, x].
                pickedPaths.removeAll(fileUris)
                for (value1 in fileUris) {
                    pickedPaths.add(0, value1)
                }
                fileUris.clear()
            }
            refreshView()
            showPaths(pickedPaths)
        }
    }

    /** 展示图片路径。 */
    abstract fun showPaths(paths: ArrayList<String>)

    abstract fun refreshView()
}
