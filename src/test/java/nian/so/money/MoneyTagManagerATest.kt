/*
 * Checks the money tag manager under Robolectric. One test adds a tag through the TagEditFragment
 * dialog, then checks it is stored as a tag step, listed in the manager and offered on the
 * NewMoneyStepA entry screen that opened the manager. The other renames a tag through a
 * CustomTagDialog and checks that it is listed under its new name. Each test starts from
 * freshStore(), and activities started by intent are built by hand from the intent Robolectric
 * recorded.
 */
package nian.so.money

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.money.ui.TagEditFragment
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.insertDream
import nian.so.helper.GsonHelper
import nian.so.model.queryMoneyTags
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import nian.so.waitFor
import nian.so.waitSteady

@RunWith(RobolectricTestRunner::class)
class MoneyTagManagerATest {

    /**
     * Lays the list out at a fixed 1080 by 1920 only after waitSteady on its item count, because
     * RecyclerView creates view holders only during layout and rows added later would have none.
     */
    private fun layout(list: RecyclerView) {
        waitSteady { list.adapter?.itemCount }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    @Test
    fun aTagAddedInTheManagerIsStoredListedAndOfferedOnTheEntry() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val entry = Robolectric.buildActivity(NewMoneyStepA::class.java,
            Intent(RuntimeEnvironment.getApplication(), NewMoneyStepA::class.java).putExtra("dreamId", 1L).putExtra("type", 0)).setupLoaded().get()
        // The manager is opened from the entry's menu. The recorded intent is checked to target
        // MoneyTagManagerA before it is built, since Robolectric does not start activities itself.
        shadowOf(entry).clickMenuItem(R.id.menu_money_manager)
        val intent = shadowOf(entry).nextStartedActivity
        assertEquals(MoneyTagManagerA::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(MoneyTagManagerA::class.java, intent).setupLoaded().get()
        idleMain()
        shadowOf(activity).clickMenuItem(R.id.action_add)
        idleMain()
        // The add action shows TagEditFragment in the activity's fragment manager; first() fails
        // if none is there.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<TagEditFragment>().first()
        layout(dialog.recyclerView)
        dialog.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        dialog.requireView().findViewById<EditText>(R.id.inputContent).setText("food")
        dialog.submit.performClick()
        waitFor { activity.recyclerView.adapter!!.itemCount == 1 }

        // The store is checked as well as the list: queryMoneyTags returns the tag steps, and
        // getMoneyTag() reads each step's MoneyTag back.
        assertEquals(listOf("food"), NianStore.getInstance().queryMoneyTags().map { it.getMoneyTag().value })
        assertEquals(1, activity.recyclerView.adapter!!.itemCount)

        // Back on the entry page, the new tag is offered among its tags.
        activity.onBackPressed()
        val entryTags = entry.findViewById<RecyclerView>(R.id.newMoneyTagRecycler)
        waitFor { entryTags.adapter!!.itemCount == 1 }
        assertEquals(listOf("food"), entry.tagList.map { it.value })
    }

    @Test
    fun aTagInUseRenamedFromTheManagerIsListedUnderItsNewName() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        // Two tags and one type-401 entry whose tags string is "food", with no leading comma, so
        // food is in use and bus is not.
        store.insertStep(Step().apply { type = 402; content = GsonHelper.instance.toJson(MoneyTag("food", "round_white_baozi_18", 1L, 1L)) })
        store.insertStep(Step().apply { type = 402; content = GsonHelper.instance.toJson(MoneyTag("bus", "round_white_baozi_18", 2L, 2L)) })
        store.insertDream(nian.so.model.Dream().apply { name = "wallet"; id = 1L })
        store.insertStep(Step().apply { dreamId = 1L; type = 401; createAt = 1L; content = GsonHelper.instance.toJson(StepMoneyContent(type = 0, value = 3.0, tags = "food", createTime = "2024-05-01")) })

        val activity = Robolectric.buildActivity(MoneyTagManagerA::class.java,
            Intent(RuntimeEnvironment.getApplication(), MoneyTagManagerA::class.java)).setupLoaded().get()
        waitFor { activity.recyclerView.adapter!!.itemCount == 2 }
        layout(activity.recyclerView)
        // "food" is used by an entry, so a tap opens the dialog that renames it.
        val food = activity.items.indexOfFirst { it.value == "food" }
        (activity.recyclerView.findViewHolderForAdapterPosition(food) as app.money.ui.IconItemViewHolder).container.performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is CustomTagDialog } }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<CustomTagDialog>().first()
        val icons = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        layout(icons)
        icons.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        dialog.requireView().findViewById<EditText>(R.id.name).setText("meal")
        dialog.requireView().findViewById<View>(R.id.submit).performClick()
        waitFor { activity.items.any { it.value == "meal" } }

        // sorted() keeps the check independent of where the renamed tag lands, while still
        // requiring that no row named food remains.
        assertEquals(listOf("bus", "meal"), activity.items.map { it.value }.sorted())
    }
}
