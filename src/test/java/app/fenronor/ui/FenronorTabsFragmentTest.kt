package app.fenronor.ui

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import nian.so.R
import nian.so.helper.getSaveDir
import nian.so.model.freshStore
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FenronorTabsFragmentTest {

    @Test
    fun randomTabShowsAPoemOfTheCollection() {
        freshStore()
        File(getSaveDir()).mkdirs()
        File(getSaveDir(), "shi300.json").writeText(
            """[{"id":0,"title":"静夜思","author":"李白","paragraphs":["床前明月光","疑是地上霜"],"dynasty":"唐","notes":[]}]"""
        )
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "fenronor")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setup().get()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.findViewById<TextView>(R.id.fenronor_title)?.text?.isNotEmpty() == true) break
            Thread.sleep(10)
        }
        assertEquals("静夜思", activity.findViewById<TextView>(R.id.fenronor_title).text.toString())
        assertEquals("唐 李白", activity.findViewById<TextView>(R.id.fenronor_subtitle).text.toString())
    }
}
