/*
 * Loads one dream and its steps, then posts everything the introspect screen shows: pets, title,
 * counts of types 406 and 405, total characters, a day streak and two item lists. One pass over
 * the steps fills three collections: items2 with dates for the streak, strives with calendar
 * entries, and items3 with the timeline plus date dividers. busy is set here but cleared only by
 * the caller, as reloadDreamJob does.
 */
package app.dashboard

import app.habit.ui.HabitReminderUtils
import kotlinx.coroutines.CoroutineScope
import nian.so.helper.timeToLocalDate1000
import nian.so.helper.timeToLocalDateTime1000
import nian.so.introspect.IntrospectItem
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryStepByDreamId
import nian.so.view.component.PetPickerFragment
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit

suspend fun CoroutineScope.loadDreamDetailsJob(
    viewModel: IntrospectViewModel,
    dreamId: Long
) {
    viewModel.busy = true
    val dream = NianStore.getInstance().queryDreamById(dreamId)
    viewModel.dream = dream
    // dream!! throws when no dream has this id; petLeft and petRight index into DEFAULT_LIST,
    // falling back to DEFAULT_PET when nothing matches.
    val dreamMenu = HabitReminderUtils.parseMenu(dream!!.sExt2)
    viewModel.petData.postValue(
        (PetPickerFragment.DEFAULT_LIST.value.firstOrNull { it.index == dreamMenu.petLeft }
            ?: PetPickerFragment.DEFAULT_PET)
    )
    viewModel.selectedPetData.postValue(
        (PetPickerFragment.DEFAULT_LIST.value.firstOrNull { it.index == dreamMenu.petRight }
            ?: PetPickerFragment.DEFAULT_PET)
    )
    viewModel.titleData.postValue(dream.name)
    val currentMonth = viewModel.currentMonth
    val strives = ArrayList<IntrospectItem>()
    val items = NianStore.getInstance().queryStepByDreamId(dreamId)
    var retroTotal = 0L
    var crazyTotal = 0L
    var words = 0L
    var spanMinutes: Long
    var cachedTime: LocalDateTime? = null
    val items2 = ArrayList<LocalDate>()
    val items3 = ArrayList<IntrospectItem>()
    var index = -1L

    items.map {
        val date = it.createAt.timeToLocalDate1000()
        val time = it.createAt.timeToLocalDateTime1000()
        // Minutes from this step to the previous one, counted only when both fall on the same
        // date; a previous step at 10:30 and this one at 10:00 give 30, otherwise the gap is 0.
        spanMinutes = if (cachedTime?.toLocalDate() == date) {
            ChronoUnit.MINUTES.between(time, cachedTime)
        } else {
            0L
        }

        if (it.type == 405) {
            crazyTotal += 1
        } else if (it.type == 406) {
            retroTotal += 1
        }

        var force = false
        words = words + it.content.trim().toString().length

        items2.add(date)

        // Two-character content is checked one code unit at a time; force is set when either unit
        // fails isInvalidXmlChar.
        if (it.content.length == 2) {
            val firstCodePoint = Character.codePointAt(it.content, 0)
            val secondCodePoint = Character.codePointAt(it.content, 1)
            force = viewModel.isInvalidXmlChar(firstCodePoint) || viewModel.isInvalidXmlChar(secondCodePoint)
        }
        // Type 407 steps are not counted on the calendar.
        if (it.type != 407) {
            strives.add(IntrospectItem(it.id, it.type, it, date))
        }

        val item = IntrospectItem(
            it.id,
            it.type,
            it,
            date,
            force,
            spanMinutes
        )

        // Only types 405, 406 and 411 enter the timeline. When the date changes, a type 409
        // divider carrying the last entry's date is added first, taking negative ids from -1
        // downward.
        if (item.step.type == 405 ||
            item.step.type == 406 ||
            item.step.type == 411
        ) {
            if (items3.size >= 1) {
                val last = items3.last() as IntrospectItem

                // 这里插入一条 date 提示
                if (last.date != item.date) {
                    val dateItem = item.copy(
                        id = index,
                        type = 409,
                        date = last.date
                    )
                    index -= 1
                    items3.add(dateItem)
                }
            }
            items3.add(item)
        }

        cachedTime = time
    }

    viewModel.pendingItems.postValue(strives)

    viewModel.startTimeData.postValue(retroTotal)
    viewModel.endTimeData.postValue(crazyTotal)
    viewModel.minTimeData.postValue(words)

    // The streak counts only if the first date is today or yesterday, then walks the distinct
    // dates while each is exactly one day before the one before it; [today, yesterday, three days
    // ago] gives 2, and a first date two days back gives 0.
    val streakDays = if (items2.isNotEmpty() &&
        (items2.first() == viewModel.getToday()
                || items2.first() == viewModel.yesterday)
    ) {
        val hah = items2.distinct() as List<LocalDate>
        val streakMap = LinkedHashSet<LocalDate>()
        streakMap.add(hah.first())
        var p = 0
        while (p + 1 < hah.size) {
            val prev = hah[p]
            val next = hah[p + 1]
            if (prev.minusDays(1) == next) {
                p += 1
                streakMap.add(next)
            } else {
                break
            }
        }
        streakMap.size.toLong()
    } else {
        0L
    }

    viewModel.maxTimeData.postValue(streakDays)

    // When the first timeline entry is not from today, a type 410 entry dated today goes in front,
    // using the next unused negative id.
    if (items3.isNotEmpty()) {
        val start = items3.first() as IntrospectItem
        if (start.date != viewModel.getToday()) {
            val dateItem = start.copy(
                id = index,
                type = 410,
                date = viewModel.getToday()
            )

            items3.add(
                0,
                dateItem
            )
        }
    }
    viewModel.items.postValue(items3.toList())
}
