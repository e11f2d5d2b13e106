/*
 * One history entry for display; only index can be reassigned after creation.
 */
package nian.so.game

data class GameHistoryShow(
    val id: Long,
    var index: Int,
    val createTime: String,
    val useTime: Long,
    val useTimeShow: String,
    val useCount: Int,
    val finish: Boolean,
    val level: String,
    val selected: Boolean,
)
