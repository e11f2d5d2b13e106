/*
 * Holds one image's fixed media details alongside mutable time, month grouping, step and dream
 * links, and selection state.
 */
package nian.so.model

import android.net.Uri
import androidx.annotation.Keep
import org.threeten.bp.LocalDateTime
import org.threeten.bp.YearMonth

/**
 * Only id through uri are immutable; typeOf, stepId, dreamId and dateAdd start at -1, createTime
 * at 0, selected at false.
 */
@Keep
data class NianImage(
    val id: Long,
    val type: String,
    val size: Long,
    val bucketName: String,
    val name: String,
    val uri: Uri,
    var createTime: Long = 0, // 时间
    var localDate: LocalDateTime? = null, // 时间
    var yearMonth: YearMonth? = null,
    var typeOf: Int = -1,
    var stepId: Long = -1,
    var dreamId: Long = -1,
    var dateAdd: Long = -1,
    var selected: Boolean = false
)
