/*
 * Counts how often each tag is used in each month of year.value across one dream's steps. The
 * result is placed into items on the main thread, sorted by yearly total. For a dream tagged
 * "habit", a step's month comes from its habit content's createTime; otherwise it comes from
 * createAt.
 */
package app.dream.ui2

import nian.so.habit.getHabitContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.NianStore
import nian.so.model.findDreamById
import nian.so.model.getStepMenu
import nian.so.model.queryStepByDreamId
import nian.so.tools.DreamStepTagUse
import nian.so.tools.DreamStepTagUseShow
import org.threeten.bp.YearMonth

suspend fun TagStatsFragment.loadTagUsage() = withContext<Unit>(Dispatchers.IO) {

    val store = NianStore.getInstance()
    val steps = store.queryStepByDreamId(arguments?.getLong("dreamId") ?: -1L)
    // If no dream is found, the function returns without touching items.
    val dream = NianStore.getInstance().findDreamById(arguments?.getLong("dreamId") ?: -1L) ?: return@withContext

    val set = mutableListOf<DreamStepTagUse>()

    steps.forEach {
        val menu = it.getStepMenu()
        val tags = menu.tags
        val ym = try {
            if (dream.tags == "habit") {
                // 如果是目标中的要持续做的事情
                val habit = it.content.getHabitContent()
                val ldt = habit.createTime.toLong().timeToLocalDateTime1000()
                YearMonth.from(ldt)
            } else {
                val ldt = it.createAt.timeToLocalDateTime1000()
                YearMonth.from(ldt)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (ym != null && ym.year == year.value) {
            tags.forEach { name ->
                set.add(DreamStepTagUse(name, ym))
            }
        }
    }

    val map = mutableMapOf<String, DreamStepTagUseShow>()
    set.forEach { top ->
        val index = top.ym.monthValue - 1
        val name = top.name
        if (map[name] == null) {
            map[name] = DreamStepTagUseShow(name = name)
        }
        map[name]?.use?.let {
            it as MutableList<Int>
            it[index] = (map[name]?.use?.get(index) ?: 0) + 1
        }
    }

    val list = map.values.map {
        var count = 0
        it.use.forEach { c ->
            count += c
        }
        Pair(it, count)
    }.sortedByDescending {
        it.second
    }

    list.map { it.first }.also {
        withContext(Dispatchers.Main) {
            items.clear()
            items.addAll(it)
        }
    }
}
