/*
 * Parses saveDir/import.txt into timestamped entries. The existence flag goes into a caller-owned
 * ref. Each line that parses as a timestamp starts a new entry, and every other line is appended
 * as body text. Each finished entry is passed to the model's addImportItem, so this only feeds the
 * model and does not touch the UI.
 */
package app.dream.ui2

import java.io.File
import kotlin.jvm.internal.Ref
import nian.so.helper.saveDir
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

class ImportFileJob(private val existsRef: Ref.BooleanRef, private val model: ImportFragment2) {
    suspend fun execute() {
        val file = File("$saveDir/import.txt")
        // The result is stored in existsRef so the caller can tell afterwards whether the file was
        // there; when it is absent nothing is parsed and no item is added.
        existsRef.element = file.exists()

        if (existsRef.element) {
            val content = file.readText()
            val lines = content.split("\n")
            var text = ""
            var dateTime : LocalDateTime? = null
            lines.forEachIndexed { index, it ->
                val dateTimeLocal = when {
                    // A line is tried as a timestamp only if it starts and ends with a digit; its
                    // length picks the format, and any parse failure gives null so the line is
                    // kept as ordinary text.
                    it.isNotEmpty() && Character.isDigit(it[0]) && Character.isDigit(it[it.lastIndex]) -> {
                        when {
                            // A 19-character line is yyyy-MM-ddTHH:mm:ss, or the same with a
                            // space, which is swapped for T.
                            it.length == 19 -> {
                                if (it.contains("T")) {
                                    try {
                                        LocalDateTime.parse(it)
                                    } catch (e: Exception) {
                                        null
                                    }
                                } else {
                                    try {
                                        LocalDateTime.parse(it.replace(" ", "T"))
                                    } catch (e: Exception) {
                                        null
                                    }
                                }
                            }
                            // A 16-character line is yyyy-MM-dd HH:mm; ":00" seconds are appended
                            // and the space becomes T before parsing.
                            it.length == 16 -> {
                                try {
                                    LocalDateTime.parse(it.plus(":00").replace(" ", "T"))
                                } catch (e: Exception) {
                                    null
                                }
                            }
                            // A 10-character line is a bare ISO date and is taken as midnight.
                            it.length == 10 -> {
                                try {
                                    LocalDate.parse(it).atTime(0, 0)
                                } catch (e: Exception) {
                                    null
                                }
                            }
                            else -> null
                        }
                    }
                    else -> null
                }
                // A timestamp closes the entry built so far, using the previous timestamp (null
                // before the first one), and opens a new one; the timestamp line itself never
                // enters the text.
                if (dateTimeLocal != null) {
                    model.addImportItem(dateTime, text.trim())
                    text = ""
                    dateTime = dateTimeLocal
                } else {
                    // Each body line gets a leading newline, which trim removes when the entry is
                    // flushed, so "a" then "b" become "a\nb".
                    text += "\n$it"
                }
                // The last line flushes the open entry; if that line was itself a timestamp, the
                // entry it opened is added with empty text.
                if (index == lines.lastIndex) {
                    model.addImportItem(dateTime, text.trim())
                }
            }
        }
    }
}
