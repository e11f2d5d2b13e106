/*
 * Builds a per-dream and overall summary of steps in a date range. querySummary loads shown steps
 * paired with their dreams, plus locked and new dreams, from the NianStore instance. It tallies
 * counts by step type in a single pass over the steps. It then returns one item per distinct
 * dream, sorted by step count, together with overall totals.
 */
package nian.so.model

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import nian.so.helper.StepWithDream
import nian.so.helper.getContextLength

import org.threeten.bp.LocalDate

object NianRepo : Repo {

    override fun querySummary(startDay: LocalDate, endDay: LocalDate): SummaryResponse {
        val summaryItems = mutableListOf<SummaryItem>()

        val store = NianStore.getInstance()
        val stepWithDreams: List<StepWithDream> = queryAllShowStepWithDreams(
            store,
            start = startDay,
            end = endDay,
            filterDream = 0L
        )

        val lockDreams = queryAllLockDream(store, start = startDay, end = endDay)
        val newDreams = queryAllNewDream(store, start = startDay, end = endDay)

        // Per-dream tallies are keyed by Dream, so dreams that are equal under equals and hashCode
        // share one entry.
        val stepCountMap = hashMapOf<Dream, Int>()
        val contentLenMap = hashMapOf<Dream, Int>()

        val todoCountMap = hashMapOf<Dream, Int>()
        val amazingCountMap = hashMapOf<Dream, Int>()
        val imageCountMap = hashMapOf<Dream, Int>()
        val gson = Gson()

        var totalStep = 0
        var totalLen = 0
        var totalImage = 0

        var totalTodo = 0
        var totalAmazing = 0
        var totalTime = 0
        var totalZuji = 0

        val distinctDream = stepWithDreams.map {
            // Steps of type 101 or 102 go only to totals, while every other type adds to that
            // dream's step count.
            when(it.step.type) {
                101 -> totalTodo += 1
                102 -> totalZuji += 1
                else -> {
                    stepCountMap[it.dream] = (stepCountMap[it.dream] ?: 0) + 1
                }
            }
            totalStep += 1

            contentLenMap[it.dream] = (contentLenMap[it.dream] ?: 0) + getContextLength(it.step.content)
            totalLen += getContextLength(it.step.content)


            // This is independent of the first when: type 102 adds to amazingCountMap but not to
            // totalAmazing, and only type 301 feeds totalTime.
            when(it.step.type) {
                301 -> {
                    todoCountMap[it.dream] = (todoCountMap[it.dream] ?: 0) + 1
                    totalTime += 1
                }
                102 -> {
                    amazingCountMap[it.dream] = (amazingCountMap[it.dream] ?: 0) + 1
                }
                201 -> {
                    amazingCountMap[it.dream] = (amazingCountMap[it.dream] ?: 0) + 1
                    totalAmazing += 1
                }
                101 -> {
                    todoCountMap[it.dream] = (todoCountMap[it.dream] ?: 0) + 1
                }
                else -> {
                    // Images are counted only for types outside 301, 102, 201 and 101, with the
                    // field parsed as a JSON list of strings.
                    if (!TextUtils.isEmpty(it.step.images)) {
                        val imageList = gson.fromJson<ArrayList<String>>(it.step.images, object : TypeToken<ArrayList<String>>() {}.type)
                        imageCountMap[it.dream] = (imageCountMap[it.dream] ?: 0) + imageList.size
                        totalImage += imageList.size
                    }
                }
            }


            it.dream
        }.distinct()

        distinctDream.forEach {
            summaryItems.add(SummaryItem(
                it,
                stepCountMap[it] ?: 0,
                contentLenMap[it] ?: 0,
                imageCountMap[it] ?: 0,
                todoCountMap[it] ?: 0,
                amazingCountMap[it] ?: 0,
                it.tags == "todo"
            ))
        }

        if (summaryItems.size > 1) {
            // The sort is descending by stepCount, and since sortByDescending is stable, ties keep
            // first-seen dream order.
            summaryItems.sortByDescending {
                it.stepCount
            }
        }

        return SummaryResponse(
            data = summaryItems,
            other = SummaryTotalItem(
                totalStep,
                totalLen,
                totalImage,
                totalTime,
                totalAmazing,
                totalTodo,
                totalZuji,
                lockDreams?.size ?: 0,
                newDreams?.size ?: 0
            )
        )
    }
}
