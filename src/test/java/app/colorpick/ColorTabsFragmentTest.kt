/*
 * Tests the colour-library page ("chinaColor"), which reads its colours from colors.json in the
 * save directory. The test writes that file with two entries, checks that both are listed, and
 * then types a name into the input field to leave one.
 */
package app.colorpick

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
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
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class ColorTabsFragmentTest {

    @Test
    fun colourLibraryListsTheColoursAndFiltersByName() {
        freshStore()
        // The directory must exist before the file can be written.
        File(getSaveDir()).mkdirs()
        // The page lists what this file holds: two entries, each with a name and a hex value.
        File(getSaveDir(), "colors.json").writeText(
            """[{"id":0,"name":"胭脂红","hex":"#F03752","color":0},{"id":0,"name":"天青","hex":"#5E7987","color":0}]"""
        )
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "chinaColor")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        // A lambda that looks up the list view on each call, since it may not exist until the page
        // has loaded.
        val list = { activity.findViewById<RecyclerView>(R.id.recyclerview) }
        waitFor { list()?.adapter?.itemCount == 2 }
        assertEquals(2, list().adapter!!.itemCount)

        // Typing a whole entry name leaves only that entry. The count is read right after the main
        // looper runs, with no further wait.
        activity.findViewById<EditText>(R.id.input).setText("天青")
        idleMain()
        assertEquals(1, list().adapter!!.itemCount)
    }
}
