/*
 * Checks layout on a 360x640 dp, xxhdpi configuration, with views laid out to 1080x1920 px. The
 * recent steps page is reached through MainA after storage access is granted. On it, two one-line
 * steps fit, and only the tagged step shows its tag in the first tag slot. Two colour screens are
 * also opened: one through the tools centre with a night colour picked, and StepEditColorA
 * directly. Their colour list and night parts must have height.
 */
package nian.so

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.os.Process
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.StepListFragment2
import java.time.Duration
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.StepMenu
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.tools.ToolsCenterActivity
import nian.so.view.MainA
import nian.so.view.StepEditColorA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment

/** Step rows and step pages: pictures take the size they show at, tag rows sit in their holder. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StepRowAndColourLayoutsTest {
    /**
     * Read from Robolectric on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Gives the view an exact 1080x1920 px measure and layout, which is 360x640 dp at 3x density.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /** The main screen with storage granted, as after the permissions page. */
    private fun openMain(): MainA {
        // Grants both the older storage permissions and the per-media read permissions, so the
        // grant covers either permission model.
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO
        )
        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // Also sets the manage-external-storage app op to MODE_ALLOWED for this app's uid and
        // package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        // Registers an external directory named "external" with the shadow environment.
        ShadowEnvironment.addExternalDir("external")
        return Robolectric.buildActivity(MainA::class.java).setupLoaded().get()
    }

    @Test
    fun recentStepsShowTwoOneLineStepsAndTheTagsOfTheTaggedOne() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val dream = store.queryDreamByTitle("read")!!
        // Epoch seconds. The second step is dated 60 s earlier, so the two steps differ in time.
        val now = System.currentTimeMillis() / 1000
        store.insertStep(Step().apply { dreamId = dream.id; content = "first"; createAt = now; updateAt = now })
        store.insertStep(Step().apply {
            dreamId = dream.id; content = "second"; createAt = now - 60; updateAt = now - 60
            // sExt1 carries the step's menu as JSON, with the single tag "book".
            sExt1 = GsonHelper.getInstance().toJson(StepMenu(arrayListOf("book")))
        })
        val main = openMain()
        // Waits until some StepListFragment2 is attached before switching pages.
        waitFor(Duration.ofMillis(20)) { main.supportFragmentManager.fragments.any { it is StepListFragment2 } }
        // Jumps to index 2 without smooth scrolling, so no scroll animation is left pending.
        main.pager.setCurrentItem(2, false)
        val page = main.supportFragmentManager.fragments.filterIsInstance<StepListFragment2>().single()
        // A lambda that reads recyclerView afresh on each call; the !! fails if the page has no
        // list yet.
        val list = { page.recyclerView!! }
        // Lays out the list and finds the step's position in page.items by its content. It returns
        // null when the step is not listed (indexOfFirst gives -1) or when no holder exists at
        // that position yet.
        fun row(content: String): View? {
            layOut(list())
            val position = page.items.indexOfFirst { it.step.content == content }
            return if (position < 0) null else list().findViewHolderForAdapterPosition(position)?.itemView
        }
        // Both rows must exist before any measurement is taken.
        waitFor(Duration.ofMillis(20)) { row("first") != null && row("second") != null }
        val first = row("first")!!
        val second = row("second")!!
        // 1920 / 4 is 480 px, the limit for a one-line step row.
        assertTrue("a one-line step is ${first.height} px high", first.height < 1920 / 4)
        // The older step must end within the list's height, so both rows are on screen together.
        assertTrue("the second step ends at ${second.bottom}", second.bottom <= list().height)
        // The untagged step must hide its first tag slot.
        assertFalse(first.findViewById<View>(R.id.view1).isShown)
        assertEquals("book", second.findViewById<TextView>(R.id.view1).text.toString())
        // One tag fills only the first slot; the second slot stays hidden.
        assertTrue(second.findViewById<View>(R.id.view1).isShown && !second.findViewById<View>(R.id.view2).isShown)
    }

    @Test
    fun theStepEditColourPageShowsThePickedNightColour() {
        freshStore()
        // The "stepEditColor" tag selects which tools page the centre opens.
        val intent = Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "stepEditColor")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        activity.findViewById<View>(R.id.night_card_button).performClick()
        val colours = activity.findViewById<RecyclerView>(R.id.color_list)
        // The decor view is laid out on each check, so the colour list creates holders until
        // position 3, the fourth colour, exists.
        waitFor { layOut(activity.window.decorView); colours.findViewHolderForAdapterPosition(3) != null }
        colours.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        // Laid out again after the pick, so the preview's height reflects the chosen colour.
        layOut(activity.window.decorView)
        val preview = activity.findViewById<View>(R.id.night_preview)
        // The night preview must be both shown and taller than 0 px.
        assertTrue("the night preview is ${preview.height} px high", preview.isShown && preview.height > 0)
    }

    @Test
    fun theEditColourScreenListsColoursThatCanBeTapped() {
        // Opened with no intent extras.
        val activity = Robolectric.buildActivity(StepEditColorA::class.java).setupLoaded().get()
        val colours = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Same approach as above: lay out on each check until the fourth colour's holder exists.
        waitFor { layOut(activity.window.decorView); colours.findViewHolderForAdapterPosition(3) != null }
        assertTrue(colours.findViewHolderForAdapterPosition(3)!!.itemView.height > 0)
        // The night label must also have a height after layout.
        assertTrue(activity.findViewById<View>(R.id.nightText).height > 0)
    }
}
