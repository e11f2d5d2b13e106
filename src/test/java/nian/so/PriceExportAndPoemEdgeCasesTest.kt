/*
 * Checks three edge cases. The first is a price search whose count is a lone ".". The second is
 * exporting a dream whose name holds a slash. The third is a poem found while the poem tabs sit on
 * the back stack. open() builds the tools activity with the given tag, and the tag selects the
 * page under test. Results are read from the latest toast, from the file names in the save
 * directory and from the views restored after a back-stack pop.
 */
package nian.so

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import app.dream.ui.ExportDreamAction
import app.fenronor.ui.FenronorTabsFragment
import app.fenronor.ui.FenronorViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import nian.so.event.NianLongEvent
import nian.so.helper.getSaveDir
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryDreamByTitle
import nian.so.tools.ToolsCenterActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PriceExportAndPoemEdgeCasesTest {

    private fun open(tag: String): ToolsCenterActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", tag)
        return Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
    }

    @Test
    fun priceSearchFromALoneDecimalPointTellsOfIt() {
        freshStore()
        val activity = open("buy100")
        // One item with a price of 12.5 is added through the left button. The search is pressed
        // only once the list holds that row.
        activity.findViewById<TextInputLayout>(R.id.price_name_layout).editText!!.setText("书")
        activity.findViewById<TextInputLayout>(R.id.price_price_layout).editText!!.setText("12.5")
        activity.findViewById<View>(R.id.price_left_button).performClick()
        waitFor(Duration.ofMillis(50)) { activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.price_recycler).adapter?.itemCount == 1 }
        // A count that is only a decimal point is expected to end in the toast below instead of a
        // search.
        activity.findViewById<TextInputLayout>(R.id.price_count_layout).editText!!.setText(".")
        activity.findViewById<View>(R.id.price_right_button).performClick()
        assertEquals("小数点有问题", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun exportOfADreamWithASlashInItsNameWritesItsFile() {
        freshStore()
        // The save directory is created before the export, which writes its file into it.
        File(getSaveDir()).mkdirs()
        NianStore.getInstance().insertDream(Dream().apply { name = "读书/笔记" })
        // run() is called inside runBlocking, so the test goes on only after the export has
        // returned.
        runBlocking { ExportDreamAction(NianStore.getInstance().queryDreamByTitle("读书/笔记")!!).run() }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("导出成功"))
        // The slash in the name becomes an underscore in the file name, so a name of the form x/y
        // gives a file ending in _x_y.md.
        assertTrue(File(getSaveDir()).list()!!.any { it.endsWith("_读书_笔记.md") })
    }

    @Test
    fun poemPagesOnTheBackStackLetAFoundPoemGo() {
        freshStore()
        // Any poem data file left in the save directory is deleted before the page opens.
        File(getSaveDir(), "shi300.json").delete()
        val activity = open("fenronor")
        val viewModel = ViewModelProvider(activity)[FenronorViewModel::class.java]
        // Waits until the view model has a selected poem, whose id is posted below.
        waitFor(Duration.ofMillis(50)) { viewModel.selectedLive.value != null }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is FenronorTabsFragment)
        // Replacing the container with a blank fragment on the back stack leaves the tabs fragment
        // on the stack without its view.
        activity.supportFragmentManager.beginTransaction().replace(R.id.container, Fragment()).addToBackStack(null).commit()
        idleMain()
        EventBus.getDefault().post(NianLongEvent(105, viewModel.selectedLive.value!!.id))
        // Runs the main looper's tasks that fall due within one second, so work started by the
        // event ends before the pop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.supportFragmentManager.popBackStack()
        idleMain()
        // After the pop, the tabs page must be shown again with its tab layout.
        assertTrue(activity.findViewById<View>(R.id.tabLayout) != null)
    }
}
