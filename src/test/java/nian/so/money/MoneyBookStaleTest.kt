/*
 * Drives the money book's screens under Robolectric against a fresh store seeded with tag steps
 * (type 402, holding MoneyTag JSON) and entry steps (type 401, holding StepMoneyContent JSON). One
 * test follows an entry from its row in the CartonFragment list, through its detail sheet, into a
 * NewMoneyStepA editor built from the intent the home activity started. It then checks that the
 * same row rebinds with the edited amount. The other test drags one tag over another in
 * MoneyTagManagerA with raw touch events, then checks the new order in memory, in the store and in
 * a newly opened manager.
 */
package nian.so.money

import android.content.Intent
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.money.ui.CartonFragment
import app.money.ui.StepDetailFragment2
import app.money.ui.StepViewHolder
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.idleMain
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryMoneyTags
import nian.so.setupLoaded
import nian.so.waitFor
import nian.so.waitSteady
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDate
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MoneyBookStaleTest {

    /**
     * Gives the list a fixed 1080 by 1920 size and lays it out, because a RecyclerView creates
     * view holders only during layout, and findViewHolderForAdapterPosition returns null for rows
     * it has not laid out.
     */
    private fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    @Test
    fun cardTabRowShowsTheAmountOfAnEntryEditedFromItsDetailSheet() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L })
        store.insertStep(Step().apply { type = 402; content = GsonHelper.instance.toJson(MoneyTag("food", "round_white_baozi_18", 1L, 1L)) })
        store.insertStep(Step().apply {
            // createAt is in seconds and createTime is today's date, so the entry is dated at the
            // moment the test runs.
            dreamId = 9L; type = 401; createAt = System.currentTimeMillis() / 1000
            content = GsonHelper.instance.toJson(StepMoneyContent(type = 0, value = 12.0, tags = ",food", createTime = LocalDate.now().toString()))
        })
        val home = Robolectric.buildActivity(DreamStepsOfMoneyA::class.java,
            Intent(RuntimeEnvironment.getApplication(), DreamStepsOfMoneyA::class.java).putExtra("dreamId", 9L)).setupLoaded().get()
        // Kotlin cannot smart-cast a var that a lambda captures and reassigns, which is why the
        // later reads use carton!!.
        var carton: CartonFragment? = null
        // The fragment is looked up again on each check, so the wait also covers it not being
        // attached yet; it ends once the fragment's items include a row of view type 102, the row
        // this test edits.
        waitFor {
            carton = home.supportFragmentManager.fragments.filterIsInstance<CartonFragment>().firstOrNull()
            carton?.items?.any { it.viewType == 102 } == true
        }
        val list = carton!!.recyclerView.value
        // The row's adapter position is kept, and the final assertion reads the holder at that
        // same position, so the edit must not move the row.
        val at = carton!!.items.indexOfFirst { it.viewType == 102 }
        layout(list)

        // The row's detail sheet opens the editor, where 12 becomes 123.
        (list.findViewHolderForAdapterPosition(at) as StepViewHolder).contentView.performClick()
        idleMain()
        // The detail sheet lives in the carton fragment's child fragment manager, not the
        // activity's; single() fails unless exactly one sheet opened.
        val sheet = carton!!.childFragmentManager.fragments.filterIsInstance<StepDetailFragment2>().single()
        sheet.requireView().findViewById<View>(R.id.edit).performClick()
        idleMain()
        // Robolectric does not launch the editor itself, so it is built from the intent the edit
        // button made the home activity start, carrying whatever extras identify the entry.
        val editor = Robolectric.buildActivity(NewMoneyStepA::class.java, shadowOf(home).nextStartedActivity).setupLoaded().get()
        waitFor { editor.amountText.text.toString() == "12" }
        // With "12" shown, digit button B appends a 3, giving 123; the wait below checks that the
        // carton's items then hold 123.0.
        editor.findViewById<View>(R.id.digitButtonB).performClick()
        editor.findViewById<View>(R.id.newMoneyStepPublish).performClick()
        waitFor { carton!!.items.any { it.viewType == 102 && it.content.value == 123.0 } }
        // Adapter changes reach view holders only on the next layout pass, so the list is laid out
        // again before the holder is read.
        layout(list)

        // The entry is of type 0, and its row shows the amount with a leading minus, so 123.0 is
        // rendered as "-123".
        assertEquals("-123", (list.findViewHolderForAdapterPosition(at) as StepViewHolder).inAmount.text.toString())
    }

    @Test
    fun draggedTagOrderIsKeptWhenTheManagerIsReopened() {
        val store = freshStore()
        // food is inserted before bus and is listed first, which is the order the drag must
        // reverse.
        store.insertStep(Step().apply { type = 402; content = GsonHelper.instance.toJson(MoneyTag("food", "round_white_baozi_18", 2L, 2L)) })
        store.insertStep(Step().apply { type = 402; content = GsonHelper.instance.toJson(MoneyTag("bus", "round_white_baozi_18", 1L, 1L)) })
        val intent = Intent(RuntimeEnvironment.getApplication(), MoneyTagManagerA::class.java)
        val activity = Robolectric.buildActivity(MoneyTagManagerA::class.java, intent).setupLoaded().get()
        val list = activity.recyclerView
        waitFor { list.adapter!!.itemCount == 2 }
        layout(list)
        assertEquals(listOf("food", "bus"), activity.items.map { it.value })

        // A long press on "food" picks it up; it is dragged over "bus", beside it in the grid, and let go.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The touch starts at the centre of food's cell; both the event and the child's left and
        // top are in the list's coordinates.
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        waitFor(Duration.ofSeconds(1)) { true }
        // dx shifts the finger by the distance from food's left edge to 10 px past bus's left
        // edge. For example, with food at left 0 and width 270 and bus at 270, dx is 280, and the
        // finger goes from x 135 to 415, inside bus.
        val dx = list.findViewHolderForAdapterPosition(1)!!.itemView.left + 10 - row.left
        // The move is sent in four equal steps (70, 140, 210 and 280 px in that example), and the
        // main looper runs after each step so the list reacts to every step rather than to one
        // jump.
        for (step in 1..4) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * step / 4f, y, 0))
            idleMain()
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0))
        idleMain()
        // The in-memory order is asserted right after the release, while the stored order is
        // waited for, because the store may catch up later than the list.
        assertEquals(listOf("bus", "food"), activity.items.map { it.value })
        waitFor { store.queryMoneyTags().map { it.getMoneyTag().value } == listOf("bus", "food") }

        // A second manager built from the same intent must show the order read back from the
        // store, not the first manager's list.
        val reopened = Robolectric.buildActivity(MoneyTagManagerA::class.java, intent).setupLoaded().get()
        waitSteady { reopened.items.map { it.value } }
        assertEquals(listOf("bus", "food"), reopened.items.map { it.value })
    }
}
