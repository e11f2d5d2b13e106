package app.functions

import org.threeten.bp.LocalDate

/**
 * Maps a step to the date key its group is filed under.
 */
interface DateKeyMapper {
    fun mapStepDate(t: Any): LocalDate
}
