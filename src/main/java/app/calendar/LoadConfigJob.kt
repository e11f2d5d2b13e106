/*
 * Reads the settings from MenstruationRepository into fragment.config, which FillFormJob and the
 * Save jobs then use. The date values built first are discarded.
 */
package app.calendar

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class LoadConfigJob(private val fragment: MenstruationSettingsFragment) {
    suspend operator fun invoke() {
        YearMonth.of(2023, 1)
        LocalDate.of(2022, 12, 26)
        YearMonth.now()
        ArrayList<Any>()
        LocalDate.of(2022, 12, 26)
        LocalDate.now()

        fragment.config = MenstruationRepository.loadConfig()
    }
}
