/*
 * Checks that dragging a link on the link sort page and then saving writes the new order into each
 * step's iExt1. Two link steps are seeded under one dream tagged link. The page is opened through
 * ToolsCenterActivity with tag linkSort and the dream's id, and the moved row is traced by step
 * id.
 */
package app.link.sort

import android.content.Intent
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.link.StepLinkItem
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.Step
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepById
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class LinkSortFragmentTest {

    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    @Test
    fun movedLinkKeepsItsNewPlaceAfterSaving() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "links"; tags = "link" })
        val dreamId = store.queryDreamByTitle("links")!!.id
        // insertStep returns the new step's id, so ids holds both ids in insertion order.
        val ids = listOf("a", "b").map { title ->
            store.insertStep(Step().apply {
                this.dreamId = dreamId
                content = GsonHelper.getInstance().toJson(StepLinkItem(title, "https://$title.example"))
            })
        }

        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "linkSort")
            .putExtra("dreamId", dreamId)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as LinkSortFragment
        waitFor { page.linkItems.size == 2 }
        // The id is taken from the page's own list, because the page's load order decides which
        // step sits at position 0.
        val first = page.linkItems[0].step.id
        page.adapter!!.moveItem(0, 1)
        page.requireView().findViewById<View>(R.id.button1).performClick()
        // Saving is asynchronous, so the wait ends only once the moved step has position 1. The
        // step moved from 0 to 1 ends with iExt1 1, and the other ends with 0.
        waitFor { store.queryStepById(first)!!.iExt1 == 1 }

        assertEquals(1, store.queryStepById(first)!!.iExt1)
        assertEquals(0, store.queryStepById(ids.first { it != first })!!.iExt1)
    }
}
