/*
 * Writes each dream to its own Markdown file in the nian folder on external storage. export first
 * calls the host's review, progress and chat exports. It then queries each dream's steps and
 * builds a list of lines: a header, an optional cover and background, and each step with its
 * media, replies and tags. These lines are written with CRLF endings. An error inside one dream is
 * logged and the loop moves on; an error outside the loop makes export return false.
 */
package app.dream.ui3

import android.os.Environment
import android.text.TextUtils
import app.util2.AppLogHelper
import nian.so.helper.GsonHelper
import nian.so.helper.TimeStore
import nian.so.helper.dfMMDD_HHMMSS_EEE
import nian.so.helper.dfYYYY_MM_DD_HH_MM_SS
import nian.so.helper.dfYYYYMMDDHHMMSSEEE
import nian.so.helper.getAudioFrom
import nian.so.helper.getVideoFrom
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.getStepMenu
import nian.so.model.queryAllDream
import nian.so.model.queryAllStepByDreamId
import nian.so.model.queryReplyByStepId
import nian.so.model.queryStepOfAllTodo
import java.io.File
import java.io.FileWriter

class DreamExporter(private val host: ExportFragment, private val reversed: Boolean) {
    suspend fun export(): Boolean {
        return try {
            host.exportReviews()
            host.exportProgress()
            host.exportChats()

            val dreams = NianStore.getInstance().queryAllDream()
            // Having no dreams still counts as success, once the three host exports above have
            // run.
            if (dreams.isEmpty()) return true

            dreams.forEach { dream ->
                try {
                    // The timestamp is taken again for each dream, so two files written in the
                    // same second differ only by dream name.
                    val nowString = TimeStore.formatTime(System.currentTimeMillis() / 1000, dfYYYY_MM_DD_HH_MM_SS)
                    // Characters such as \ / : * ? " < > | become underscores, so a dream named
                    // a/b:c ends in _a_b_c.md.
                    val file = File("${Environment.getExternalStorageDirectory().path}${File.separator}nian/export_${nowString}_${dream.name.replace(Regex("""[\\/:*?"<>|]"""), "_")}.md")
                    FileWriter(file).use { writer ->

                    val steps = if (dream.tags == "todo") {
                        NianStore.getInstance().queryStepOfAllTodo(dream.id)
                    } else {
                        NianStore.getInstance().queryAllStepByDreamId(dream.id, true)
                    }

                    val contents = ArrayList<String>()
                    contents.add("## 「${dream.name}」  ")
                    contents.add("### 简介: ${dream.desc}  ")
                    contents.add("### 创建于: ${TimeStore.formatTime(dream.createTime, dfYYYYMMDDHHMMSSEEE)}  ")

                    if (!TextUtils.isEmpty(dream.image) && dream.image.startsWith("file:///")) {
                        contents.add("### 封面  ")
                        contents.add("![](./${dream.image.replace("file:///storage/emulated/0/nian/", "")})  ")
                    }

                    if (!TextUtils.isEmpty(dream.background) && dream.background.startsWith("file:///")) {
                        contents.add("### 背景  ")
                        contents.add("![](./${dream.background.replace("file:///storage/emulated/0/nian/", "")})  ")
                    }

                    contents.add("***")

                    if (steps.isNotEmpty()) {
                        val orderedSteps = ArrayList<Step>()
                        if (dream.tags == "todo") {
                            host.fillTodoList(dream, steps)
                            orderedSteps += host.todoWraps.map { it.step }
                        } else {
                            if (!reversed) {
                                orderedSteps.addAll(steps)
                            } else {
                                orderedSteps.addAll(steps.reversed())
                            }
                        }

                        orderedSteps.forEach { step ->
                            val timeStr = TimeStore.formatTime(step.createAt, dfYYYYMMDDHHMMSSEEE)
                            // Two trailing spaces end a Markdown line with a hard break, and the
                            // lone "  " entries act as spacer lines.
                            contents += ">${timeStr}  "
                            if (dream.tags == "todo") {
                                contents += ">${TimeStore.formatTime(step.updateAt, dfYYYYMMDDHHMMSSEEE)}  "
                            }

                            contents += "  "
                            contents += "${step.content}  "

                            // Video (201) and audio (301) steps keep their media reference in
                            // images, so they are handled below instead of as a picture list.
                            if (!TextUtils.isEmpty(step.images) && step.type != 201 && step.type != 301) {
                                val images = GsonHelper.images(step.images)
                                if (images != null && images.size > 0) {
                                    images.forEach {
                                        contents += "![](./${it.replace("file:///storage/emulated/0/nian/", "")})  "
                                        contents += "  "
                                    }
                                }
                            }

                            if (step.type == 201) {
                                val videoFile = step.images.getVideoFrom()
                                // Video and audio paths are made relative to the storage root, not
                                // to the nian folder as images are.
                                val videoPath = videoFile.path.replace("/storage/emulated/0/", "")
                                // trimIndent applies only to the second literal and drops its
                                // blank first and last lines.
                                contents += "视频:\n" + "\n<video src=\"$videoPath\"></video>   \n    ".trimIndent()
                                contents += "  "
                            }

                            if (step.type == 301) {
                                val audioFile = step.images.getAudioFrom()
                                // A null filePath gives an empty src instead of an exception.
                                val audioPath = (audioFile.filePath ?: "").replace("/storage/emulated/0/", "")
                                contents += "音频:\n" + "\n<audio src=\"$audioPath\" preload=\"none\" controls loop>\n  你的浏览器不支持 audio 标签。\n</audio>\n    ".trimIndent()
                                contents += "  "
                            }

                            val replySteps = NianStore.getInstance().queryReplyByStepId(step.id)
                            if (replySteps.isNotEmpty()) {
                                replySteps.forEach {
                                    // Reply times go through timeToLocalDateTime1000 and
                                    // dfMMDD_HHMMSS_EEE, not through TimeStore as step times do.
                                    val replyTime = dfMMDD_HHMMSS_EEE.format(it.createAt.timeToLocalDateTime1000())
                                    contents += "  "
                                    // The label and the reply content become separate entries, so
                                    // each is written on its own line.
                                    contents += "回应于:$replyTime"
                                    contents += it.content
                                }
                            }

                            val stepWrap = step.getStepMenu()
                            if (dream.tags != "todo") {
                                // Tags
                                contents += "  "
                                contents += "标签:${stepWrap.tags}"
                            }

                            contents += "***"
                        }
                    }
                    for (content in contents) {
                        writer.write(content + "\r\n")
                    }
                    writer.close()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLogHelper.info(e.message)
                }
            }

            true
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogHelper.info(e.message)
            false
        }
    }
}
