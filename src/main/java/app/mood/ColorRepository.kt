package app.mood

import android.graphics.Color
import nian.so.helper.timeToLocalDate1000
import nian.so.model.NianStore
import nian.so.model.queryStepByType
import nian.so.mood.Mood
import nian.so.progress.ProgressTagShow
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

/**
 * Reads and writes the mood steps (type 722) for the mood pages. Callers run it off the main
 * thread.
 */
class ColorRepository {

    private fun moodSteps() = NianStore.getInstance().queryStepByType(722).sortedBy { it.createAt }

    /** Fills each day record (day = offset from today) with that day's mood levels and colours; a day without a mood is grey. */
    fun syncItems(items: List<MoodRecord>) {
        val today = LocalDate.now()
        val byDay = moodSteps().groupBy { ChronoUnit.DAYS.between(today, it.createAt.toLong().timeToLocalDate1000()) }
        for (record in items) {
            val moods = byDay[record.id].orEmpty().map { it.content.parseMood().m }
            record.moods = moods
            record.colors = moods.map { clockValues[it] }.ifEmpty { listOf(Color.GRAY) }
        }
    }

    /** The words of the latest moods' texts, newest first and each once, as tags to tap. */
    fun syncRecent(out: MutableList<ProgressTagShow>) = fillNames(out) { it.i }

    /** The same from the latest moods' notes. */
    fun loadMoods(out: MutableList<ProgressTagShow>) = fillNames(out) { it.t }

    private fun fillNames(out: MutableList<ProgressTagShow>, text: (Mood) -> String) {
        out.clear()
        moodSteps().asReversed().take(RECENT)
            .flatMap { text(it.content.parseMood()).split(" ") }
            .filter { it.isNotBlank() }
            .distinct()
            .forEachIndexed { i, name -> out.add(ProgressTagShow(i.toLong(), name, 0, 0, 1, false)) }
    }

    /** Stores a mood of the given level; a level below 0 stores nothing. */
    suspend fun save(level: Int, content: String, note: String) {
        if (level < 0) return
        InsertMoodStepJob(level, content, note).insert()
    }

    companion object {
        const val RECENT = 12
    }
}
