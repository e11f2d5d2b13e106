/*
 * Maps a list position to a resolved color int, using the application context to turn a color
 * resource id into a color.
 */
package app.money.ui

import app.util2.AppLogHelper
import nian.so.R

/**
 * 按序号取颜色：0-6 号使用固定表中的颜色，其余使用默认颜色。
 */
object MoneyColors {
    val colors = arrayListOf(
        R.color.moneyColors_3b4,
        R.color.moneyColors_37c,
        R.color.moneyColors_40b,
        R.color.moneyColors_11a,
        R.color.moneyColors_82,
        R.color.moneyColors_137,
        R.color.moneyColors_3a4,
    )

    fun getColor2(pos: Int): Int {
        // Positions 0–6 index the seven-entry table, so 3 gives the fourth color. Position 7 and
        // above all share moneyColors_91.
        val colorId = if (pos <= 6) {
            colors[pos]
        } else {
            R.color.moneyColors_91
        }
        return AppLogHelper.getApp().getColor(colorId)
    }
}
