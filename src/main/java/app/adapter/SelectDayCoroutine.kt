package app.adapter

import org.threeten.bp.LocalDate

/** Marks localDate as the timeline's chosen day, so a later title update keeps it instead of today. */
class SelectDayCoroutine(private val owner: DreamTimelineFragment, private val localDate: LocalDate) {
    operator fun invoke() {
        owner.selectedValue = localDate.toString()
    }
}
