/*
 * Keeps an in-memory list of timestamped text snapshots, seeded by the init block with one fixed
 * text entry; addRecord appends non-blank content unless it equals the newest entry.
 */
package app.dream.ui2

import org.threeten.bp.LocalDateTime

internal object EditHistory {
    @JvmStatic
    fun addRecord(content: String?) {
        if (content != null && content.isNotBlank()) {
            if (history.isNotEmpty()) {
                // Only a repeat of the newest entry is dropped; text matching an older entry is
                // added again.
                if (content == history.last().content) {
                    return
                }
            }

            history.add(StepContentHistoryItem(content, LocalDateTime.now()))
        }
    }


    internal val history = arrayListOf<StepContentHistoryItem>()


    init {
        history.run {
            clear()
            add(
                StepContentHistoryItem(
                    "标准记本写进展/回应、点评集写点评、进度集写进度时，文本编辑历史会显示在这里，方便不小心清空时挽救数据。应用完全退出时(例如从多任务列表划掉)，这里的数据会自动清空。点击复制，点×删除。",
                    LocalDateTime.now()
                )
            )
        }
    }
}
