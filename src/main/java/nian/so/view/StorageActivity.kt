/*
 * Shows where images and recordings are stored, and exports every dream with its steps and replies
 * into Markdown files. The export button opens a dialog whose two buttons call exportDreams with
 * an order flag. exportDreams shows pb2, builds each dream's text on the IO dispatcher and writes
 * one .md file per dream. It then hides pb2 and toasts success or failure. While pb2 is visible,
 * the export button and back navigation are refused, so a second export cannot start and the user
 * cannot leave mid-export.
 */
package nian.so.view

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.base.Dog
import nian.so.helper.StorageNianDocumentInfo
import nian.so.helper.TimeStore
import nian.so.helper.audioSaveDir
import nian.so.helper.dfMMDD_HHMMSS_EEE
import nian.so.helper.dfYYYYMMDDHHMMSSEEE
import nian.so.helper.dfYYYY_MM_DD_HH_MM_SS
import nian.so.helper.getVideoFrom
import nian.so.helper.initAppBar
import nian.so.helper.saveDir
import nian.so.helper.setStatusBarColor
import nian.so.helper.timeToLocalDateTime1000
import nian.so.helper.toast
import nian.so.helper.toastCenter
import nian.so.helper.track
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryAllDream
import nian.so.model.queryAllStepByDreamId
import nian.so.model.queryReplyByStepId
import sa.nian.so.R

class StorageActivity : BaseDefaultActivity() {

    companion object {
        /**
         * Builds the explicit intent that opens this screen; it carries no extras.
         */
        fun newIntent(activity: Activity): Intent {
            return Intent(activity, StorageActivity::class.java)
        }
    }

    private val documents = arrayListOf<StorageNianDocumentInfo>()

    /**
     * Title view that updateFileSizeInfo reuses to show the two storage paths on separate lines.
     */
    private val topTitle: TextView by lazy { findViewById<TextView>(R.id.topBarTitle) }

    /**
     * Progress indicator whose visibility doubles as the busy flag for the export button and
     * onBackPressed; exportDreams sets it VISIBLE before starting and INVISIBLE after the result.
     */
    internal val pb2: View by lazy {
        findViewById<View>(
            R.id.pb2
        )
    }

    private val export: Button by lazy { findViewById<Button>(R.id.export) }

