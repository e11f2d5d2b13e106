package app.calendar

import android.os.Environment
import nian.so.model.NianStore
import nian.so.model.freshStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class MenstruationRecordsTest {

    @Test
    fun recordsMarkedOnTheCalendarAreLoadedInDateOrder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val repository = MenstruationRepository()
        val start = LocalDate.of(2024, 3, 5)
        // Marked as the calendar's buttons do: the later start first, then an earlier one.
        repository.setRecord(start, 1)
        repository.setRecord(start.minusDays(28), 1)
        repository.setRecord(start.minusDays(27), 2)

        LoadRecords(repository).invoke()

        assertEquals(
            listOf(start.minusDays(28), start.minusDays(27), start),
            repository.records.map { LocalDate.parse(it.item.d) }
        )
        assertEquals(2, repository.findRecordOn(start.minusDays(27))!!.item.r)
        assertNull(repository.findRecordOn(start.plusDays(1)))
    }
}
