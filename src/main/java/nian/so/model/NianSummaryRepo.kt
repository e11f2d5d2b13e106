/*
 * Builds a period summary of steps and their dreams. querySummary fetches the shown steps paired
 * with their dreams from NianStore, then makes one pass that routes each step by its dream's tag
 * into running totals and into per-dream counters kept in maps keyed by Dream. A second pass over
 * the distinct dreams turns those maps into one typed SummaryItem per dream, ordered by dream id.
 * The totals, plus counts of locked and new dreams, fill a SummaryTotalItem, and both come back
 * together in a SummaryResponse.
 */
package nian.so.model

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import nian.so.habit.getHabitContent
import nian.so.helper.getContextLength
import nian.so.money.getMoneyContent
import org.threeten.bp.LocalDate

/**
 * Holds no fields; every map and counter is local to querySummary, so each call starts from zero.
 */
object NianSummaryRepo : SummaryRepo {

    /**
     * The date range and dayDiff go to NianStore unchanged for the step query; the lock and new
     * dream queries get only startDay and endDay.
     */
    override fun querySummary(
        startDay: LocalDate,
        endDay: LocalDate,
        dayDiff: Long
    ): SummaryResponse {
        val summaryItems = mutableListOf<SummaryItem>()
        // dream
        val list = NianStore.getInstance().queryAllShowStepWithDreams(startDay, endDay, dayDiff)
        val lock_dreams = NianStore.getInstance().queryAllLockDream(startDay, endDay)
        val new_dreams = NianStore.getInstance().queryAllNewDream(startDay, endDay)
        // Per-dream maps depend on Dream's equals and hashCode; a dream absent from a map reads as
        // 0 when items are built.
        val countByDream = mutableMapOf<Dream, Int>()
        val contentLengthByDream = mutableMapOf<Dream, Int>()

        val videoByDream = mutableMapOf<Dream, Int>()
        val audioByDream = mutableMapOf<Dream, Int>()
        val imageCountByDream = mutableMapOf<Dream, Int>()

        val todoCountByDream = mutableMapOf<Dream, Int>()
        val doneCountByDream = mutableMapOf<Dream, Int>()
        val moneyIntByDream = mutableMapOf<Dream, Int>()
        val moneyOutByDream = mutableMapOf<Dream, Int>()
        val habitCountByDream = mutableMapOf<Dream, Int>()
        val habitDoneByDream = mutableMapOf<Dream, Int>()
        val clockByDream = mutableMapOf<Dream, Int>()

        val gson = Gson()
        val dcontainer = mutableListOf<Dream>()

        // all
        var contentCount = 0
        var imageCount = 0
        var audioCount = 0
        var videoCount = 0
        var stepCount = 0
        var todoCount = 0
        var doneCount = 0
        var checkCount = 0
        var checkOldCount = 0
        var moneyInCount = 0
        var moneyOutCount = 0
        var clockCount = 0

        list.forEach {
            it.run {
                // counted per dream, grouped by the dream's tag
                val dream = dream
                // add dream
                dcontainer.add(dream)

                // The tag picks which counters a step feeds; each step goes through exactly one
                // branch, and any tag other than the four listed falls to the normal content
                // branch.
                when (dream.tags) {
                    "todo" -> {
                        val todoCount2 = todoCountByDream[dream] ?: 0
                        val doneCount2 = doneCountByDream[dream] ?: 0
                        // Other step types add nothing here but still count toward stepCount.
                        when (step.type) {
                            101 -> {
                                todoCount += 1
                                todoCountByDream[dream] = todoCount2 + 1
                            }
                            102 -> {
                                doneCount += 1
                                doneCountByDream[dream] = doneCount2 + 1
                            }
                        }
                    }
                    "clock" -> {
                        val clockCount2 = clockByDream[dream] ?: 0
                        clockCount += 1
                        clockByDream[dream] = clockCount2 + 1
                    }
                    "habit" -> {
                        val checkCount2 = habitCountByDream[dream] ?: 0
                        val checkOldCount2 = habitDoneByDream[dream] ?: 0
                        // A habit step whose content fails to parse is logged and skipped, so it
                        // counts in stepCount but in neither habit counter; types other than 0 and
                        // 1 are ignored the same way.
                        try {
                            val type = step.content.getHabitContent().type
                            if (type == 0) {
                                checkCount += 1
                                habitCountByDream[dream] = checkCount2 + 1
                            } else if (type == 1) {
                                checkOldCount += 1
                                habitDoneByDream[dream] = checkOldCount2 + 1
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    "money" -> {
                        val moneyCount2 = moneyIntByDream[dream] ?: 0
                        val moneyCountOut2 = moneyOutByDream[dream] ?: 0
                        // Type 0 counts as outgoing and type 1 as incoming; moneyIntByDream holds
                        // the incoming count.
                        val type = getMoneyContent(step).type
                        if (type == 0) {
                            moneyOutCount += 1
                            moneyOutByDream[dream] = moneyCountOut2 + 1
                        } else if (type == 1) {
                            moneyInCount += 1
                            moneyIntByDream[dream] = moneyCount2 + 1
                        }
                    }
                    else -> {
                        val count = countByDream[dream] ?: 0
                        countByDream[dream] = count + 1

                        val contentLength = contentLengthByDream[dream] ?: 0
                        // Both the per-dream and overall totals add the step's getContextLength,
                        // so contentCount is a sum of lengths, not a number of steps.
                        contentLengthByDream[dream] = contentLength + (step.content?.getContextLength() ?: 0)
                        contentCount += step.content.getContextLength()
                        // Media kinds are exclusive: a 301 step counts as audio, a 201 step as
                        // video, and only other types have images counted. Example: steps of types
                        // 301, 201 and another with images ["a","b"] give count 3, audio 1, video
                        // 1, images 2.
                        when (step.type) {
                            301 -> {
                                // audio
                                val count = audioByDream[dream] ?: 0
                                audioCount += 1
                                audioByDream[dream] = count + 1
                            }
                            201 -> {
                                // video
                                val count = videoByDream[dream] ?: 0
                                videoCount += 1
                                videoByDream[dream] = count + 1
                            }
                            else -> {
                                // image
                                if (!TextUtils.isEmpty(step.images)) {
                                    val count = imageCountByDream[dream] ?: 0
                                    // images is read as a JSON array of strings, and each entry
                                    // counts as one image.
                                    val images =
                                        gson.fromJson<ArrayList<String>>(
                                            step.images,
                                            object : TypeToken<ArrayList<String>>() {}.type
                                        )
                                    imageCount += images.size
                                    imageCountByDream[dream] = count + images.size
                                }
                            }
                        }
                    }
                }
            }
        }

        // distinct
        val distinctDreams: List<Dream> = dcontainer.distinct()

        // distinct keeps first-appearance order, which the id sort below then replaces.
        distinctDreams.forEach {
            when (it.tags) {
                "todo" -> {
                    val todoCount = todoCountByDream[it] ?: 0
                    val doneCount = doneCountByDream[it] ?: 0
                    summaryItems.add(SummaryItem.SummaryItemTodo(it, todoCount, doneCount))
                }
                "clock" -> {
                    val clockCount = clockByDream[it] ?: 0
                    summaryItems.add(SummaryItem.SummaryItemClock(it, clockCount))
                }
                "habit" -> {
                    val count = habitCountByDream[it] ?: 0
                    val count_old = habitDoneByDream[it] ?: 0
                    summaryItems.add(SummaryItem.SummaryItemHabit(it, count, count_old))
                }
                "money" -> {
                    val countIn = moneyIntByDream[it] ?: 0
                    val countOut = moneyOutByDream[it] ?: 0
                    summaryItems.add(SummaryItem.SummaryItemMoney(it, countIn, countOut))
                }
                else -> {
                    val count = countByDream[it] ?: 0
                    val contentLength = contentLengthByDream[it] ?: 0
                    val video = videoByDream[it] ?: 0
                    val audio = audioByDream[it] ?: 0
                    val imageCount = imageCountByDream[it] ?: 0
                    summaryItems.add(SummaryItem.SummaryItemNormal(it, count, contentLength, imageCount, audio, video))
                }
            }
        }

        // dream sort
        if (summaryItems.size > 1) {
            // Orders items by dream id, highest first; sortByDescending is stable, so equal ids
            // keep their earlier relative order.
            summaryItems.sortByDescending { item ->
                item.dream.id
            }
        }

        // Counts every returned step, including those no branch above counted.
        stepCount = list.size
        // A null result from either dream query counts as zero.
        val lockCount: Int = lock_dreams?.size ?: 0
        val newCount: Int = new_dreams?.size ?: 0
        val summaryTotalItem = SummaryTotalItem()
        summaryTotalItem.stepCount = stepCount
        summaryTotalItem.contentCount = contentCount
        summaryTotalItem.imageCount = imageCount
        summaryTotalItem.audioCount = audioCount
        summaryTotalItem.videoCount = videoCount
        summaryTotalItem.todoCount = todoCount
        summaryTotalItem.doneCount = doneCount
        summaryTotalItem.moneyIntCount = moneyInCount
        summaryTotalItem.moneyOutCount = moneyOutCount
        summaryTotalItem.checkCount = checkCount
        summaryTotalItem.checkOldCount = checkOldCount
        summaryTotalItem.clockCount = clockCount
        summaryTotalItem.lockDreamCount = lockCount
        summaryTotalItem.newDreamCount = newCount
        return SummaryResponse(summaryItems, summaryTotalItem)
    }
}
