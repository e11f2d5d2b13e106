/*
 * Checks the stepTags page used as a picker, opened with a stepId and a list of already picked
 * tags. Tapping another tag must add it, and the full pick must be posted as a TagListEvent on the
 * default EventBus while the activity is torn down. Receiver records the last such event. It is
 * registered only around pause, stop and destroy, so it sees only events posted during teardown.
 */
package app.tag

import android.content.Intent
import nian.so.setupLoaded
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import nian.so.R
import nian.so.event.TagListEvent
import nian.so.helper.GsonHelper
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertStep
import nian.so.money.TagShow
import nian.so.tools.ToolsCenterActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class TagPickerTest {

    /**
     * Keeps the last TagListEvent delivered to it; null means none arrived.
     */
    class Receiver {
        var event: TagListEvent? = null

        @Subscribe
        fun onEvent(e: TagListEvent) {
            event = e
        }
    }

    @Test
    fun tappedTagIsAddedToThePickedTagsHandedBack() {
        val store = freshStore()
        listOf("read", "run").forEachIndexed { i, name ->
            store.insertStep(Step().apply { type = 403; createAt = 1L; content = GsonHelper.getInstance().toJson(TagShow(name, i, false)) })
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "stepTags").putExtra("stepId", 7L)
            .putStringArrayListExtra("tags", arrayListOf("read"))
        val controller = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded()
        val page = controller.get().supportFragmentManager.findFragmentById(R.id.container) as TagFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.findViewHolderForAdapterPosition(1) != null }
        // Row order is not assumed. Of the first two rows, the one whose tag_name reads "run" is
        // the one clicked.
        val run = (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { it.findViewById<TextView>(R.id.tag_name).text.toString() == "run" }
        run.performClick()

        val receiver = Receiver()
        EventBus.getDefault().register(receiver)
        // The event is expected during this teardown, the only span in which the receiver is
        // registered.
        controller.pause().stop().destroy()
        EventBus.getDefault().unregister(receiver)
        // The tags are sorted so the check does not depend on the order they were picked in.
        assertEquals(listOf("read", "run"), receiver.event!!.tags.sorted())
        assertEquals(7L, receiver.event!!.stepId)
    }
}
