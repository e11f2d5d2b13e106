/*
 * Process-wide cache of every dream, keyed by id, plus a color int per dream id. iniData must run
 * before either map is read. It queries all dreams from NianStore, stores each one, and derives
 * its color from the menu settings parsed from sExt2. When a dream has no color there, it falls
 * back to the theme accent that initColor loads first. The two fixed maps translate a dream type
 * string to a negative code and a code to a display name.
 */
package nian.so.helper

import colors.ColorResolver
import android.content.Context
import app.habit.ui.HabitReminderUtils
import nian.so.R
import nian.so.habit.DreamMenu
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllDream

object DreamStore {

    val dreamMap = HashMap<Long, Dream>()
    val dreamColors = HashMap<Long, Int>()
    var defaultColor = 0
    private var defaultBgColor = 0
    private var defaultTextColor = 0

    /**
     * Type codes are negative. "date" (-99) and "year" (-98) have no entry in dreamTypeToName, so
     * a name lookup for them returns null.
     */
    val dreamTypeToLong: Map<String, Long> = mapOf(
        "normal" to -1L,
        "todo" to -2L,
        "habit" to -3L,
        "money" to -4L,
        "clock" to -5L,
        "introspect" to -6L,
        "link" to -7L,
        "date" to -99L,
        "year" to -98L
    )

    val dreamTypeToName: Map<Long, String> = mapOf(
        -1L to "标准本",
        -2L to "清单本",
        -3L to "打卡本",
        -4L to "记账本",
        -5L to "计时本",
        -6L to "对话本",
        -7L to "网址本"
    )

    private fun initColor(context: Context) {
        val accentColor = ThemeStore.accentColor(context)
        defaultColor = accentColor
        val resources = context.resources
        defaultBgColor = ColorResolver.getColor(context, R.color.background)
        defaultTextColor = ColorResolver.getColor(context, R.color.textDefault)

    }

    /**
     * A blank color in the parsed menu falls back to defaultColor. That is why iniData calls
     * initColor before looping over the dreams.
     */
    private fun updateDreamImageColor(dream: Dream) {

        val menu: DreamMenu = HabitReminderUtils.parseMenu(dream.sExt2)

        if (menu.color.isNotBlank()) {
            val statusColor = menu.color.getStrColor()
            dreamColors[dream.id] = statusColor
        } else {
            dreamColors[dream.id] = defaultColor
        }

    }


    /**
     * dreamMap is cleared and rebuilt. dreamColors is only overwritten per dream id, so entries
     * for ids that no longer exist stay in it.
     */
    fun iniData(context: Context) {

        val store = NianStore.getInstance()
        val dreams = store.queryAllDream()
        dreamMap.clear()

        initColor(context)

        dreams.forEach { dream ->
            dreamMap[dream.id] = dream
            // Each dream is wrapped separately, so a menu that fails to parse skips only that
            // dream's color. That dream is still in dreamMap and keeps whatever color entry it had
            // before.
            try {
                updateDreamImageColor(dream)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

}
