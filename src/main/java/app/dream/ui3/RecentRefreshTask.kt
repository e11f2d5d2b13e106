/*
 * Rebuilds the recent-steps list of a StepListFragment2. On the IO dispatcher it loads all recent
 * steps and the global config, sorts dream colors into buckets for today, yesterday and the day
 * before, and filters steps by the selected dream and per-type config flags. It then attaches
 * parsed data by step type and replaces the owner's color lists and items. Back on the caller's
 * context it hides the progress bar and refreshes the adapter without popping.
 */
package app.dream.ui3

import android.view.View
import app.habit.ui.HabitReminderUtils
import nian.so.helper.AppHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.StepWithDream
import nian.so.helper.getAudioFrom
import nian.so.helper.getLinkItem
import nian.so.helper.getVideoFrom
import nian.so.helper.timeToLocalDate1000
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.StepMenu
import nian.so.model.queryGlobalConfig
import nian.so.model.queryRecentStepAll
import nian.so.recent.DreamColor
import nian.so.recent.makeColor
import org.threeten.bp.LocalDate

class RecentRefreshTask(private val owner: StepListFragment2) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            val recents = NianStore.getInstance().queryRecentStepAll()
            val config = NianStore.getInstance().queryGlobalConfig()
            // A placeholder header with step id -1 and dream tags "date" always comes first in the
            // list.
            val dummyHeaderWrap = StepWithDream(Step().apply { id = -1L }, Dream().apply { tags = "date" }, StepMenu(), ArrayList(), false, owner.lazyColors.value, true)
            val todoList = owner.todayItems.apply {
                clear()
                add(dummyHeaderWrap)
            }

            val now = LocalDate.now()
            val yesterday = now.minusDays(1)
            val beforeYesterday = now.minusDays(2)
            val normalColors = mutableListOf<DreamColor>()
            val todoColors = mutableListOf<DreamColor>()
            val habitColors = mutableListOf<DreamColor>()

            val normalData = mutableListOf<StepWithDream>()
            recents.forEach { dreamWrap ->
                if (dreamWrap.dream.id != null) {
                    when (timeToLocalDate1000(dreamWrap.step.createAt.toLong())) {
                        now -> normalColors.add(dreamWrap.dream.makeColor())
                        yesterday -> todoColors.add(dreamWrap.dream.makeColor())
                        beforeYesterday -> habitColors.add(dreamWrap.dream.makeColor())
                    }
                }
                // selectAll is true when no dream is selected or the selected id is -1; otherwise
                // only steps of that dream pass, so a selected id of 5 excludes a step of dream 7.
                // Steps of types not listed below are shown unconditionally.
                dreamWrap.dream.id?.let { dreamId ->
                    val selectAll = owner.selectedDream?.let { it.id == -1L || it.id == dreamId } ?: true
                    // 按步骤类型决定是否在最近列表中显示
                    val showType = when (dreamWrap.step.type) {
                        101, 102 -> config.homeRecentShowTodo
                        401 -> config.homeRecentShowMoney
                        408 -> config.homeRecentShowLink
                        411 -> config.homeRecentShowIntrospect
                        501 -> config.homeRecentShowHabit
                        701 -> config.homeRecentShowClock
                        // 405 and 406 use the same flag as 411.
                        405, 406 -> config.homeRecentShowIntrospect
                        else -> true
                    }
                    if (selectAll && showType) {
                        normalData.add(dreamWrap)
                    }
                }
            }
            normalData.forEach {
                // Every branch appends the step, and branches that parse their content also store
                // the result in data.
                when (it.step.type) {
                    101, 102 -> todoList.add(it)
                    201 -> {
                        it.data = getVideoFrom(it.step.images)
                        todoList.add(it)
                    }
                    301 -> {
                        it.data = getAudioFrom(it.step.images)
                        todoList.add(it)
                    }
                    401 -> {
                        val stepMoneyContent = AppHelpers.run { it.step.content.parseStepMoneyContent() }
                        // Money tags replace the menu tags: "a,,b, " splits into a, an empty
                        // string, b and a space, and dropping the blank entries leaves a and b.
                        val tags = stepMoneyContent.tags.split(",").filter { !it.isBlank() }
                        it.stepMenu.tags.clear()
                        it.stepMenu.tags.addAll(tags)
                        it.data = stepMoneyContent
                        todoList.add(it)
                    }
                    408 -> {
                        it.data = getLinkItem(it.step.content)
                        todoList.add(it)
                    }
                    411 -> todoList.add(it)
                    501 -> {
                        it.data = HabitReminderUtils.parseStepContent(it.step.content)
                        todoList.add(it)
                    }
                    701 -> {
                        it.data = AppHelpers.run { it.step.content.parseStepClock() }
                        todoList.add(it)
                    }
                    else -> {
                        todoList.add(it)
                    }
                }
            }
            // Each color list is cleared and refilled with the result of owner.filterColors.
            owner.normalColors.run {
                clear()
                addAll(owner.filterColors(normalColors))
            }
            owner.todoColors.run {
                clear()
                addAll(owner.filterColors(todoColors))
            }
            owner.habitColors.run {
                clear()
                addAll(owner.filterColors(habitColors))
            }
            owner.items.run {
                clear()
                addAll(todoList)
            }
        }
        // This runs after withContext returns, so the progress bar and adapter change only once
        // all lists are rebuilt.
        owner.progressBar?.visibility = View.GONE
        owner.refreshAdapter(pop = false)
    }
}
