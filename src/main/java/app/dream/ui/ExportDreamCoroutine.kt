/*
 * Builds a markdown export of one dream. The output holds a header with name, description and
 * creation time, then each step with its time, content, replies and tags, each section closed by a
 * "***" rule. Lines are collected in a list and written to a file in the "nian" folder of external
 * storage. Returns the generated file name. Failures are logged and rethrown for ExportDreamAction
 * to report.
 */
package app.dream.ui

import android.os.Environment
import nian.so.helper.TimeStore
import nian.so.helper.dfMMDD_HHMMSS_EEE
import nian.so.helper.dfYYYYMMDDHHMMSSEEE
import nian.so.helper.dfYYYY_MM_DD_HH_MM_SS
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllStepByDreamId
import nian.so.model.queryReplyByStepId
import nian.so.model.getStepMenu
import org.threeten.bp.LocalDateTime
import java.io.File
import java.io.FileWriter

class ExportDreamCoroutine(private val dream: Dream) {

    /**
     * Writes the dream and its steps to a markdown file and returns the file name.
     */
    fun export(): String {
        try {
            // The timestamp is passed in seconds and makes each export name unique to the second.
            val currentTime = TimeStore.formatTime(System.currentTimeMillis() / 1000, dfYYYY_MM_DD_HH_MM_SS)
            // write to md-file
            val path = Environment.getExternalStorageDirectory().path + File.separator + "nian"
            // Characters not allowed in file names are replaced in the dream name.
            val outputFileName = "export_${currentTime}_${dream.name.replace(Regex("""[\\/:*?"<>|]"""), "_")}.md"
            val steps = NianStore.getInstance().queryAllStepByDreamId(dream.id, true)
            val body = ArrayList<String>()
            // Markdown lines end with two spaces so that consecutive lines render as separate
            // lines.
            body.add("## 「${dream.name}」  ")
            body.add("### 简介: ${dream.desc}  ")
            body.add("### 创建于: ${TimeStore.formatTime(dream.createTime, dfYYYYMMDDHHMMSSEEE)}  ")
            body.add("***")
            if (steps.isNotEmpty()) {
                steps.forEach { step ->
                    body.add(">${TimeStore.formatTime(step.createAt, dfYYYYMMDDHHMMSSEEE)}  ")
                    body.add("  ")
                    body.add("${step.content}  ")

                    val nian = NianStore.getInstance().queryReplyByStepId(step.id.toLong())
                    if (nian.isNotEmpty()) {
                        nian.forEach {
                            // Reply times are converted as second-based timestamps before being
                            // formatted as month, day, time and weekday.
                            val replyF: LocalDateTime = it.createAt.toLong().timeToLocalDateTime1000()
                            body.add("  ")
                            body.add("回应于:${dfMMDD_HHMMSS_EEE.format(replyF)}")
                            body.add(it.content)
                        }
                    }

                    val disposableSubscribe = step.getStepMenu()
                    body.add("  ")
                    body.add("标签:${disposableSubscribe.tags}")
                    body.add("***")
                }
            }
            val len = body.size
            FileWriter(path + "/" + outputFileName).use { writer ->
                for (index in 0 until len) {
                    // Each line ends with CRLF; use closes the writer even when a write throws.
                    writer.write("${body[index]}\r\n")
                }
            }
            return outputFileName
        } catch (e: Exception) {
            e.printStackTrace()
            // log the failure
            timber.log.Timber.e(e)
            throw e
        }
    }

}
