/*
 * Checks the reminder form opened through ToolsCenterActivity with tag reminderCreate: picking an
 * end date, saving, refusing a start after the end, and how the form looks when reached from the
 * reminder page. Saved reminders are type-896 steps whose content parses as ReminderContent.
 * idleMain runs pending main-thread work before the fragment is read or checked.
 */
package app.reminder

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import nian.so.helper.ThemeStore
import app.carton.ui.DateSelectionListener
import android.view.View
import nian.so.R
import nian.so.model.freshStore
import nian.so.model.queryStepByType
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import nian.so.helper.GsonHelper
import nian.so.reminder.ReminderContent
import org.threeten.bp.ZoneOffset
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class ReminderEditFragmentTest {

    @Test
    fun pickedEndDateIsShownAndSaveStoresTheReminder() {
        val store = freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "reminderCreate")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        idleMain()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as ReminderEditFragment

        val picked = LocalDate.of(2030, 5, 17)
        // The picker reports epoch millis; here they are 23:00 UTC on 17 May 2030, and dateEnd
        // must still come out as that day.
        val millis = picked.atTime(23, 0).toInstant(ZoneOffset.UTC).toEpochMilli()
        // What the date picker's OK button runs for the end date.
        DateSelectionListener(6, page.dateEndKey, page).onPositiveButtonClick(millis)

        // Only the end moves; the start stays at its default, today.
        assertEquals(picked, page.dateEnd)
        assertEquals(LocalDate.now(), page.dateStart)
        val shown = page.requireView().findViewById<TextView>(R.id.create_reminder_end_date).text.toString()
        // Year and day are checked separately, so the assertion does not depend on the display
        // format.
        assertEquals(true, shown.contains("2030") && shown.contains("17"))

        page.requireView().findViewById<View>(R.id.create_reminder_save).performClick()
        waitFor { activity.isFinishing }
        // Exactly one reminder step is stored, and the form closes.
        assertEquals(1, store.queryStepByType(896).size)
        assertEquals(true, activity.isFinishing)
        // The reminder keeps the form's span.
        val saved = GsonHelper.getInstance().fromJson(store.queryStepByType(896).single().content, ReminderContent::class.java)
        // d joins today with the form's start time, and de joins the picked day with its end time,
        // both as LocalDateTime strings.
        assertEquals(LocalDateTime.of(LocalDate.now(), page.timeStart).toString(), saved.d)
        assertEquals(LocalDateTime.of(picked, page.timeEnd).toString(), saved.de)
    }

    @Test
    fun startAfterTheEndIsRefusedAndNothingIsStored() {
        val store = freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "reminderCreate")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as ReminderEditFragment
        // Setting dateStart to tomorrow while the end keeps its default makes the span invalid
        // before saving.
        page.dateStart = LocalDate.now().plusDays(1)

        page.requireView().findViewById<View>(R.id.create_reminder_save).performClick()
        idleMain()

        // The refusal shows this toast, and no step is written.
        assertEquals("开始时间不得晚于结束时间", ShadowToast.getTextOfLatestToast())
        assertEquals(0, store.queryStepByType(896).size)
    }

    @Test
    fun newReminderFromTheReminderPageIsTitledCreateAndItsSaveButtonTakesTheAccent() {
        freshStore()
        val pageIntent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "reminder")
        val pageActivity = Robolectric.buildActivity(ToolsCenterActivity::class.java, pageIntent).setupLoaded().get()
        idleMain()
        // The more button starts the create form; its recorded intent is then replayed to build
        // that activity.
        pageActivity.findViewById<View>(R.id.more).performClick()
        val intent = shadowOf(pageActivity).nextStartedActivity

        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        idleMain()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as ReminderEditFragment

        // This is the expected title of a new reminder's form.
        assertEquals("创建提醒", (activity as AppCompatActivity).supportActionBar?.title.toString())
        val save = page.requireView().findViewById<MaterialButton>(R.id.create_reminder_save)
        // The save button's tint must be the theme's stored accent colour.
        assertEquals(ThemeStore.storeAccentColor, save.backgroundTintList?.defaultColor)
    }
}
