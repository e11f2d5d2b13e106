package app.dream.ui2

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import nian.so.R
import nian.so.event.TagListEvent
import nian.so.tools.ToolsCenterActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ToolPagesTest {

    private fun open(tag: String): ToolsCenterActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", tag)
        return Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setup().get()
    }

    /** The pages load on Dispatchers.IO and finish on the main looper. */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun bulkTagsPageShowsTheTagsChosenInTheTagList() {
        val activity = open("tagsChange")
        EventBus.getDefault().post(TagListEvent(arrayListOf("读书", "跑步")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("读书", activity.findViewById<TextView>(R.id.tag1).text.toString())
        assertEquals("跑步", activity.findViewById<TextView>(R.id.tag2).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tag3).visibility)
    }

    @Test
    fun priceListAddsTheTypedPrice() {
        val activity = open("buy100")
        waitFor { activity.findViewById<View>(R.id.price_left_button) != null }
        activity.findViewById<TextInputLayout>(R.id.price_name_layout).editText!!.setText("书")
        activity.findViewById<TextInputLayout>(R.id.price_price_layout).editText!!.setText("12.5")
        activity.findViewById<View>(R.id.price_left_button).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.price_recycler)
        waitFor { list.adapter?.itemCount == 1 }
        assertEquals(1, list.adapter?.itemCount)
    }
}
