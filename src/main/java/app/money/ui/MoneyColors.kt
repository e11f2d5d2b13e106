package app.money.ui

import app.util2.AppLogHelper

/**
 * 按序号取颜色：0-6 号使用固定表中的颜色，其余使用默认颜色。
 */
object MoneyColors {
    val colors = arrayListOf(
        2131100596,
        2131100540,
        2131100683,
        2131099930,
        2131099778,
        2131099959,
        2131100580,
    )

    fun getColor2(pos: Int): Int {
        // Positions 0..6 index the seven-entry table. Every larger position gets one shared
        // fallback colour.
        val colorId = if (pos <= 6) {
            colors[pos]
        } else {
            2131099793
        }
        return AppLogHelper.getApp().getColor(colorId)
    }
}
