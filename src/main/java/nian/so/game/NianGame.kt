/*
 * Catalogue of games; each id feeds the list adapter's stable row ids.
 */
package nian.so.game

enum class NianGame(val id: Int, val title: String, val desc: String) {
    GameFlip(1, "宠物翻卡", "计时任务，两次翻出同样的宠物，直至全部完成。"),
}
