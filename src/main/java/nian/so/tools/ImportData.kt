package nian.so.tools

import d.a
import org.threeten.bp.LocalDateTime

/**
 * Two items are equal only when id, time and content all match.
 */
@a
data class ImportData(val id: Long, val time: LocalDateTime, val content: String)
