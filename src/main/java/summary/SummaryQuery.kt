/*
 * Builds the summary for one date range, reading the two refs' current elements only when query()
 * runs. It loads the shown step rows with their dreams, plus the lock and new dream lists, from
 * NianStore. One pass over the rows uses each dream's tags to route the step into per-dream
 * counters, kept in HashMaps keyed by Dream, and into running totals. A second pass over the
 * distinct dreams turns those counters into one typed SummaryItem per dream. It then sorts the
 * list and returns it with the totals in a SummaryResponse.
 */
package summary

import android.text.TextUtils
import nian.so.helper.AppHelpers
import app.habit.ui.HabitReminderUtils
import kotlin.jvm.internal.Ref
import nian.so.clock.StepClockContent
import nian.so.habit.StepHabitContent
import nian.so.helper.GsonHelper
import nian.so.helper.getContextLength
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.SummaryItem
import nian.so.model.SummaryResponse
import nian.so.model.SummaryTotalItem
import nian.so.model.queryAllLockDream
import nian.so.model.queryAllNewDream
import nian.so.model.queryAllShowStepWithDreams
import org.threeten.bp.LocalDate
import sorting.SummaryComparator

/**
 * Holds refs rather than dates, so a caller can change the startDate and endDate elements between
 * calls and each query() sees the current values.
 */
