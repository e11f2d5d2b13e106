package nian.so.money

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.convertToUri
import nian.so.helper.copyFile
import nian.so.helper.getImageFileName
import nian.so.helper.getStepImageSource
import nian.so.helper.notifyImageDelete
import nian.so.helper.notifyImageInsert
import nian.so.helper.pickPic
import nian.so.view.BaseDefaultActivity

abstract class BaseAddImagesActivity : BaseDefaultActivity() {
    private val addedFileList = arrayListOf<String>()
    val mSelectPath = arrayListOf<String>()
    var maxNum: Int = 12

    abstract fun saveStep()

    abstract fun updateDivide(count: Int)

    abstract fun updateGridLayout(mSelectPath: ArrayList<String>)

    fun pickPhoto() {
        addedFileList.clear()
        if (mSelectPath.size > 0) {
            mSelectPath.forEach {
                if (it.startsWith("file://")) addedFileList.add(it)
            }
            addedFileList.reverse()
        }
        maxNum = 12 - addedFileList.size
        if (maxNum > 0) {
            App.toast("可选 $maxNum 张", 0)
            pickPic(maxNum)
        } else {
            App.toast("已达上限", 0)
        }
    }

    fun deleteGridData() {
        if (mSelectPath.size >= 0) {
            updateGridLayout(mSelectPath)
            updateDivide(1)
        }
    }

    fun getSelectedImage(result: ArrayList<String>, prefix: String = "step_") {
        if (result.size > 0) {
            mSelectPath.clear()
            launch {
                withContext(Dispatchers.IO) {
                    val fileList = arrayListOf<File>()
                    result.forEach {
                        fileList.add(File(it))
                    }

                    val pathList = arrayListOf<String>()
                    fileList.forEach {
                        //获取新的本地文件路径
                        val imageFileName = it.absolutePath.getImageFileName(prefix)
                        //复制到新的文件里去
                        copyFile(it, imageFileName)
                        //删除系统图片库里对应的照片id
                        if (getStepImageSource(this@BaseAddImagesActivity)) {
                            // Paths containing "/nian/" are skipped by the gallery removal, and
                            // notifyImageDelete runs only when convertToUri gives a non-null uri.
                            if (!it.path.contains("/nian/")) {
                                val uri = this@BaseAddImagesActivity.convertToUri(it.path)
                                if (uri != null) this@BaseAddImagesActivity.notifyImageDelete(uri, false)
                            }
                        }
                        pathList.add("file://$imageFileName")
                    }
                    mSelectPath.addAll(pathList)

                    // For example, kept [a, b] was stored as [b, a]; inserting b and then a at
                    // index 0 gives [a, b, new copies...].
                    if (addedFileList.size > 0) {
                        addedFileList.forEach {
                            mSelectPath.add(0, it)
                        }
                        addedFileList.clear()
                    }
                    // saveStep runs inside the IO block, before the grid is refreshed.
                    saveStep()
                }

                // Runs only after the IO block returns, so the grid and the insert notices see the
                // full rebuilt list.
                updateGridLayout(mSelectPath)
                mSelectPath.forEach {
                    this@BaseAddImagesActivity.notifyImageInsert(it)
                }
            }
        } else {
            // With an empty result, the list is rebuilt only from the kept entries. If none were
            // stashed, mSelectPath stays as it was, and saveStep and the grid refresh still run.
            if (addedFileList.size > 0) {
                mSelectPath.clear()
                addedFileList.forEach {
                    mSelectPath.add(0, it)
                }
                addedFileList.clear()
            }
            saveStep()
            updateGridLayout(mSelectPath)
        }
    }
}
