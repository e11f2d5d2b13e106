/*
 * Tests the colour page reached through ToolsCenterActivity in its two modes. In the
 * "tagColorMoney" mode, a ColorPickEvent posted on EventBus must be written into the stored money
 * tag. In the "tagColorNormal" mode, tapping a tag row opens ColorPickerDialog as a child
 * fragment, and a hex value typed there must end up in the step tag's content. Each test checks
 * the result by reading the store back, not the screen.
 */
package app.colorpick

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.graphics.Color
import android.os.Looper
import nian.so.event.ColorPickEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.colorpicker.ColorPickerDialog
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.queryStepTags
import nian.so.money.getStepTagShow
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.initMoneyTags
import nian.so.model.queryMoneyTags
import nian.so.money.getMoneyTag
import nian.so.tools.ToolsCenterActivity
import org.greenrobot.eventbus.EventBus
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
class ColorPickFragmentTest {

    @Test
    fun pickedColourIsStoredInTheMoneyTag() {
        // Starts from an empty store and then seeds the default money tags, so the first tag
        // exists to be coloured.
        freshStore()
        initMoneyTags()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "tagColorMoney")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as ColorPickFragment
        // Keeps the first tag's value as a key, because the tag is looked up again after the
        // update by that value and not by its list position.
        val first = NianStore.getInstance().queryMoneyTags()[0].getMoneyTag().value
        // A lambda that queries the store anew on each call, so every check sees the latest saved
        // colour.
        val stored = { NianStore.getInstance().queryMoneyTags().map { it.getMoneyTag() }.first { it.value == first } }
        // The event is posted only after the page has loaded its tags; before that there is no tag
        // for it to update.
        waitFor { page.tagList.isNotEmpty() }

        EventBus.getDefault().post(ColorPickEvent(9, Color.RED, 0))
        // Color.RED is stored as the upper-case string "#FF0000".
        waitFor { stored().color == "#FF0000" }
        val tag = stored()
        assertEquals("#FF0000", tag.color)
    }

    @Test
    fun colourTypedInThePickerDialogIsStoredInTheStepTag() {
        val store = freshStore()
        // A step of type 403 holds one tag as JSON with an empty colour. This is the single row
        // that the normal-tag page lists.
        store.insertStep(Step().apply { type = 403; content = "{\"name\":\"读书\",\"index\":0,\"selected\":false,\"color\":\"\"}"; createAt = 1L })
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "tagColorNormal")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as ColorPickFragment
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for both the load flag and one adapter row, so the view holder asked for below can
        // exist.
        waitFor { page.loaded && list.adapter?.itemCount == 1 }
        // Measuring and laying out the list at 1080x1920 makes it bind row 0. Without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        (list.findViewHolderForAdapterPosition(0) as TagViewHolder).divider.performClick()
        idleMain()

        // The dialog is a child of the page's fragment manager, so it is looked up there, by its
        // tag.
        val picker = page.childFragmentManager.findFragmentByTag("ColorPickerFragment") as ColorPickerDialog
        // The text is typed without a confirm tap. The test expects the lower-case "00ff00" to be
        // saved as "#00FF00" from the typed value alone.
        picker.dialog!!.findViewById<EditText>(R.id.customColorValue).setText("00ff00")
        waitFor { getStepTagShow(store.queryStepTags()[0].content).color == "#00FF00" }
        assertEquals("#00FF00", getStepTagShow(store.queryStepTags()[0].content).color)
    }
}