internal class SummaryQuery(
    private val owner: BaseSummaryFragment,
    private val startDate: Ref.ObjectRef<LocalDate>,
    private val endDate: Ref.ObjectRef<LocalDate>
) {

    /**
     * Runs the store queries synchronously on the calling thread; SummaryTextUpdater calls it
     * inside Dispatchers.IO.
     */
    fun query(): SummaryResponse {
        val start = startDate.element
        val end = endDate.element

        // Each returned row carries both item.dream and item.step, and the third argument is
        // passed as 0L.
        val rows = NianStore.getInstance().queryAllShowStepWithDreams(start, end, 0L)
        val lockDreams = NianStore.getInstance().queryAllLockDream(start, end)
        val newDreams = NianStore.getInstance().queryAllNewDream(start, end)

        val map = HashMap<Dream, Int>()
        val itemContentLength = HashMap<Dream, Int>()
        val itemAudio = HashMap<Dream, Int>()
        val itemVideo = HashMap<Dream, Int>()
        val itemImage = HashMap<Dream, Int>()
        val itemTaskTotal = HashMap<Dream, Int>()
        val itemTaskDone = HashMap<Dream, Int>()
        val itemMoneyIn = HashMap<Dream, Int>()
        val itemMoneyOut = HashMap<Dream, Int>()
        val itemCheckIn = HashMap<Dream, Int>()
        val itemCheckInOld = HashMap<Dream, Int>()
        val itemClock = HashMap<Dream, Int>()
        val itemLink = HashMap<Dream, Int>()
        val itemIntrospectUser = HashMap<Dream, Int>()
        val itemIntrospectAI = HashMap<Dream, Int>()

        // Gets one entry per row, so a dream repeats; distinct() later removes repeats and keeps
        // first-seen order.
        val dreams = ArrayList<Dream>()
        val list = ArrayList<SummaryItem>()

        var totalContent = 0
        var totalImage = 0
        var totalVideo = 0
        var totalAudio = 0
        var totalTodo = 0
        var totalDone = 0
        var totalMoneyIn = 0
        var totalMoneyOut = 0
        var totalCheckIn = 0
        var totalOldCheckIn = 0
        var totalClock = 0
        var totalLink = 0
        var totalIntrospectUser = 0
        var totalIntrospectAI = 0

        for (item in rows) {
            // Each row goes to the branch chosen by its dream's tags string; any value not listed
            // falls to the else branch.
            when (item.dream.tags) {
                "todo" -> {
                    val total = itemTaskTotal[item.dream] ?: 0
                    val done = itemTaskDone[item.dream] ?: 0
                    when (item.step.type) {
                        101 -> {
                            totalTodo++
                            itemTaskTotal[item.dream] = total + 1
                            // Only type 101 content is measured; type 102 steps add to the done
                            // count alone.
                            itemContentLength[item.dream] = (itemContentLength[item.dream]
                                ?: 0) + (item.step.content?.getContextLength() ?: 0)
                            totalContent += item.step.content.getContextLength()
                        }

                        102 -> {
                            totalDone++
                            itemTaskDone[item.dream] = done + 1
                        }
                    }
                }

                "money" -> {
                    val inVal = itemMoneyIn[item.dream] ?: 0
                    val outVal = itemMoneyOut[item.dream] ?: 0
                    // The money content's type picks the counter: 1 goes to the in map, 0 to the
                    // out map, and any other value to neither. Money steps add no content length.
                    val stepMoneyContent = with(AppHelpers) { item.step.stepMoneyContentOf() }
                    when (stepMoneyContent.type) {
                        1 -> {
                            totalMoneyIn++
                            itemMoneyIn[item.dream] = inVal + 1
                        }

                        0 -> {
                            totalMoneyOut++
                            itemMoneyOut[item.dream] = outVal + 1
                        }
                    }
                }

                "habit" -> {
                    val inVal = itemCheckIn[item.dream] ?: 0
                    val outVal = itemCheckInOld[item.dream] ?: 0
                    // Starts null so that a step whose content fails to parse is skipped entirely:
                    // the exception is printed, the let block below never runs, and counts and
                    // content stay untouched.
                    var habitStepContent: StepHabitContent?
                    habitStepContent = null
                    try {
                        habitStepContent =
                            HabitReminderUtils.parseStepContent(item.step.content)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    habitStepContent?.let {
                        // Type 0 goes to itemCheckIn and type 1 to itemCheckInOld. Other types are
                        // not counted, but their info still adds to content length.
                        when (it.type) {
                            0 -> {
                                totalCheckIn++
                                itemCheckIn[item.dream] = inVal + 1
                            }

                            1 -> {
                                totalOldCheckIn++
                                itemCheckInOld[item.dream] = outVal + 1
                            }
                        }

                        itemContentLength[item.dream] = (itemContentLength[item.dream]
                            ?: 0) + it.info.getContextLength()
                        totalContent += it.info.getContextLength()
                    }
                }

                "clock" -> {
                    // Every clock step is counted, even one whose content does not parse; only the
                    // content length depends on parseStepClock returning non-null.
                    val value = itemClock[item.dream] ?: 0
                    totalClock++
                    itemClock[item.dream] = value + 1
                    val oldLength = itemContentLength[item.dream]
                    val clockContent: StepClockContent? = with(AppHelpers) { item.step.content.parseStepClock() }
                    if (clockContent != null) {
                        itemContentLength[item.dream] =
                            clockContent.info.getContextLength() + (oldLength ?: 0)
                        totalContent += clockContent.info.getContextLength()
                    }
                }

                "link" -> {
                    // Link steps are counted only; their content adds no length.
                    val value = itemLink[item.dream] ?: 0
                    totalLink++
                    itemLink[item.dream] = value + 1
                }

                "introspect" -> {
                    val inVal = itemIntrospectUser[item.dream] ?: 0
                    val outVal = itemIntrospectAI[item.dream] ?: 0
                    // Types 405 and 406 feed separate counters. Any other type is not counted but,
                    // like them, still adds its content length below.
                    if (item.step.type == 405) {
                        totalIntrospectUser++
                        itemIntrospectUser[item.dream] = inVal + 1
                    } else if (item.step.type == 406) {
                        totalIntrospectAI++
                        itemIntrospectAI[item.dream] = outVal + 1
                    }

                    itemContentLength[item.dream] =
                        (itemContentLength[item.dream] ?: 0) + (item.step.content?.getContextLength() ?: 0)
                    totalContent += item.step.content.getContextLength()
                }

                else -> {
                    // Every step in a dream that reaches this branch counts toward map and
                    // content, and then its type chooses one media counter.
                    val value = map[item.dream] ?: 0
                    map[item.dream] = value + 1
                    itemContentLength[item.dream] =
                        (itemContentLength[item.dream] ?: 0) + (item.step.content?.getContextLength() ?: 0)
                    totalContent += item.step.content.getContextLength()

                    // 201 and 301 each count one video or audio and skip the image check; any
                    // other type counts images instead.
                    when (item.step.type) {
                        201 -> {
                            val old = itemVideo[item.dream] ?: 0
                            totalVideo++
                            itemVideo[item.dream] = old + 1
                        }

                        301 -> {
                            val old = itemAudio[item.dream] ?: 0
                            totalAudio++
                            itemAudio[item.dream] = old + 1
                        }

                        else -> {
                            // Adds the number of entries GsonHelper.images parses from the images
                            // string, not one per step, and a null or empty string adds nothing.
                            // Example: a step whose images string lists three files adds 3 to
                            // totalImage and to that dream's count.
                            if (!TextUtils.isEmpty(item.step.images)) {
                                val old = itemImage[item.dream] ?: 0
                                val images = GsonHelper.images(item.step.images)
                                totalImage += images.size
                                itemImage[item.dream] = old + images.size
                            }
                        }
                    }
                }
            }

            // Added for every row, whatever its branch, so any dream with at least one row gets a
            // SummaryItem.
            dreams.add(item.dream)
        }

        // distinct() relies on Dream's equals and hashCode, as the HashMap keys do, so each dream
        // yields one item; items are collected through list.add inside the lambda.
        dreams.distinct().map { dream ->
            val contentCount = itemContentLength[dream] ?: 0
            // Uses the same tags test as the counting pass to pick the matching maps, and ?: 0
            // gives zero for any counter never set.
            when (dream.tags) {
                "todo" -> {
                    val total = itemTaskTotal[dream] ?: 0
                    val done = itemTaskDone[dream] ?: 0
                    list.add(SummaryItem.SummaryItemTodo(dream, total, done, contentCount))
                }

                "money" -> {
                    val inVal = itemMoneyIn[dream] ?: 0
                    val outVal = itemMoneyOut[dream] ?: 0
                    list.add(SummaryItem.SummaryItemMoney(dream, inVal, outVal, contentCount))
                }

                "habit" -> {
                    val inVal = itemCheckIn[dream] ?: 0
                    val outVal = itemCheckInOld[dream] ?: 0
                    list.add(SummaryItem.SummaryItemHabit(dream, inVal, outVal, contentCount))
                }

                "clock" -> {
                    val value = itemClock[dream] ?: 0
                    list.add(SummaryItem.SummaryItemClock(dream, value, contentCount))
                }

                "link" -> {
                    val value = itemLink[dream] ?: 0
                    list.add(SummaryItem.SummaryItemLink(dream, value, contentCount))
                }

                "introspect" -> {
                    val inVal = itemIntrospectUser[dream] ?: 0
                    val outVal = itemIntrospectAI[dream] ?: 0
                    list.add(SummaryItem.SummaryItemIntrospect(dream, inVal, outVal, contentCount))
                }

                else -> {
                    // Argument order matters: SummaryItemNormal takes step count, content, image,
                    // audio and video, so image is passed before audio here even though video is
                    // read first.
                    val stepValue = map[dream] ?: 0
                    val videoValue = itemVideo[dream] ?: 0
                    val audioValue = itemAudio[dream] ?: 0
                    val imageValue = itemImage[dream] ?: 0

                    list.add(
                        SummaryItem.SummaryItemNormal(
                            dream,
                            stepValue,
                            contentCount,
                            imageValue,
                            audioValue,
                            videoValue
                        )
                    )
                }
            }
        }

        // Sorting is skipped for zero or one item; otherwise SummaryComparator, built with
        // argument 1, decides the order.
        if (list.size > 1) {
            list.sortWith(SummaryComparator(1))
        }

        // The lock and new dream lists may be null, and null counts as zero.
        val lockDreamCount = lockDreams?.size ?: 0
        val newDreamCount = newDreams?.size ?: 0

        val total = SummaryTotalItem()
        // stepCount comes from map alone, so it holds only the steps of dreams that reached the
        // else branch.
        total.stepCount = map.values.sum()
        total.contentCount = totalContent
        total.imageCount = totalImage
        total.audioCount = totalAudio
        total.videoCount = totalVideo
        total.todoCount = totalTodo
        total.doneCount = totalDone
        total.moneyIntCount = totalMoneyIn
        total.moneyOutCount = totalMoneyOut
        total.checkCount = totalCheckIn
        total.checkOldCount = totalOldCheckIn
        total.clockCount = totalClock
        total.lockDreamCount = lockDreamCount
        total.newDreamCount = newDreamCount
        total.linkCount = totalLink
        // introspectLeft takes the 405 count and introspectRight the 406 count.
        total.introspectLeft = totalIntrospectUser
        total.introspectRight = totalIntrospectAI

        return SummaryResponse(list, total)
    }
}
