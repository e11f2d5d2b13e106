/*
 * Holds process-wide state for summarising clock timings: the clock dreams with selection flags,
 * the current date scope, and per-dream and per-tag totals. initDreams loads dreams and resets the
 * scope, updateType, dayPlus and dayMinus move the scope, and queryAllStep2 rebuilds every
 * aggregate from the steps inside it. The query methods return the live collections, so their
 * contents change on the next queryAllStep2.
 */
package nian.so.clock

import nian.so.habit.getDreamMenu
import nian.so.helper.getStrColor
import nian.so.helper.timeToLocalDate
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.getStepMenu
import nian.so.model.queryAllDreamByType
import nian.so.model.queryDreamById
import nian.so.model.queryStepByDreamId
import nian.so.money.DreamSelectShow
import nian.so.money.getClockContent
import org.threeten.bp.LocalDate

object ClockFilterScopeStore {

    private val dreams: MutableList<DreamSelectShow> = mutableListOf()

    /**
     * Returns the stored list itself, so selection flags changed by callers are seen by the store.
     */
    fun queryDreams(): MutableList<DreamSelectShow> {
        return this.dreams
    }

    var type = 0

    /**
     * Starts from the initial type 0.
     */
    var thatDay: LocalDateScope = LocalDateScope(this.type)

    fun queryType(): Int {
        return this.type
    }

    fun queryStartDay(): LocalDate {
        return this.thatDay.startDay()
    }

    fun queryEndDay(): LocalDate {
        return this.thatDay.endDay()
    }

    /**
     * Rebuilding only on a real change keeps the position reached with dayPlus or dayMinus when
     * the same type is chosen again.
     */
    fun updateType(type: Int) {
        if (this.type != type) {
            this.type = type
            this.thatDay = LocalDateScope(this.type)
        }
    }

    /**
     * Moves the current scope in place; queryStartDay and queryEndDay then read the moved range,
     * while the totals stay as they were until queryAllStep2 runs again.
     */
    fun dayPlus() {
        this.thatDay.stepPlus()
    }

    fun dayMinus() {
        this.thatDay.stepMinus()
    }

    /**
     * Resets the type and scope, then reloads every dream of type "clock", marking as selected
     * those whose id equals dreamId; an unmatched id leaves none selected.
     */
    fun initDreams(dreamId: Long) {
        this.dreams.clear()
        this.type = 0
        this.thatDay = LocalDateScope(this.type)

        val dreams = NianStore.getInstance().queryAllDreamByType("clock")
        dreams.forEach {
            this.dreams.add(DreamSelectShow(it, it.id == dreamId))
        }
    }

    private val dreamDonut: HashMap<Long, ClockSummaryDonutItem> = hashMapOf()
    /**
     * Returns the stored donut items whose dream id is selected in the given list, in the map's
     * key order rather than list order.
     */
    fun queryDonutList(dreams: MutableList<DreamSelectShow>): MutableList<ClockSummaryDonutItem> {
        val selected = dreams.filter {
            it.selected
        }.map {
            it.dream.id
        }

        val r = mutableListOf<ClockSummaryDonutItem>()

        for (d in dreamDonut.keys) {
            if (selected.contains(d)) {
                r.add(dreamDonut[d]!!)
            }
        }
        return r
    }

    private val shows: MutableList<ClockSummaryItemShow> = mutableListOf()

    fun queryShows() = this.shows

    var dreamsTotalTime = 0L
    fun queryDreamsTotalTime() = this.dreamsTotalTime

    fun queryShowsOfDream() = this.shows.filter {
        it.type == 0
    }

    val items: MutableList<ClockSummaryItem> = mutableListOf()
    val dreamsMap: HashMap<Long, Dream> = hashMapOf()
    val dreamsTimeMap: HashMap<Long, Long> = hashMapOf()
    private val dreamsCountMap: HashMap<Long, Long> = hashMapOf()

    fun queryDreamsCount() = this.dreamsCountMap

    /** The timings in scope, one per step, for the tag list (TagFilterFragment). */
    val shortItems: MutableList<StepClockShowShort> = mutableListOf()
    val tagColors: HashMap<String, String> = hashMapOf()
    val colorPalette: MutableList<Int> = mutableListOf()

    /** The tag whose timings TagFilterFragment lists; blank lists the untagged ones. */
    var tagFilter = ""

    /**
     * Aggregates every dream in the argument whatever its selected flag; dreams missing from the
     * store, steps without clock content and timings outside the scope are skipped.
     */
    fun queryAllStep2(selectedDreams: MutableList<DreamSelectShow>): Int {
        this.items.clear()
        this.dreamsMap.clear()
        this.dreamsTimeMap.clear()
        this.dreamsCountMap.clear()
        this.dreamsTotalTime = 0L

        for (d in selectedDreams) {
            val dream = NianStore.getInstance().queryDreamById(d.dream.id) ?: continue
            dreamsMap[dream.id] = dream
            val steps = NianStore.getInstance().queryStepByDreamId(dream.id)
            steps.forEach { s ->
                val clock = s.content.getClockContent() ?: return@forEach
                val value = clock.createTime.timeToLocalDate()
                if (this.thatDay.check(value)) {
                    // Dream time and count grow once per step, while the items below repeat the
                    // full diff for each tag: a diff of 30 tagged a and b gives dream time 30 but
                    // two items of 30.
                    dreamsTimeMap[dream.id] = (dreamsTimeMap[dream.id] ?: 0L) + clock.diff
                    dreamsCountMap[dream.id] = (dreamsCountMap[dream.id] ?: 0L) + 1
                    val menu = s.getStepMenu()
                    if (menu.tags.isNotEmpty()) {
                        menu.tags.forEach {
                            items.add(
                                ClockSummaryItem(
                                    dream,
                                    value,
                                    it,
                                    clock.diff
                                )
                            )
                        }
                    } else {
                        // Untagged timings share an empty tag, so they form one tag row with a
                        // blank tag.
                        items.add(
                            ClockSummaryItem(
                                dream,
                                value,
                                "",
                                clock.diff
                            )
                        )
                    }
                }
            }
        }

        this.shows.clear()
        // The grand total must be complete before any row is built, because every row carries it.
        dreamsTimeMap.values.forEach {
            this.dreamsTotalTime += it
        }

        // one summary row per dream (type 0), followed by one row per tag of that dream (type 1)
        items.groupBy {
            // groupBy keeps first-appearance order, so rows follow the order in which timings were
            // met; dreams with no timing in scope get no rows.
            it.dream.id
        }.forEach { (_, value) ->
            val dream = dreamsMap[value[0].dream.id]!!

            val color = dream.sExt2.getDreamMenu().color.getStrColor()
            this.shows.add(
                ClockSummaryItemShow(
                0,
                dream.id,
                dream.name,
                color,
                dreamsTotalTime,
                dreamsTimeMap[dream.id]!!))
            value.groupBy { item ->
                item.tag
            }.forEach { (tag, tagList) ->
                val tagCount = tagList.size
                var tagTime = 0L
                tagList.forEach {
                    tagTime += it.time
                }
                this.shows.add(
                    ClockSummaryItemShow(
                        1,
                        dream.id,
                        dream.name,
                        color,
                        dreamsTotalTime,
                        dreamsTimeMap[dream.id]!!,
                        tag,
                        tagTime,
                        tagCount
                    )
                )
            }
        }

        // Dream A with tags x and y plus untagged dream B gives 2 dream rows and 3 tag rows, so 5.
        return this.shows.size
    }
}
