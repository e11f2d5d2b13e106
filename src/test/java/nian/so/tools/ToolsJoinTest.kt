/*
 * Starts tool pages the way a user reaches them and checks that each shows its data or opens the
 * right next page. The pages covered are bulk tags, an introspect entry edited from its menu, the
 * colour library, the dashboard's use-time and palette links, and the Chrome bookmark list. The
 * tools helper opens ToolsCenterActivity with a tag and a dreamId, which defaults to -1. Started
 * intents are fed back into start, so the test checks the page they actually produce. Loads that
 * finish after setup are awaited with waitFor before asserting.
 */
package nian.so.tools

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.colorpick.ColorLibraryFragment
import app.dashboard.IntrospectFragment
import app.dashboard.IntrospectViewHolder
import nian.so.R
import nian.so.helper.getSaveDir
import nian.so.helper.toBelmeTra
import nian.so.introspect.IntrospectDreamHomeActivity
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.setting.DashboardFragment
import nian.so.setupLoaded
import nian.so.view.BaseDefaultActivity
import nian.so.view.PhotoFX
import nian.so.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Tool pages found unjoined or showing stale data, each driven from where the user starts it. */
@RunWith(RobolectricTestRunner::class)
class ToolsJoinTest {

    private fun start(intent: Intent) = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()

    /**
     * A dreamId of -1 is used for pages opened without a particular dream.
     */
    private fun tools(tag: String, dreamId: Long = -1) = start(
        Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", tag).putExtra("dreamId", dreamId)
    )

    @Test
    fun bulkTagsPageOpensTheTagListBeforeAnyTagIsChosen() {
        freshStore()
        val activity = tools("tagsChange", 1L)
        val first = activity.findViewById<TextView>(R.id.tag1)
        // With no tag chosen, the first tag slot shows this prompt. Clicking it must start the
        // stepTags page with canEdit true.
        assertEquals("选择标签", first.text.toString())
        first.performClick()
        val next = shadowOf(activity).nextStartedActivity
        // Compares both extras as one pair, so a failure shows the two values together.
        assertEquals("stepTags" to true, next.getStringExtra("tag") to next.getBooleanExtra("canEdit", false))
    }

    @Test
    fun editedIntrospectEntryShowsItsNewText() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "mind"; tags = "introspect"; sExt2 = "" })
        val dream = store.queryDreamByTitle("mind")!!
        store.insertStep(Step().apply {
            dreamId = dream.id; type = 406; content = "calm day"
            // createAt is the current time in seconds (milliseconds divided by 1000), and updateAt
            // equals it.
            createAt = System.currentTimeMillis() / 1000; updateAt = createAt
        })
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        // toBelmeTra starts the dream's screen from host, and that started intent builds
        // IntrospectDreamHomeActivity.
        dream.toBelmeTra(host)
        val activity = Robolectric.buildActivity(IntrospectDreamHomeActivity::class.java, shadowOf(host).nextStartedActivity)
            .setupLoaded().get()
        var page: IntrospectFragment? = null
        // Re-finds the fragment on each call and stores it in page for the menu lookups below. It
        // then measures and lays the list out at 1080 by 1920 so the RecyclerView binds row 0,
        // since without a layout pass it holds no view holders.
        val row = {
            page = activity.supportFragmentManager.fragments.filterIsInstance<IntrospectFragment>().firstOrNull()
            page?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.run {
                measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                layout(0, 0, 1080, 1920)
                findViewHolderForAdapterPosition(0) as IntrospectViewHolder?
            }
        }
        waitFor(Duration.ofMillis(100)) { row() != null }
        // Clicking the colour bar opens a child fragment tagged menu. Its et_content is edited,
        // and the row is expected to show the new text with no submit click.
        row()!!.colorBar.performClick()
        waitFor(Duration.ofMillis(100)) { page!!.childFragmentManager.findFragmentByTag("menu")?.view != null }
        page!!.childFragmentManager.findFragmentByTag("menu")!!.requireView().findViewById<EditText>(R.id.et_content).setText("calmer day")
        waitFor(Duration.ofMillis(100)) { row()?.contentView?.text.toString() == "calmer day" }
        assertEquals("calmer day", row()!!.contentView.text.toString())
    }

    @Test
    fun colourLibraryListsTheShippedColours() {
        freshStore()
        // Removes any colors.json in the save dir, so a file left by an earlier test cannot change
        // the listed colours.
        File(getSaveDir(), "colors.json").delete()
        val tabs = tools("chinaColor").supportFragmentManager.findFragmentById(R.id.container)!!
        val library = { tabs.childFragmentManager.fragments.filterIsInstance<ColorLibraryFragment>().firstOrNull() }
        waitFor { library()?.filteredColors?.isNotEmpty() == true }
        // The first colour must carry this name, and the adapter must hold exactly as many rows as
        // there are filtered colours.
        assertEquals("朱红", library()!!.filteredColors.firstOrNull()?.name)
        assertEquals(library()!!.filteredColors.size, library()!!.requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
    }

    @Test
    fun paletteAndUseTimeOpenTheirPages() {
        freshStore()
        val host = tools("")
        // An empty tag opens ToolsCenterActivity with no page chosen. DashboardFragment is then
        // added by hand to reach its useTime link.
        host.supportFragmentManager.beginTransaction().add(R.id.container, DashboardFragment()).commitNow()
        host.findViewById<View>(R.id.useTime).performClick()
        assertTrue(start(shadowOf(host).nextStartedActivity).supportFragmentManager.findFragmentById(R.id.container) is UseTimeFragment)

        // PhotoFX replaces the dashboard. Its colorClick must open the palette page with the
        // photo's uri string as the path argument.
        val photo = PhotoFX.newInstance(Uri.parse("file:///x/a.png"), "a.png", 0, -1)
        host.supportFragmentManager.beginTransaction().replace(R.id.container, photo).commitNow()
        host.findViewById<View>(R.id.colorClick).performClick()
        val palette = start(shadowOf(host).nextStartedActivity).supportFragmentManager.findFragmentById(R.id.container)
        assertEquals("file:///x/a.png", (palette as ColorPaletteFragment).requireArguments().getString("path"))
    }

    @Test
    fun chromeBookmarkTitlesShowTheExportsEntitiesAsCharacters() {
        // The bookmark file holds one folder and one link, both using HTML entities. The list must
        // show two rows with decoded text, and the folder's title is wrapped in brackets.
        File(Environment.getExternalStorageDirectory(), "nian").apply { mkdirs() }.resolve("chrome.html")
            .writeText("<H1><DL><p><DT><H3 ADD_DATE=\"1\">Tom &amp; Jerry</H3><DT><A HREF=\"http://a.b/?x=1&y=2\">a &lt; b</A></DL><p></H1>")
        val host = Robolectric.buildActivity(BaseDefaultActivity::class.java).setupLoaded().get()
        val page = ChromeBookmarkFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount == 2 }
        // Each row is created and bound by hand with createViewHolder and bindViewHolder, so the
        // titles can be read without a layout pass.
        val titles = (0 until 2).map { i ->
            list.adapter!!.createViewHolder(list, 0).also { list.adapter!!.bindViewHolder(it, i) }.itemView.findViewById<TextView>(R.id.title).text.toString()
        }
        assertEquals(listOf("[Tom & Jerry]", "a < b"), titles)
    }
}
