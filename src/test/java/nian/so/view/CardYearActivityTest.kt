/*
 * Checks the year card screen under Robolectric. A fresh store gets one dream with two steps on 5
 * March 2024. The screen is opened for January 2024 with that dream's id, and the test waits for
 * the step load before checking the year label, the twelve month items and the per-day map. It
 * then works the colour and picture menu items in turn, reading the label colour, the day entry
 * and the kept image paths the screen exposes.
 */
package nian.so.view

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Environment
import android.os.Looper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.Step
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.ZoneId
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class CardYearActivityTest {

    @Test
    fun yearCardCountsTheDreamsStepsPerDay() {
        // The store's database lives on external storage, so that storage is reported as mounted
        // before the store is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "run" })
        val dreamId = store.queryDreamByTitle("run")!!.id
        val day = LocalDate.of(2024, 3, 5)
        repeat(2) {
            store.insertStep(Step().apply {
                this.dreamId = dreamId
                content = "km $it"
                // Minutes 0 and 1 give 08:00 and 08:01 on the same local day, turned into epoch
                // seconds in the system zone, so both steps count toward one day.
                createAt = day.atTime(8, it).atZone(ZoneId.systemDefault()).toEpochSecond()
            })
        }

        val intent = Intent(RuntimeEnvironment.getApplication(), CardYearActivity::class.java)
            .putExtra("yearMonth", YearMonth.of(2024, 1))
            .putExtra("dreamId", dreamId)
        val activity = Robolectric.buildActivity(CardYearActivity::class.java, intent).setupLoaded().get()
        waitFor { activity.isStepsLoaded }

        assertTrue(activity.isStepsLoaded)
        assertEquals("2024", activity.yearLabel?.text.toString())
        assertEquals(12, activity.recyclerView.adapter!!.itemCount)
        assertEquals(2L, activity.dayMap[day]!!.stepCount)
        // 2024 is a leap year, so a map holding every day of the year has 366 entries.
        assertEquals(366, activity.dayMap.size)

        // The colour item opens the picker; a typed colour paints the year; the item closes the picker again.
        shadowOf(activity).clickMenuItem(nian.so.R.id.action_pick_color)
        idleMain()
        val picker = activity.supportFragmentManager.findFragmentByTag("colorPicker") as androidx.fragment.app.DialogFragment
        picker.dialog!!.findViewById<android.widget.EditText>(nian.so.R.id.customColorValue).setText("112233")
        // The colour is applied asynchronously, so the test polls. 0xFF112233 is the typed 112233
        // with full alpha, and the day entry must carry the same value.
        waitFor { activity.yearLabel!!.currentTextColor == 0xFF112233.toInt() }
        assertEquals(0xFF112233.toInt(), activity.dayMap[day]!!.color)
        shadowOf(activity).clickMenuItem(nian.so.R.id.action_pick_color)
        idleMain()
        assertTrue(!activity.hasColorPicker())

        // The picture item asks for one image; the picked one is kept and previewed.
        org.robolectric.Robolectric.setupContentProvider(nian.so.money.NewMoneyStepATest.Media::class.java, android.provider.MediaStore.AUTHORITY)
        shadowOf(activity).clickMenuItem(nian.so.R.id.action_set_pic)
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The image pick goes out with request code 18.
        assertEquals(18, pick.requestCode)
        // The file URI's path, not the full URI string, is what ends up in selectedImages.
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.parse("file:///x/a.png")))
        assertEquals(listOf("/x/a.png"), activity.selectedImages)
    }
}
