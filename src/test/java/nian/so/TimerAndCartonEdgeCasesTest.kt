/*
 * Robolectric tests for pages whose data fall outside the common case: a timer page opened for a
 * dream whose only step holds plain text, and a carton item whose use starts tomorrow. The open
 * helper starts ToolsCenterActivity with a tag and a dreamId, then returns the fragment in its
 * container, which each test casts to the page it expects. Each test reads its result from the
 * page's own state: a view's visibility, or the dialog the shadow records as the latest.
 */
package nian.so

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.action.NewTimerFragment
import app.adapter.MultiTypeAdapter
import app.carton.ui.CartonActionClickListener
import app.carton.ui.DreamListFragment
import nian.so.carton.Carton
import nian.so.carton.ItemOfCarton
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class TimerAndCartonEdgeCasesTest {

    @get:Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    /**
     * dreamId goes in as given; the carton test passes -1 because no dream applies.
     */
    private fun open(tag: String, dreamId: Long) = Robolectric.buildActivity(
        ToolsCenterActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", tag).putExtra("dreamId", dreamId)
    ).setupLoaded().get().supportFragmentManager.findFragmentById(R.id.container)!!

    @Test
    fun timerPageOpensForADreamWhoseStepsHoldNoTiming() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "focus"; tags = "clock" })
        val dream = store.queryDreamByTitle("focus")!!
        // The only step is of type 1 and holds the plain text "a note", with no timing data.
        store.insertStep(Step().apply { dreamId = dream.id; type = 1; createAt = 1700000000L; content = "a note" })

        val page = open("clock_step_create", dream.id) as NewTimerFragment
        // Holds once the page has hidden tv_menu_2 for this dream.
        waitFor { page.requireView().findViewById<View>(R.id.tv_menu_2).visibility == View.GONE }
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.tv_menu_2).visibility)
    }

    @Test
    fun itemWhoseUseStartsTomorrowShowsItsDates() {
        val store = freshStore()
        // insertStep returns the new step's id, and the item below stores it in lExt1 to belong to
        // this carton.
        val shelf = store.insertStep(Step().apply {
            type = 723; createAt = 1700000000L; updateAt = createAt
            content = GsonHelper.getInstance().toJson(Carton("Pantry"))
        })
        // Tomorrow's ISO date becomes the item's uS, so its use starts after today.
        val tomorrow = LocalDate.now().plusDays(1).toString()
        store.insertStep(Step().apply {
            type = 725; lExt1 = shelf; createAt = 1700000000L; updateAt = createAt
            content = GsonHelper.getInstance().toJson(ItemOfCarton("Milk", p = "100", uS = tomorrow))
        })

        val page = open("carton", -1L) as DreamListFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view_57c)
        waitFor { page.cartonItems.isNotEmpty() }
        // What a tap on the item's usage dates does.
        CartonActionClickListener(list.adapter as MultiTypeAdapter, page.cartonItems[0], 2).onClick(null)
        idleMain()
        // The tap must have opened a dialog that is still showing.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
    }
}
