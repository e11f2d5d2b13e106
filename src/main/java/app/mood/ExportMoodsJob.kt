/*
 * Builds a text export of all mood records. It writes a header line first, then each record's
 * time, mood, note and tags, to the path from `makeExportPath`.
 */
package app.mood

import java.io.FileWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.dfYYYYMMDDHHMMSS
import nian.so.helper.makeExportPath
import nian.so.helper.timeToLocalDateTime1000

/**
 * The file is opened after the records load. Each record takes five entries, and every entry gets
 * "\r\n" appended when written.
 */
suspend fun exportMoodsJob() {
    val linesForDisk: MutableList<String> = arrayListOf()
    val list: List<ColorRecordItem> = ArrayList<ColorRecordItem>().apply {
        withContext(Dispatchers.IO) { loadDateList(this@apply) }
    }
    // This entry already ends in "\r\n", so writing it leaves a blank line after the header.
    linesForDisk.add("心情数字含义:特别积极2，积极1，中立0，消极-1，特别消极-2" + "\r\n")
    for (item in list.sortedBy { it.createdAt }) {
        val createdAt = item.createdAt
        linesForDisk.add("时间:" + dfYYYYMMDDHHMMSS.format(timeToLocalDateTime1000(createdAt)))
        // Turns level into the header's scale: level 0 gives 2, level 1 gives 1, level 4 gives -2.
        linesForDisk.add("心情:" + (2 - item.moodLevel))
        linesForDisk.add("备注:" + item.info)
        linesForDisk.add("标签:" + item.tags)
        // Written as "\r\n\r\n", separating records with blank lines.
        linesForDisk.add("\r\n")
    }
    FileWriter(makeExportPath("心情集")).use { fileWriter ->
        for (line in linesForDisk) {
            fileWriter.write(line + "\r\n")
        }
    }
}
