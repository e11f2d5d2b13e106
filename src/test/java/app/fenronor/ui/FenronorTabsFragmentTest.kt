/*
 * Tests the poem page that ToolsCenterActivity opens for tag fenronor. With no shi300.json in the
 * save directory, the random tab must show one of five known titles with a subtitle starting with
 * the dynasty. With a two-poem file written there, the author tab must list both poems and the
 * search tab must find one by a verse fragment. Tapping that search result must bring the pager
 * back to the first tab showing the found poem.
 */
package app.fenronor.ui

import android.content.Intent
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FenronorTabsFragmentTest {

    @Test
    fun randomTabShowsAPoemOfTheShippedCollection() {
        freshStore()
        // Deleting any earlier file makes the page use its bundled collection, whose titles are
        // the five listed below.
        File(getSaveDir(), "shi300.json").delete()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "fenronor")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        // The title stays empty until a poem is bound, so non-empty text marks the end of loading.
        // The safe calls allow for a view that does not exist yet.
        waitFor { activity.findViewById<TextView>(R.id.fenronor_title)?.text?.isNotEmpty() == true }
        val title = activity.findViewById<TextView>(R.id.fenronor_title).text.toString()
        assertEquals(true, title in listOf("静夜思", "春晓", "登鹳雀楼", "相思", "江雪"))
        assertEquals(true, activity.findViewById<TextView>(R.id.fenronor_subtitle).text.startsWith("唐 "))
        assertEquals("换一首", activity.findViewById<TextView>(R.id.fenronor_cut).text.toString())
    }

    @Test
    fun authorTabListsThePoemsAndAFoundPoemOpensOnTheFirstTab() {
        freshStore()
        // mkdirs runs first because writeText fails when the parent directory is missing.
        File(getSaveDir()).mkdirs()
        // Each poem object carries title, author, paragraphs, dynasty and notes; the two here
        // differ in title, author and verse.
        File(getSaveDir(), "shi300.json").writeText(
            """[{"title":"静夜思","author":"李白","paragraphs":["床前明月光"],"dynasty":"唐","notes":[]},""" +
                """{"title":"春晓","author":"孟浩然","paragraphs":["春眠不觉晓"],"dynasty":"唐","notes":[]}]"""
        )
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "fenronor")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val tabs = activity.supportFragmentManager.findFragmentById(R.id.container) as FenronorTabsFragment
        val tabLayout = activity.findViewById<TabLayout>(R.id.tabLayout)
        val pages = { tabs.childFragmentManager.fragments }
        // This local helper shadows the imported waitFor and passes a 50 ms duration instead.
        fun waitFor(done: () -> Boolean) = nian.so.waitFor(Duration.ofMillis(50), done)
        waitFor { activity.findViewById<TextView>(R.id.fenronor_title)?.text?.isNotEmpty() == true }
        // The author fragment is looked up only after its tab is selected, and single() fails if
        // there is not exactly one.
        tabLayout.getTabAt(1)!!.select()
        val author = pages().filterIsInstance<FenronorAuthorFragment>().single()
        val authorList = author.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { authorList.adapter?.itemCount == 2 }
        assertEquals(2, authorList.adapter?.itemCount)

        tabLayout.getTabAt(2)!!.select()
        val search = pages().filterIsInstance<FenronorSearchFragment>().single()
        // The search text occurs only in the second poem's paragraph, so exactly one result, the
        // second poem, is expected.
        search.searchBox.setText("春眠")
        val found = search.recyclerView.adapter as FenronorSearchAdapter
        waitFor { found.itemCount == 1 }
        assertEquals(listOf("春晓"), found.items.map { it.title })
        // The list is measured and laid out by hand so that the holder for position 0 exists
        // before its card is clicked.
        search.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        search.recyclerView.layout(0, 0, 1080, 1920)
        (search.recyclerView.findViewHolderForAdapterPosition(0) as FenronorViewHolder2).cardView.performClick()
        // The tap on the card moves the ViewPager2 to item 0, and the title there must become the
        // found poem.
        waitFor { activity.findViewById<ViewPager2>(R.id.pager).currentItem == 0 }
        assertEquals(0, activity.findViewById<ViewPager2>(R.id.pager).currentItem)
        assertEquals("春晓", activity.findViewById<TextView>(R.id.fenronor_title).text.toString())
    }
}
