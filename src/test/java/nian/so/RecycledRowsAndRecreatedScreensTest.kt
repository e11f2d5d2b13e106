package nian.so

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.ColorOnlyViewHolder
import nian.so.event.TodoItemEditAction
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.view.CardYearActivity
import nian.so.view.DreamStepsOfTodoActivity
import nian.so.view.NianService
import nian.so.view.ReviewDayActivity
import nian.so.view.ReviewStepsFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.YearMonth

/** Recycled rows, recreated screens, foreign edit events and repeated notifications. */
@RunWith(RobolectricTestRunner::class)
class RecycledRowsAndRecreatedScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Calls freshStore and adds one dream with the given name and tags. It then reads the dream
     * back by title to get its id, and the !! fails the test if that lookup finds nothing.
     */
    private fun dream(name: String, tags: String?): Long {
        val store = freshStore()
        store.insertDream(Dream().apply { this.name = name; this.tags = tags })
        return store.queryDreamByTitle(name)!!.id
    }

    @Test
    fun yearCardDayCellShowsAfterItsHolderServedAsALeadingBlank() {
        val dreamId = dream("run", null)
        val intent = Intent(app, CardYearActivity::class.java)
            .putExtra("yearMonth", YearMonth.of(2024, 1)).putExtra("dreamId", dreamId)
        val activity = Robolectric.buildActivity(CardYearActivity::class.java, intent).setupLoaded().get()
        waitFor { activity.isStepsLoaded }
        // February 2024 starts on a Thursday: cells 0 to 2 are blanks, cell 5 is the 3rd.
        val february = activity.colorList[1]
        // A spare seven-column grid serves only as the parent that createViewHolder needs.
        val grid = RecyclerView(activity).apply { layoutManager = GridLayoutManager(activity, 7) }
        // The same holder is bound first to position 0, a leading blank, and then to position 5, a
        // day. The day bind has to undo whatever the blank bind changed on colorView.
        val holder = february.createViewHolder(grid, 0) as ColorOnlyViewHolder
        february.bindViewHolder(holder, 0)
        february.bindViewHolder(holder, 5)
        assertEquals(View.VISIBLE, holder.colorView.visibility)
    }

    @Test
    fun todoListKeepsItsItemWhenAnotherListsItemIsEdited() {
        val dreamId = dream("shop", "todo")
        val milk = Step().apply { this.dreamId = dreamId; content = "milk"; createAt = 1_700_000_000L; updateAt = createAt; type = 101 }
        milk.id = NianStore.getInstance().insertStep(milk)
        val intent = Intent(app, DreamStepsOfTodoActivity::class.java).putExtra("dreamId", dreamId)
        val activity = Robolectric.buildActivity(DreamStepsOfTodoActivity::class.java, intent).setupLoaded().get()
        waitFor { activity.todoWraps.size == 1 }

        // The first event names the listed step itself. The second names an id 100 above it, which
        // no listed item has, and carries different content. The list must still hold one item
        // with content milk, so neither event may add, drop or overwrite an item.
        EventBus.getDefault().post(TodoItemEditAction(1, milk.id!!, milk))
        val other = Step().apply { id = milk.id!! + 100; content = "nails"; type = 101 }
        EventBus.getDefault().post(TodoItemEditAction(1, other.id!!, other))
        idleMain()

        assertEquals(listOf("milk"), activity.todoWraps.map { it.step.content })
    }

    @Test
    fun reviewDayShowsOneListAfterItIsRecreated() {
        freshStore()
        val controller = Robolectric.buildActivity(ReviewDayActivity::class.java).setupLoaded()
        // Recreating restores the fragments the FragmentManager held. A screen that also adds its
        // list again on creation would end with two ReviewStepsFragment instances, and the
        // assertion expects exactly one.
        controller.recreate()
        idleMain()
        assertEquals(1, controller.get().supportFragmentManager.fragments.filterIsInstance<ReviewStepsFragment>().size)
    }

    @Test
    fun persistentNotificationOpensTheDreamOfItsLatestStart() {
        val first = dream("run", null)
        NianStore.getInstance().insertDream(Dream().apply { name = "read" })
        val second = NianStore.getInstance().queryDreamByTitle("read")!!.id
        fun start(dreamId: Long) = Intent(app, NianService::class.java)
            .putExtra("title", "t").putExtra("content", "c").putExtra("dreamId", dreamId).putExtra("copyDreamId", dreamId)
        // The second start goes to the running service instance. The foreground notification left
        // after it must point at the second dream, both in its content intent and in its first
        // action.
        val controller = Robolectric.buildService(NianService::class.java, start(first)).create().startCommand(0, 1)
        val service = controller.get()
        service.onStartCommand(start(second), 0, 2)

        val notification = shadowOf(service).lastForegroundNotification!!
        assertEquals(second, shadowOf(notification.contentIntent).savedIntent.getLongExtra("dreamId", 0))
        assertEquals(second, shadowOf(notification.actions[0].actionIntent).savedIntent.getLongExtra("dreamId", 0))
    }
}
