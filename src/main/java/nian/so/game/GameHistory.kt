package nian.so.game

// 游戏历史数据单位
data class GameHistory(
        val gameId: Int = -1,
        val level: Int = -1,
        val totalTime: Long = 0L,
        val totalCount: Int = 0,
        val finish: Boolean = false
)
