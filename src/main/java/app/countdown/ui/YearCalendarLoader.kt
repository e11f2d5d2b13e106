/*
 * Builds one calendar year of rows for CalendarFragment from the stored countdown steps. First it
 * clears and refills the fragment's per-day maps through addEvent, expanding weekly, monthly and
 * yearly repeats into the current year and marking range starts and ends. Then it walks the year
 * month by month to produce a flat row list: a header row per month, up to six week rows, and one
 * event row per event under its week. Both passes key each day by its offset from the same January
 * 1, so the second pass finds what the first stored. The finished list replaces owner.items in one
 * step at the end.
 */
package app.countdown.ui

import nian.so.helper.headDay
import nian.so.helper.toColorHex
import nian.so.model.NianStore
import nian.so.model.queryStepByType
import org.threeten.bp.LocalDate
import org.threeten.bp.Year
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

/** 加载一年日历数据 */
class YearCalendarLoader(private val owner: CalendarFragment) {

    fun load() {
        val storeCountDown = NianStore.getInstance()
        val today = owner.today
        val queryAllStep = storeCountDown.queryStepByType(706)
        // Each stored step becomes a display item whose diff is measured from the fragment's fixed
        // today.
        val list = queryAllStep.map { countDownItemShowOf(today, it) }

        owner.eventsByDay.clear()
        owner.colorsByDay.clear()
        val currentMonth = owner.currentMonth

        if (list.isNotEmpty()) {
            // lastDay is January 1 of the next year, found by adding 365 or 366 days to January 1
            // of this year.
            val firstDay = LocalDate.of(currentMonth.year, 1, 1)
            val lastDay =
                firstDay.plusDays(Year.of(currentMonth.year).length().toLong())

            for (countDownItemShow in list) {
                if (!countDownItemShow.hideInCalendar) {
                    // A one-off event with no end date is drawn once, with circle type 0, if it
                    // falls within the bounds.
                    if (!countDownItemShow.repeat && countDownItemShow.endDate == null) {
                        val date = countDownItemShow.startDate
                        if (date >= firstDay && date <= lastDay) {
                            owner.addEvent(countDownItemShow, firstDay, date, 0)
                        }
                    }

                    if (countDownItemShow.repeat) {
                        var date2 = countDownItemShow.startDate
                        val repeatValue = countDownItemShow.repeatValue
                        // Only repeats that start before lastDay can produce dates this year. This
                        // also keeps the start year at or below the current one.
                        if (date2 < lastDay) {
                            when (repeatValue) {
                                1 -> {

                                    // A weekly repeat that started in an earlier year moves to the
                                    // first date this year on the same weekday. With January 1 a
                                    // Wednesday (3), a Monday repeat gives January 1 minus 2 plus
                                    // 7 days, which is January 6. A Friday (5) repeat gives
                                    // January 1 plus 2 days, which is January 3.
                                    if (date2 < firstDay) {

                                        val weekValue = date2.dayOfWeek.value
                                        val ldStart = LocalDate.of(firstDay.year, 1, 1)
                                        date2 = if (weekValue < ldStart.dayOfWeek.value) {
                                            ldStart.minusDays((ldStart.dayOfWeek.value - weekValue).toLong())
                                                .plusDays(7L)
                                        } else {
                                            ldStart.plusDays((weekValue - ldStart.dayOfWeek.value).toLong())
                                        }
                                    }

                                    // Each weekly occurrence is a copy with its own diff from
                                    // today, stepping 7 days until the year ends.
                                    while (date2 < lastDay) {
                                        owner.addEvent(
                                            countDownItemShow.copy(
                                                diff = ChronoUnit.DAYS.between(
                                                    today,
                                                    date2
                                                )
                                            ), firstDay, date2, 0
                                        )
                                        date2 = date2.plusDays(7L)
                                    }
                                }

                                2 -> {
                                    // Monthly repeats start at January when the start year is
                                    // earlier, otherwise at the start month. They run through
                                    // December on the same day of the month.
                                    var i =
                                        if (date2.year < firstDay.year) 1 else date2.month.value
                                    val lastMonth = 12
                                    if (i <= 12) {
                                        while (true) {
                                            // A day the month lacks, such as the 31st in April,
                                            // makes LocalDate.of throw, and that month is skipped
                                            // rather than moved to another day.
                                            val ldf2 = try {
                                                LocalDate.of(
                                                    firstDay.year,
                                                    i,
                                                    date2.dayOfMonth
                                                )
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                null
                                            }
                                            if (ldf2 != null) {
                                                owner.addEvent(
                                                    countDownItemShow.copy(
                                                        startDate = ldf2, diff = ChronoUnit.DAYS.between(
                                                            today,
                                                            ldf2
                                                        )
                                                    ), firstDay, ldf2, 0
                                                )
                                            }
                                            if (i == lastMonth) break
                                            i += 1
                                        }
                                    }
                                }

                                3 -> {
                                    // A yearly repeat is placed once on its month and day this
                                    // year. February 29 in a non-leap year throws and is skipped.
                                    val startDate = try {
                                        LocalDate.of(
                                            firstDay.year,
                                            date2.monthValue,
                                            date2.dayOfMonth
                                        )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                                    if (startDate != null) {
                                        val countDownItemShow = countDownItemShow.copy(
                                            startDate = startDate,
                                            diff = ChronoUnit.DAYS.between(today, startDate)
                                        )
                                        owner.addEvent(
                                            countDownItemShow,
                                            firstDay,
                                            startDate,
                                            0
                                        )
                                    }
                                }

                            }
                        }
                    }

                    // A one-off event with an end date adds its start and its end separately, both
                    // with circle type 1, and each only if it lies strictly inside the bounds.
                    if (!countDownItemShow.repeat && countDownItemShow.endDate != null) {
                        val date = countDownItemShow.startDate
                        if (firstDay < date && date < lastDay) {

                            owner.addEvent(
                                countDownItemShow.copy(
                                    diff = ChronoUnit.DAYS.between(
                                        today,
                                        date
                                    )
                                ),
                                firstDay,
                                date,
                                1
                            )
                        }
                        val endDate = countDownItemShow.endDate
                        if (endDate != null && firstDay < endDate && endDate < lastDay) {

                            owner.addEvent(countDownItemShow, firstDay, endDate, 1)
                        }
                    }
                }
            }
        }


        // In the second pass, startIndex numbers every row added, so each row's index equals its
        // position in items2.
        val items2 = ArrayList<CountDownCalendarShow>()
        var startIndex = 0L

        val yearOfLdf = currentMonth.year
        val ldf = LocalDate.of(yearOfLdf, 1, 1)
        for (j in 1..12) {
            val month = YearMonth.of(yearOfLdf, j)
            items2.add(CountDownCalendarShow(startIndex++, 0, month = month))

            val firstDay = LocalDate.of(yearOfLdf, j, 1)
            // Week rows start at calFirstDay and advance 7 days. Offsets from ldf can be negative
            // or land in a neighbouring month, and the month check below filters those days out.
            val calFirstDay = firstDay.headDay()

            for (r in 0..5) {
                val calWeekBd = calFirstDay.plusDays(r * 7L)
                val dayOffset = ChronoUnit.DAYS.between(ldf, calWeekBd)

                // A row whose first day is already in the next month is not added, so a month that
                // needs fewer than six rows stops early.
                if (YearMonth.from(calWeekBd) <= month) {

                    val weekList = ArrayList<CountDownDayEvent>()
                    for (c in 0..6) {
                        val dayOff = dayOffset + c
                        val curDay = ldf.plusDays(dayOff)
                        if (curDay.month.value == j) {
                            // zip pairs events and circles by position, which holds because
                            // addEvent appends to both lists together. A day with no circles gets
                            // no entry in the week summary.
                            val l2 = owner.colorsByDay[dayOff]
                            val dayEvents = owner.eventsByDay[dayOff]
                            if (!l2.isNullOrEmpty() && dayEvents != null) {
                                // Each event drawn in the colour and kind (0 one day, 1 range end)
                                // that addEvent chose for it.
                                weekList.add(CountDownDayEvent(c, dayEvents.zip(l2) { e, circle ->
                                    e.event!!.copy(color = circle.color.toColorHex(), type = circle.type)
                                }))
                            }
                        }
                    }

                    // 本周行的序号, 作为该周事件行的 parentIndex
                    val weekRowIndex = startIndex
                    items2.add(
                        CountDownCalendarShow(
                            index = startIndex++,
                            type = 1,
                            month = month,
                            day = calWeekBd,
                            weekIndex = r,
                            weekList = weekList
                        )
                    )

                    // Each event on the week's in-month days gets its own row after the week row,
                    // carrying the week and column it belongs to.
                    for (c in 0..6) {
                        val dayIndex = dayOffset + c
                        val curDay = ldf.plusDays(dayIndex)
                        if (curDay.month.value == j) {
                            val eventList = owner.eventsByDay[dayIndex]
                            if (!eventList.isNullOrEmpty()) {
                                eventList.forEach {
                                    items2.add(
                                        CountDownCalendarShow(
                                            index = startIndex++,
                                            type = 2,
                                            month = month,
                                            weekIndex = r,
                                            columnIndex = c,
                                            parentIndex = weekRowIndex,
                                            event = it.event,
                                            showFlag = true,
                                            weekList = weekList
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // owner.items keeps its previous contents until the whole year is built.
        owner.items.clear()
        owner.items.addAll(items2)
    }
}
