/*
 * Keeps the flip game's fixed level list in memory, with one entry marked selected at start.
 * Because first is used, currentLevel throws NoSuchElementException when no entry is selected, and
 * queryLevel throws the same for an unknown level.
 */
package nian.so.game.flip

object FlipLevelStore {

    private val levelList = mutableListOf(
        FlipLevel(3, 4, 0, "3-4", true),
        FlipLevel(4, 4, 1, "4-4", false),
        FlipLevel(5, 4, 2, "5-4", false),
        FlipLevel(6, 5, 3, "6-5", false),
        FlipLevel(6, 6, 4, "6-6", false)
    )

    fun currentLevel(): FlipLevel {
        return levelList.first { it.selected }
    }

    fun queryLevels(): List<FlipLevel> {
        return levelList
    }

    fun queryLevel(level: Int): FlipLevel {
        return levelList.first { it.level == level }
    }
}
