/*
 * Drives the archive page of the tools screen under Robolectric and checks it end to end. Three
 * dreams go into a fresh store, two of them locked. The tools activity then starts with the
 * "dreamLock" tag. The test checks that only locked dreams are listed, that typing in the search
 * box narrows both the page's dreams and the adapter, and that tapping a row starts the
 * dream-steps screen with that dream's id. The order matters: the store is filled before the
 * activity starts, and the load is awaited before any count.
 */
package app.dream.ui3

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class DreamArchiveFragmentTest {

    /**
     * Builds a dream whose creation and update times are fixed, one day (86,400 seconds) apart, so
     * only id, name and lock differ between the test dreams.
     */
    private fun dream(id: Long, name: String, lock: Boolean) = Dream().apply {
        this.id = id
        this.name = name
        this.lock = lock
        createTime = 1_700_000_000L
        updateTime = 1_700_086_400L
    }

    @Test
    fun archivePageListsLockedDreamsAndTheSearchBoxFiltersThem() {
        val store = freshStore()
        store.insertDream(dream(1, "Morning Run", true))
        store.insertDream(dream(2, "Reading", true))
        // This dream also contains "Run" but is unlocked, so the search must not bring it back.
        store.insertDream(dream(3, "Running club", false))

        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "dreamLock")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        // The cast fails the test if the "dreamLock" tag put any other fragment in the container.
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as DreamArchiveFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The dreams are read on the IO dispatcher and shown once it is back on the main thread.
        waitFor { page.loaded && page.allDreams.isNotEmpty() }
        // Only the two locked (archived) dreams show.
        assertEquals(2, list.adapter!!.itemCount)

        page.requireView().findViewById<EditText>(R.id.search_input).setText("Run")
        // Lets the text change be handled on the main looper. "Run" matches "Morning Run" but not
        // "Reading", and "Running club" stays out because it is unlocked.
        idleMain()
        assertEquals(listOf("Morning Run"), page.dreams.map { it.name })
        assertEquals(1, list.adapter!!.itemCount)

        // Tapping an archived dream opens its home.
        list.measure(1080, 1920)
        // Without a measure and layout pass the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.click_view).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(nian.so.view.DreamStepsA::class.java.name, opened.component?.className)
        // Position 0 after filtering is "Morning Run", which was inserted with id 1.
        assertEquals(1L, opened.getLongExtra("dreamId", 0L))
    }
}
