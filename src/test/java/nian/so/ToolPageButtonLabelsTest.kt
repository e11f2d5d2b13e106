/*
 * Checks the visible text of buttons on several tool pages and on the game list. page resets the
 * store, starts ToolsCenterActivity with a tag, waits until the container fragment has a view, and
 * returns that fragment. label reads a TextView's text by id from that view. The expected strings
 * are compared exactly as written, so any change to one of these labels fails its test.
 */
package nian.so

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import nian.so.game.GameCenterActivity
import nian.so.model.freshStore
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sa.nian.so.R

/** Controls that showed nothing now read what they do. */
@RunWith(RobolectricTestRunner::class)
class ToolPageButtonLabelsTest {

    private fun page(tag: String): Fragment {
        // Called only so that each page starts from an empty store; the return value is not used.
        freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", tag)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.container)?.view != null }
        return activity.supportFragmentManager.findFragmentById(R.id.container)!!
    }

    /**
     * requireView throws if the fragment has no view, and the id must name a TextView.
     */
    private fun Fragment.label(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun readAloudButtonsSayStartAndStop() {
        val tts = page("tts")
        // Both labels are compared as one Pair, so a failure shows them together.
        assertEquals("朗读" to "停止", tts.label(R.id.tvload) to tts.label(R.id.tobtsstop))
    }

    @Test
    fun tagUseArrowsStepByYear() {
        val stats = page("stepTagUse")
        assertEquals("上一年" to "下一年", stats.label(R.id.btn_last) to stats.label(R.id.btn_next))
    }

    @Test
    fun sortPagesSaveButtonsReadSave() {
        assertEquals("保存", page("todoSort").label(R.id.btn_sort_save))
        // The membership sort page's save button has the id fab.
        assertEquals("保存", page("membershipSort").label(R.id.fab))
    }

    @Test
    fun progressSearchButtonReadsSearch() {
        assertEquals("搜索", page("progressSearch").label(R.id.search))
    }

    @Test
    fun gameRowsOfferStartAndHistory() {
        val activity = Robolectric.buildActivity(GameCenterActivity::class.java).setupLoaded().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring and laying out the list by hand makes it create its rows, without which
        // getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        assertEquals("开始", row.findViewById<TextView>(R.id.join).text.toString())
        assertEquals("历史记录", row.findViewById<TextView>(R.id.history).text.toString())
    }
}
