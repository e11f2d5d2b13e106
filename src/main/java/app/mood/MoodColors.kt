package app.mood

import android.graphics.Color
import nian.so.App
import nian.so.helper.GsonHelper
import nian.so.helper.getMoodColor
import nian.so.helper.setMoodColor
import nian.so.mood.Mood

/**
 * The colour of each of the five mood levels, as set on the mood settings page. Filled by
 * loadClockInfo; until then every level is grey.
 */
val clockValues: ArrayList<Int> = arrayListOf(Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY)

fun loadClockInfo() {
    for (level in 0..4) {
        clockValues[level] = Color.parseColor(getMoodColor(App.instance, level))
    }
}

/** A type 722 step's content as a mood. */
fun String.parseMood(): Mood = GsonHelper.getInstance().fromJson(this, Mood::class.java)

/** Stores the colours shown in the five boxes of the mood settings page as the mood colours. */
fun saveColorsJob(fragment: ColorSettingsFragment) {
    val boxes = listOf(
        fragment.getColorBox1(), fragment.getColorBox2(), fragment.getColorBox3(),
        fragment.getColorBox4(), fragment.getColorBox5()
    )
    boxes.forEachIndexed { level, box ->
        setMoodColor(App.instance, level, String.format("#%08X", box.colorInt))
        clockValues[level] = box.colorInt
    }
}
