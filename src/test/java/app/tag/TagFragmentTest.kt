package app.tag

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryStepTags
import nian.so.money.getStepTagShow
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TagFragmentTest {

    @Test
    fun addedTagIsStoredAndShownOnce() {
        val store = freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "stepTags")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as TagFragment
        val view = page.requireView()
        val list = view.findViewById<RecyclerView>(R.id.recyclerView)

        fun add(name: String) {
            view.findViewById<EditText>(R.id.tag_name).setText(name)
            view.findViewById<View>(R.id.btn_submit).performClick()
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (page.tags.any { it.name == name } && list.adapter?.itemCount == store.queryStepTags().size) break
                Thread.sleep(20)
            }
        }
        add("read")
        // The same name again is refused.
        add("read")

        val tags = store.queryStepTags()
        assertEquals(listOf("read"), tags.map { it.content.getStepTagShow().name })
        assertEquals(1, list.adapter?.itemCount)
    }
}
