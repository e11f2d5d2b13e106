/*
 * Checks four behaviours on a 360x640 dp, xxhdpi configuration laid out to 1080x1920 px. Saving a
 * step card writes a non-empty PNG, and a style radio on the share card recolours the card text. A
 * summary row shows its dream name and step count within the list. The money statistics page keeps
 * its tag row, donut and expense total on screen. Several checks convert a child's drawing rect
 * into an ancestor's coordinates and compare its bottom with the list or frame height.
 */
package nian.so

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.dream.ui3.SharePreviewFragment
import app.money.ui.StatisticsFragment
import app.sharecard.ShareCardFragment
import nian.so.helper.GsonHelper
import nian.so.helper.getImagePNGPath
import nian.so.helper.toStepShareCard
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.money.DreamStepsOfMoneyA
import nian.so.money.StepMoneyContent
import nian.so.sharecard.ShareCardActivity
import nian.so.summary.SummaryViewHolder
import nian.so.tools.ToolsCenterActivity
import nian.so.view.StepShareCardA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDate
import java.io.File

/** The step card is saved as a picture, the card style radios reach the card, the summary rows and the money totals show. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StepCardSummaryAndMoneyStatsTest {
    /**
     * Fetched on each use from Robolectric's running application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Measures and lays out the view at exactly 1080x1920 px, the pixel size of 360x640 dp at 3x
     * density. It returns the view for chaining.
     */
    private fun <T : View> T.layOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun stepCardSaveWritesThePicture() {
        // External storage is reported as mounted before the screen opens, because the card is
        // saved to a file path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read"; id = 5L })
        val step = Step().apply { dreamId = 5L; content = "quote"; createAt = 1_700_000_000L }
        store.insertStep(step)
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        host.toStepShareCard(step)
        val activity = Robolectric.buildActivity(StepShareCardA::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
        activity.findViewById<View>(android.R.id.content).layOut()
        // Picks the preview fragment whose position is 0 among all fragments of the activity;
        // first fails if there is none.
        val card = activity.supportFragmentManager.fragments.filterIsInstance<SharePreviewFragment>().first { it.position == 0 }
        // The target path is derived from the card's shareName before the click, so the wait
        // checks the same file the save writes to.
        val picture = File(card.shareName!!.getImagePNGPath())
        activity.findViewById<View>(R.id.btn_cancel).performClick()
        // File.length() is 0 both for a missing file and for an empty one, so this waits until
        // real bytes are written.
        waitFor { picture.length() > 0 }
        assertTrue("$picture is not saved", picture.length() > 0)
    }

    @Test
    fun cardStyleColourRadioColoursTheCardText() {
        val stepId = freshStore().insertStep(Step().apply { content = "hello card"; createAt = 1L })
        val intent = Intent(app, ShareCardActivity::class.java).putExtra("stepId", stepId)
        val activity = Robolectric.buildActivity(ShareCardActivity::class.java, intent).setupLoaded().get()
        // Waits for both the colour radio and the card fragment's view in R.id.frame, since the
        // test reads from both.
        waitFor { activity.findViewById<View>(R.id.colorWhite) != null && activity.supportFragmentManager.findFragmentById(R.id.frame)?.view != null }
        val content = (activity.supportFragmentManager.findFragmentById(R.id.frame) as ShareCardFragment).requireView().findViewById<TextView>(R.id.content)
        val white = activity.findViewById<RadioButton>(R.id.colorWhite)
        // The radio with id colorWhite must carry the label "蓝紫色".
        assertEquals("蓝紫色", white.text.toString())
        white.performClick()
        idleMain()
        // The expected colour is resolved through this activity, so it is the same int the card
        // text should now use.
        assertEquals(ContextCompat.getColor(activity, R.color.colorTextAccent2), content.currentTextColor)
    }

    @Test
    fun summaryRowShowsItsDreamAndStepCount() {
        // Storage is marked mounted before the summary page loads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        // No id is set on this dream, so the step below looks it up by title to get the id the
        // store assigned.
        store.insertDream(Dream().apply { name = "diary"; createTime = 1L })
        store.insertStep(Step().apply {
            dreamId = store.queryDreamByTitle("diary")!!.id; content = "hello"
            // The step is created and updated now, in epoch seconds.
            createAt = System.currentTimeMillis() / 1000; updateAt = createAt
        })
        val intent = Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "Summary")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container)!!
        val pager = page.requireView().findViewById<ViewPager>(R.id.view_pager)
        // For a fragment pager adapter, instantiateItem at 0 gives the first page's fragment,
        // which is then cast to Fragment.
        val week = pager.adapter!!.instantiateItem(pager, 0) as Fragment
        // A lambda, so the list is looked up again on each call; week.view is null until the
        // fragment's view exists.
        val list = { week.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        // A missing view, list or adapter counts as zero items, so the wait keeps going instead of
        // throwing.
        waitFor { (list()?.adapter?.itemCount ?: 0) > 0 }
        week.requireView().layOut()
        val row = list()!!.findViewHolderForAdapterPosition(0) as SummaryViewHolder
        // The row must show the dream's name and the sub line "发布了 1 进展" for the one stored step.
        assertEquals("diary" to "发布了 1 进展", row.dreamName.text.toString() to row.dreamSub.text.toString())
        // The row must be between 1 and 480 px high, that is, visible and at most a quarter of the
        // frame.
        assertTrue("row is ${row.itemView.height} px high", row.itemView.height in 1..1920 / 4)
        // getDrawingRect gives the sub line's bounds in its own coordinates, and
        // offsetDescendantRectToMyCoords shifts them into the list's coordinates. This lets the
        // bottom be compared with the list height.
        val sub = android.graphics.Rect().also { row.dreamSub.getDrawingRect(it); list()!!.offsetDescendantRectToMyCoords(row.dreamSub, it) }
        // The list itself must also be taller than 960 px, half the frame, so a squeezed list
        // cannot pass.
        assertTrue("sub line at $sub in a list ${list()!!.height} px high", sub.height() > 0 && sub.bottom <= list()!!.height && list()!!.height > 1920 / 2)
    }

    @Test
    fun moneyStatsTabShowsItsTotalsAndTagRowsOnScreen() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L })
        store.insertStep(Step().apply {
            dreamId = 9L; type = 401; createAt = System.currentTimeMillis() / 1000
            content = GsonHelper.instance.toJson(StepMoneyContent(type = 0, value = 30.0, tags = "food", createTime = LocalDate.now().toString()))
        })
        val intent = Intent(app, DreamStepsOfMoneyA::class.java).putExtra("dreamId", 9L)
        val activity = Robolectric.buildActivity(DreamStepsOfMoneyA::class.java, intent).setupLoaded().get()
        idleMain()
        // Index 2 is the third pager page; the statistics fragment is looked for only after
        // switching to it.
        activity.viewPager.currentItem = 2
        var stats: StatisticsFragment? = null
        waitFor {
            stats = activity.supportFragmentManager.fragments.filterIsInstance<StatisticsFragment>().firstOrNull()
            // Waits for the fragment to be loaded with exactly one stats item, the "food" tag.
            stats?.let { it.loaded && it.statsItems.size == 1 } == true
        }
        // The cast is needed because offsetDescendantRectToMyCoords is a ViewGroup method.
        val page = stats!!.requireView().layOut() as android.view.ViewGroup
        val row = page.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        // Returns a view's bounds in page coordinates, built the same way as the summary test's
        // rect.
        val at = { view: View -> android.graphics.Rect().also { view.getDrawingRect(it); page.offsetDescendantRectToMyCoords(view, it) } }
        // Each of the three views must have height and end at or above 1920 px. The failure
        // message names the view and its rect.
        listOf(row, page.findViewById<View>(R.id.progressDonut1), page.findViewById<View>(R.id.statsExpense)).forEach {
            assertTrue("$it lies at ${at(it)}", at(it).height() > 0 && at(it).bottom <= 1920)
        }
    }
}
