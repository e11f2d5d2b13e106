/*
 * Covers three tools pages. A progress created with its second switch turned on must be stored
 * hidden. The dream widget settings screen started with no widget must finish. The year summary
 * must refuse a step past its limit. For the summary test, storage access is granted and the main
 * screen is started first, because that screen fills MonthCache with the months the summary steps
 * through. The summary pager's year page is then stepped back six times and forward once, each
 * step read after the page reports loaded.
 */
package nian.so

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.adapter.MonthCache
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryDreamByTitle
import nian.so.tools.ToolsCenterActivity
import nian.so.view.widget.DreamWidgetConfigActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDate
import progress.ui.ProgressEditFragment
import summary.SummaryTabsFragment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProgressWidgetAndYearSummaryTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aNewProgressSavedAsArchivedIsStoredHidden() {
        freshStore()
        // The progress page is opened for creation, with dreamId -1.
        val intent = Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "progressCreate").putExtra("dreamId", -1L)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as ProgressEditFragment
        page.requireView().findViewById<EditText>(R.id.editProgressName).setText("Run")
        page.requireView().findViewById<EditText>(R.id.editProgressTotal).setText("10")
        page.requireView().findViewById<EditText>(R.id.editProgressUnit).setText("km")
        page.requireView().findViewById<View>(R.id.second_switch).performClick()
        page.requireView().findViewById<View>(R.id.create_progress).performClick()
        idleMain()

        // The stored dream is found by the name typed into the form.
        assertTrue(NianStore.getInstance().queryDreamByTitle("Run")!!.hide)
    }

    @Test
    fun theDreamWidgetSettingsOpenedWithoutAWidgetClose() {
        // The activity is built with no intent extras.
        val activity = Robolectric.buildActivity(DreamWidgetConfigActivity::class.java).setupLoaded().get()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theYearSummaryStepsBackFromTheFiveYearLimitAtOnce() {
        freshStore()
        // Storage permissions, the manage-storage app op and an external directory are all
        // provided, so the main screen starts with storage access.
        shadowOf(app).grantPermissions(
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO,
            android.Manifest.permission.READ_MEDIA_AUDIO
        )
        val appOps = app.getSystemService(android.content.Context.APP_OPS_SERVICE) as android.app.AppOpsManager
        shadowOf(appOps).setMode(
            android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), app.packageName,
            android.app.AppOpsManager.MODE_ALLOWED
        )
        ShadowEnvironment.addExternalDir("external")
        // The main screen's start lays out the months the summary may step through; an earlier test's are dropped first.
        MonthCache.months.clear()
        val main = Robolectric.buildActivity(nian.so.view.MainA::class.java).setupLoaded().get()
        // Waits until the main screen has loaded and MonthCache holds 121 months.
        waitFor(Duration.ofMillis(20)) { main.loaded && MonthCache.months.size == 121 }
        val intent = Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "Summary")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as SummaryTabsFragment
        val pager = page.requireView().findViewById<ViewPager>(R.id.view_pager)
        pager.currentItem = 3
        // The fragment for page 3 is kept, so its loaded state and time view can be read after
        // each step.
        val year = pager.adapter!!.instantiateItem(pager, 3) as Fragment
        idleMain()

        // Six steps back: the sixth passes the limit and is refused; one step forward then shows four years back.
        // Each step's summary query ends before the next step, so an earlier year's result never lands last.
        repeat(6) {
            page.requireView().findViewById<View>(R.id.label_pre).performClick()
            // loaded is read through the page viewed as a CoroutineScope.
            waitFor { (year as kotlinx.coroutines.CoroutineScope).loaded }
        }
        page.requireView().findViewById<View>(R.id.label_next).performClick()
        waitFor { (year as kotlinx.coroutines.CoroutineScope).loaded }
        val time = year.requireView().findViewById<TextView>(R.id.time).text.toString()
        // Only the beginning of the time text is compared, that is, the expected year number
        // followed by the year marker.
        assertTrue(time, time.startsWith("${LocalDate.now().year - 4}年"))
    }
}
