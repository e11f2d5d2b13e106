/*
 * Joins a reply's fields with a step's fields, a dream name and a diff value, plus a mutable type
 * that defaults to 0.
 */
package nian.so.tools

import androidx.annotation.Keep
import org.threeten.bp.LocalDateTime

@Keep
data class MainReplyItem(val replyId: Long, val replyContent: String, val stepId: Long, val stepContent: String, val stepCreate: LocalDateTime, val replyCreate: LocalDateTime, val dreamName: String, val diff: Long, var type: Int = 0)
