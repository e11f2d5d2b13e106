/*
 * Holds an id, a timestamp and text content as one immutable record.
 */
package nian.so.tools

import androidx.annotation.Keep
import org.threeten.bp.LocalDateTime

@Keep
data class ImportData(val id: Long, val time: LocalDateTime, val content: String)
