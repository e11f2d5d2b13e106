/*
 * Shows where text and images are stored and exports every notebook, with its steps, replies and
 * tags, to one Markdown file per notebook in the nian folder on external storage. Clicking export
 * opens a dialog whose two buttons call exportDreams with opposite step orders. The export runs in
 * a coroutine that does queries and file writes on the IO dispatcher, then hides the spinner and
 * toasts the result on return. The visibility of pb2 is the shared busy flag: the export click and
 * the home button both check it, and exportDreams sets and clears it.
 */
package nian.so.view

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.base.Dog
import nian.so.helper.*
import nian.so.model.*
import nian.so.helper.colorButtons
import nian.so.helper.useAccentColor
import nian.so.helper.useAccentText
import sa.nian.so.R
import java.io.File
import java.io.FileWriter

class StorageFragment : BaseDefaultFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_storage, container, false)
    }

    /**
     * These getters call findViewById on each access and need rootView to be non-null, so they
     * must not be read before onViewCreated assigns it.
     */
    private val topTitle get() = rootView!!.findViewById<TextView>(R.id.topBarTitle)
    private val pb2 get() = rootView!!.findViewById<View>(R.id.pb2)
    private val export get() = rootView!!.findViewById<MaterialButton>(R.id.export)
    var progress: ProgressDialog? = null
    var rootView: View? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "备份&导出")
        // Must be set before the export button below is read, since that lookup dereferences
        // rootView.
        rootView = view

        export.setOnClickListener {
            // A visible spinner means an export is still running, so a second export is refused
            // instead of starting a parallel one.
            if (pb2.visibility == View.VISIBLE) {
                App.toast("别闹，等会儿...")
            } else {
                showExportDialog()
            }
        }

        updateAppColor(view)
    }

    private fun updateAppColor(view: View) {
        view.findViewById<TextView>(R.id.title1).useAccentText()
        view.findViewById<TextView>(R.id.title2).useAccentText()
        view.findViewById<TextView>(R.id.title3).useAccentText()
        view.findViewById<TextView>(R.id.title4).useAccentText()
        view.findViewById<TextView>(R.id.title5).useAccentText()
        export.useAccentColor()
    }

    /**
     * The storage path label is refreshed on each resume rather than once at view creation.
     */
    override fun onResume() {
        super.onResume()
        updateFileSizeInfo()
    }

    private fun showExportDialog() {
        AlertDialog.Builder(requireContext(), R.style.NianDialogStyle)
            .setTitle("谢谢你的使用")
            .setMessage("如果不再使用「nian」并想导出数据，可点击开始导出。\n\n导出完毕后，nian文件夹里会多出以记本名开头的.md文件，最后从手机中完整拷贝出nian文件夹即可（音视频文件可能在你整理的其他文件夹中，需要手动导出）。感谢相遇，后会有期!")
            .setPositiveButton("导出(正序)") { _, _ ->
                exportDreams(order = true)
            }.setNegativeButton("导出(逆序)") { _, _ ->
                exportDreams(order = false)
            }
            .create().colorButtons().show()
    }

    private fun updateFileSizeInfo() {
        val saveDir = getSaveDir()
        topTitle.text = "文本和图片存储位置: $saveDir"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        //如果item中的ID是home，说明按下了返回按钮
        if (item.itemId == android.R.id.home) {
            // The home click is consumed in both cases and nothing navigates away here; a toast
            // appears only while the export spinner is showing.
            if (pb2.visibility == View.VISIBLE) {
                App.toast("当前正忙，请勿离开")
            }

            //表示我们已经处理了Menu点击事件，不需要其他处理
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    /**
     * With order = true the steps are written in the reverse of the order queryAllStepByDreamId
     * returns; with false they keep that order.
     */
    private fun exportDreams(order: Boolean = true) {
        pb2.visibility = View.VISIBLE
        launch {
            // The result is true only if every notebook file was written. An error in one notebook
            // clears allOk but the loop goes on to the rest. An error before the loop, such as in
            // queryAllDream, is caught by the outer handler and gives false.
            val ok = withContext(Dispatchers.IO) {
                try {
                    //查询所有记本
                    val dreams = NianStore.getInstance().queryAllDream()
                    val gson = Gson()
                    var allOk = true
                    if (dreams.isNotEmpty()) {
                        dreams.forEach { dream ->
                            var fw: FileWriter? = null
                            try {

                                // The timestamp is taken per notebook, in seconds, so files from a
                                // single run can carry different stamps if the clock passes a
                                // second boundary between them.
                                val timeEnd = TimeStore.formatTime(
                                    System.currentTimeMillis() / 1000,
                                    dfYYYY_MM_DD_HH_MM_SS
                                )
                                val dirPath =
                                    Environment.getExternalStorageDirectory().path + File.separator + "nian";

                                // Characters that are illegal in file names become underscores,
                                // e.g. a notebook named a/b:c gives export_<time>_a_b_c.md. The
                                // file is opened in the nian directory; if that path cannot be
                                // opened, FileWriter throws and the catch below marks the run as
                                // failed.
                                val fileName = "export_${timeEnd}_${dream.name.replace(Regex("""[\\/:*?"<>|]"""), "_")}.md"
                                //打开fw文件
                                fw = FileWriter("$dirPath/$fileName")
                                //查询该记本下的所有步骤
                                val result = NianStore.getInstance().queryAllStepByDreamId(
                                    dream.id,
                                    true
                                )
                                //创建存放数据的集合
                                val data = arrayListOf<String>()
                                //保存记本数据
                                data.add("## 「${dream.name}」  ")
                                // Lines ending in two spaces are Markdown hard line breaks, so
                                // each entry shows on its own line when rendered.
                                data.add("### 简介: ${dream.desc}  ")
                                data.add("### 创建于: ${TimeStore.formatTime(dream.createTime, dfYYYYMMDDHHMMSSEEE)}  ")
                                if (!TextUtils.isEmpty(dream.image) && dream.image.startsWith("file:///")) {
                                    data.add("### 封面  ")
                                    data.add("![](./${dream.image.replace("file:///storage/emulated/0/nian/","")})  ")
                                }
                                if (!TextUtils.isEmpty(dream.background) && dream.background.startsWith("file:///")) {
                                    data.add("### 背景  ")
                                    data.add("![](./${dream.background.replace("file:///storage/emulated/0/nian/","")})  ")
                                }
                                data.add("***")
                                if (result.isNotEmpty()) {
                                    val steps = mutableListOf<Step>()
                                    if (!order) { //正序和逆序
                                        steps.addAll(result)
                                    } else {
                                        steps.addAll(result.reversed())
                                    }

                                    steps.forEach {
                                        data.add(">${TimeStore.formatTime(it.createAt, dfYYYYMMDDHHMMSSEEE)}  ")
                                        data.add("  ")

                                        data.add("${it.content}  ")
                                        // For ordinary steps, images holds a JSON array of path
                                        // strings. Video and audio steps skip this block, and only
                                        // video steps get a line, built from getVideoFrom on the
                                        // same field.
                                        if (!TextUtils.isEmpty(it.images) && it.type != Const.STEP_TYPE_VIDEO && it.type != Const.STEP_TYPE_AUDIO) {
                                            val images = gson.fromJson<ArrayList<String>>(
                                                it.images,
                                                object : TypeToken<ArrayList<String>>() {}.type
                                            )
                                            // Gson can return null, for example for a JSON null
                                            // literal, so both null and an empty list are skipped.
                                            if (images != null && images.size > 0) {
                                                images.forEach { imagePath ->
                                                    data.add("![](./${imagePath.replace("file:///storage/emulated/0/nian/","")})  ")
                                                    data.add("  ")
                                                }
                                            }
                                        }
                                        if (it.type == Const.STEP_TYPE_VIDEO) {
                                            data.add("视频 ${it.images.getVideoFrom().path}")
                                            data.add("  ")
                                        }
                                        //回应
                                        val replys =
                                            NianStore.getInstance().queryReplyByStepId(it.id)
                                        if (replys.isNotEmpty()) {
                                            replys.forEach { reply ->
                                                val replyDate =
                                                    reply.createAt.timeToLocalDateTime1000()
                                                data.add("  ")
                                                data.add("回应于:${dfMMDD_HHMMSS_EEE.format(replyDate)}")
                                                data.add(reply.content)
                                            }
                                        }
                                        //标签
                                        val stepMenu = it.getStepMenu()
                                        data.add("  ")
                                        data.add("标签:${stepMenu.tags}")
                                        //分割符
                                        data.add("***")
                                    }
                                }
                                //写入数据并换行
                                for (i in 0 until data.size) {
                                    // Each collected line is written with a CRLF terminator, and
                                    // nothing reaches the file until the whole notebook has been
                                    // assembled in memory.
                                    fw.write(data[i] + "\r\n")
                                }
                                fw.close()
                            } catch (e: Exception) {
                                // The close is wrapped in runCatching so that a failure while
                                // closing cannot replace the original exception, which is then
                                // logged.
                                runCatching { fw?.close() }
                                e.printStackTrace()
                                Dog.e("${e.message}")
                                allOk = false
                            }

                        }
                    }
                    allOk
                } catch (e: Exception) {
                    e.printStackTrace()
                    Dog.e("${e.message}")
                    false
                }
            }

            // Runs once every notebook has been attempted; the toast tells whether every file was
            // written.
            pb2.visibility = View.INVISIBLE
            // The single toast covers all notebooks; it does not say which notebook failed, only
            // the log does.
            if (ok) App.toast("导出成功！") else App.toast("导出失败")
        }
    }
}