    var progress: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_storage)
        setStatusBarColor()
        initAppBar("备份&导出")
        export.setOnClickListener {
            // A visible pb2 means an export is running, so a click only toasts instead of
            // reopening the dialog.
            if (pb2.visibility == View.VISIBLE) {
                toast("别闹，等会儿...")
            } else {
                showExportDialog()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on each resume, so the shown paths match saveDir and audioSaveDir whenever the
        // screen returns to the front.
        updateFileSizeInfo()
    }

    private fun showExportDialog() {

        AlertDialog.Builder(this, R.style.NianDialogStyle).setTitle("谢谢你的使用")
            .setMessage("如果不再使用「nian」并想导出数据，可点击开始导出。\n\n导出完毕后，nian文件夹里会多出以记本名开头的.md文件，最后从手机中完整拷贝出nian文件夹即可（录音文件在 nian_audio 中，需要手动导出）。谢谢你和 nian 的相遇，后会有期!")
            .setPositiveButton("导出(正序)") { dialogInterface, i ->
                track("storage_export")
                // The positive button passes true, which reverses the step list returned by the
                // query; the negative button passes false and keeps the query's order.
                exportDreams(true)
            }.setNegativeButton("导出(逆序)") { dialogInterface, i ->
                track("storage_export")
                exportDreams(false)
            }.create().show()
    }

    /**
     * 显示图片与录音的存储位置.
     */
    private fun updateFileSizeInfo() {
        val dir = saveDir
        val audioDir = audioSaveDir
        topTitle.text = "图片存储位置: ${dir}\n录音存储位置: ${audioDir}"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow goes through onBackPressed, so the busy check applies to it
            // too.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // Refuses to leave while pb2 shows an export in progress.
        if (pb2.visibility == View.VISIBLE) {
            toastCenter("当前正忙，请勿离开")
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Writes one Markdown file per dream into the nian folder on external storage and reports the
     * outcome with a toast. A failure on one dream is logged and recorded, and the later dreams
     * are still exported. The toast reports success only if every dream's file was written.
     */
    private fun exportDreams(order: Boolean = true) {
        pb2.visibility = View.VISIBLE
        launch {
            // Database and file work run on the IO dispatcher; the let block afterwards runs back
            // in the launching context, where the views are updated.
            withContext(Dispatchers.IO) {
                try {
                    val dreams = NianStore.getInstance().queryAllDream()
                    val gson = Gson()
                    // Set to false by any dream whose file failed, which turns the final toast
                    // into the failure message.
                    var allOk = true
                    for (dream in dreams) {
                        // Declared outside the try so the catch can close a half-written file.
                        var file: FileWriter? = null
                        try {
                            // create file start
                            val format = TimeStore.formatTime(
                                System.currentTimeMillis() / 1000,
                                dfYYYY_MM_DD_HH_MM_SS
                            )
                            // The timestamp is taken per dream, so files from one export can
                            // differ in their time part if the export crosses a second.
                            val path = Environment
                                .getExternalStorageDirectory().path + File.separator + "nian"
                            // Characters not allowed in file names are replaced with an
                            // underscore, e.g. a dream named a/b:c gives export_<time>_a_b_c.md.
                            val fileName = "export_" + format + "_" + dream.name.replace(Regex("""[\\/:*?"<>|]"""), "_") + ".md"
                            // FileWriter creates or truncates the file. If the nian folder does
                            // not exist, it throws, and that dream falls into the per-dream catch.
                            file = FileWriter("$path/$fileName")
                            val ss = NianStore.getInstance().queryAllStepByDreamId(dream.id, true)
                            // Lines are collected in memory and written in one pass at the end;
                            // most end with two spaces, which Markdown renders as a line break.
                            val sb = arrayListOf<String>()
                            // head
                            sb.add("## 「${dream.name}」  ")
                            sb.add("### 简介: ${dream.desc}  ")
                            sb.add(
                                "### 创建于: ${
                                    TimeStore.formatTime(
                                        dream.createTime,
                                        dfYYYYMMDDHHMMSSEEE
                                    )
                                }  "
                            )
                            // cover
                            if (!TextUtils.isEmpty(dream.image)) {
                                if (dream.image.startsWith("file:///")) {
                                    sb.add("### 封面  ")
                                    sb.add(
                                        "![](./${
                                            dream.image.replace(
                                                "file:///storage/emulated/0/nian/",
                                                ""
                                            )
                                        })  "
                                    )
                                }
                            }
                            // background
                            if (!TextUtils.isEmpty(dream.background)) {
                                // The background follows the same rule as the cover.
                                if (dream.background.startsWith("file:///")) {
                                    sb.add("### 背景  ")
                                    sb.add(
                                        "![](./${
                                            dream.background.replace(
                                                "file:///storage/emulated/0/nian/",
                                                ""
                                            )
                                        })  "
                                    )
                                }
                            }
                            // Renders as a horizontal rule, separating the header from the steps
                            // and, later, each step from the next.
                            sb.add("***")
                            // content
                            if (ss.isNotEmpty()) {
                                val cc = arrayListOf<Step>()
                                // With order false the query order is kept; with true it is
                                // reversed.
                                if (!order) {
                                    cc.addAll(ss)
                                } else {
                                    cc.addAll(ss.reversed())
                                }
                                for (s in cc) {
                                    sb.add(
                                        ">${
                                            TimeStore.formatTime(
                                                s.createAt,
                                                dfYYYYMMDDHHMMSSEEE
                                            )
                                        }  "
                                    )
                                    sb.add("  ")
                                    sb.add("${s.content}  ")
                                    // image
                                    if (!TextUtils.isEmpty(s.images)) {
                                        // Type 201 is handled by the video branch below, and type
                                        // 301 has its images skipped. Every other type reads
                                        // images as a JSON array of paths.
                                        if (s.type != 201 && s.type != 301) {
                                            val typeToken = object :
                                                TypeToken<ArrayList<String?>?>() {}
                                            val imagePath = gson.fromJson<ArrayList<String>>(
                                                s.images,
                                                typeToken.type
                                            )
                                            // fromJson can yield null, and an empty array adds
                                            // nothing. Each path gets the same prefix stripping as
                                            // the cover.
                                            if (imagePath != null && imagePath.size > 0) {
                                                imagePath.forEach {
                                                    sb.add(
                                                        "![](./${
                                                            it.replace(
                                                                "file:///storage/emulated/0/nian/",
                                                                ""
                                                            )
                                                        })  "
                                                    )
                                                    sb.add("  ")
                                                }
                                            }
                                        }
                                    }
                                    // video
                                    if (s.type == 201) {
                                        // For type 201 the images field is parsed by getVideoFrom,
                                        // and only the video path is written, as plain text rather
                                        // than a link.
                                        val video = getVideoFrom(s.images)
                                        sb.add("视频 ${video.path}")
                                        sb.add("  ")
                                    }

                                    // reply
                                    val replies = NianStore.getInstance().queryReplyByStepId(s.id)
                                    if (replies.isNotEmpty()) {
                                        for (r in replies) {
                                            // Reply times go through timeToLocalDateTime1000 and
                                            // the shorter month-day format, unlike step times,
                                            // which use TimeStore.formatTime.
                                            val replyTime = r.createAt.timeToLocalDateTime1000()
                                            sb.add("  ")
                                            sb.add("回应于:" + dfMMDD_HHMMSS_EEE.format(replyTime))
                                            sb.add(r.content)
                                        }
                                    }
                                    sb.add("***")
                                }
                            }
                            for (s in sb) {
                                // Each line is written with a CRLF ending.
                                file.write("$s\r\n")
                            }
                            // Closing flushes the buffered text; without it the file could stay
                            // empty or cut short.
                            file.close()
                        } catch (e: Exception) {
                            // Wrapped in runCatching so a failing close cannot escape and stop the
                            // loop over dreams.
                            runCatching { file?.close() }
                            e.printStackTrace()
                            Dog.e(e.message.toString())
                            allOk = false
                        }
                    }
                    // Becomes the value the IO block hands to let.
                    allOk
                } catch (e: Exception) {
                    // Reached when the dream query itself fails; the result is false, and no file
                    // has been written.
                    e.printStackTrace()
                    Dog.e(e.message.toString())
                    false
                }
            }.let {
                // Runs after the IO block returns; the toast tells its true/false result.
                pb2.visibility = View.INVISIBLE
                if (it) toast("导出成功！") else toast("导出失败")
            }
        }
        val disposable = Observable
            .create<Boolean> { emitter ->
            }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            }) {
            }
        addDisposable(disposable)
    }
}
