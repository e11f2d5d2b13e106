/*
 * Drives the link dream screen. Each test seeds a fresh store with a dream tagged link and opens
 * LinkDreamActivity from the intent toBelmeTra starts. It then acts on the LinkFragment list, the
 * per-link dialog tagged "menu", the options menu or the clipboard offer. Links are stored as type
 * 408 steps whose content is a StepLinkItem serialized by GsonHelper, so checks parse that JSON
 * back to read the title and URL. openWithOneLink and openMenu build the shared starting state,
 * and every wait here goes through the local waitFor.
 */
package nian.so.link

import android.app.Activity
import nian.so.setupLoaded
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.link.sort.LinkEditFragment
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.helper.toBelmeTra
import nian.so.model.Dream
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepByDreamId
import nian.so.model.insertStep
import nian.so.model.Step
import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.link.sort.LinkFragment
import app.link.sort.LinkSortFragment
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LinkDreamActivityTest {

    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    /**
     * Shadows the top-level helper by name, so every wait in this class passes
     * Duration.ofMillis(100).
     */
    private fun waitFor(done: () -> Boolean) = nian.so.waitFor(Duration.ofMillis(100), done)

    @Test
    fun linkOfferedFromTheClipboardIsStoredOnSend() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "links"; tags = "link"; sExt2 = "" })
        val dream = store.queryDreamByTitle("links")!!
        val app = RuntimeEnvironment.getApplication()
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("", "read https://a.example/x"))
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        dream.toBelmeTra(host)
        val intent = shadowOf(host).nextStartedActivity

        val activity = Robolectric.buildActivity(LinkDreamActivity::class.java, intent).setupLoaded().get()
        var offer: LinkEditFragment? = null
        waitFor {
            // The offer is found on the activity's fragment manager by its tag and cast to
            // LinkEditFragment.
            offer = activity.supportFragmentManager.findFragmentByTag("LinkClipboardBottomMenuFragment") as LinkEditFragment?
            offer?.view != null
        }
        val view = offer!!.requireView()
        assertEquals("https://a.example/x", view.findViewById<EditText>(R.id.link_url).text.toString())
        view.findViewById<EditText>(R.id.link_title).setText("article")
        // Sending stores one type 408 step whose JSON holds the typed title as content and the
        // clipboard URL as url.
        view.findViewById<View>(R.id.send_link).performClick()
        waitFor { store.queryStepByDreamId(dream.id).isNotEmpty() }

        val steps = store.queryStepByDreamId(dream.id)
        assertEquals(listOf(408), steps.map { it.type })
        val item = GsonHelper.getInstance().fromJson(steps[0].content, StepLinkItem::class.java)
        assertEquals("article" to "https://a.example/x", item.content to item.url)
    }

    /** A link dream holding one link, opened as the dream list opens it; returns the activity and the link's page. */
    private fun openWithOneLink(): Triple<LinkDreamActivity, LinkFragment, Long> {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "links"; tags = "link"; sExt2 = "" })
        val dream = store.queryDreamByTitle("links")!!
        store.insertStep(Step().apply {
            // createAt is a fixed epoch-seconds value and updateAt copies it; the content is a
            // serialized StepLinkItem titled "article".
            dreamId = dream.id; type = 408; createAt = 1700000000L; updateAt = createAt
            content = GsonHelper.getInstance().toJson(StepLinkItem("article", "https://a.example/x"))
        })
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        dream.toBelmeTra(host)
        val activity = Robolectric.buildActivity(LinkDreamActivity::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
        var page: LinkFragment? = null
        waitFor {
            page = activity.supportFragmentManager.fragments.filterIsInstance<LinkFragment>().firstOrNull()
            // The helper returns only after the first row is laid out, so callers can click into
            // it right away.
            page?.view?.findViewById<RecyclerView>(R.id.rv)?.rowAt(0) != null
        }
        return Triple(activity, page!!, dream.id)
    }

    private fun openMenu(page: LinkFragment): DialogFragment {
        // Clicking the row's content_area opens the menu dialog in the page's child fragment
        // manager.
        page.requireView().findViewById<RecyclerView>(R.id.rv).rowAt(0)!!
            .itemView.findViewById<View>(R.id.content_area).performClick()
        var menu: DialogFragment? = null
        waitFor {
            menu = page.childFragmentManager.findFragmentByTag("menu") as DialogFragment?
            menu?.view?.findViewById<EditText>(R.id.et_link)?.text?.isNotEmpty() == true
        }
        return menu!!
    }

    @Test
    fun linkMenuEditsAndCopiesTheLink() {
        val (_, page, dreamId) = openWithOneLink()
        val store = nian.so.model.NianStore.getInstance()
        // The row's more control shows a fixed label, checked before the menu is used.
        assertEquals("更多", page.requireView().findViewById<RecyclerView>(R.id.rv).rowAt(0)!!
            .itemView.findViewById<android.widget.TextView>(R.id.more).text.toString())
        val menu = openMenu(page)
        assertEquals(listOf("保存", "复制链接"), listOf(R.id.view_to_memo, R.id.view_copy)
            .map { menu.requireView().findViewById<android.widget.TextView>(it).text.toString() })
        menu.requireView().findViewById<EditText>(R.id.et_content).setText("renamed")
        // view_to_memo saves the edited title. content re-parses the first step's JSON on each
        // call, so the wait sees the stored value.
        menu.requireView().findViewById<View>(R.id.view_to_memo).performClick()
        val content = { GsonHelper.getInstance().fromJson(store.queryStepByDreamId(dreamId)[0].content, StepLinkItem::class.java).content }
        waitFor { content() == "renamed" }
        assertEquals("renamed", content())

        // The menu is opened again through openMenu before copying. view_copy puts the link's URL
        // on the clipboard, read back as the first clip item.
        openMenu(page).requireView().findViewById<View>(R.id.view_copy).performClick()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://a.example/x", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun sortButtonOpensTheSortPageWithThisDreamsLinks() {
        val (activity, page, dreamId) = openWithOneLink()
        assertEquals("排序", page.requireView().findViewById<android.widget.TextView>(R.id.ivTool).text.toString())
        // ivTool starts ToolsCenterActivity, whose container holds a LinkSortFragment; its
        // linkItems must list this dream's one link with its title.
        page.requireView().findViewById<View>(R.id.ivTool).performClick()
        val tools = Robolectric.buildActivity(ToolsCenterActivity::class.java, shadowOf(activity).nextStartedActivity).setupLoaded().get()
        val sort = tools.supportFragmentManager.findFragmentById(R.id.container) as LinkSortFragment
        waitFor { sort.linkItems.isNotEmpty() }
        assertEquals(listOf(dreamId to "article"), sort.linkItems.map { it.step.dreamId to it.content.content })
    }

    @Test
    fun linkTypedOnThePageIsStoredAndTheFieldsAreCleared() {
        val (_, page, dreamId) = openWithOneLink()
        val view = page.requireView()
        // etContent takes the title and et_record the URL. After save the wait needs two stored
        // steps and et_record emptied, and then both fields are checked empty.
        view.findViewById<EditText>(R.id.etContent).setText("second")
        view.findViewById<EditText>(R.id.et_record).setText("https://b.example/y")
        view.findViewById<View>(R.id.save).performClick()
        val store = nian.so.model.NianStore.getInstance()
        waitFor { store.queryStepByDreamId(dreamId).size == 2 && view.findViewById<EditText>(R.id.et_record).text.isEmpty() }
        assertEquals(2, store.queryStepByDreamId(dreamId).size)
        assertEquals("" to "", view.findViewById<EditText>(R.id.etContent).text.toString() to view.findViewById<EditText>(R.id.et_record).text.toString())
    }

    @Test
    fun linkOpensFromItsButtonAndIsDeletedFromItsMenu() {
        val (activity, page, dreamId) = openWithOneLink()
        page.requireView().findViewById<RecyclerView>(R.id.rv).rowAt(0)!!
            .itemView.findViewById<View>(R.id.more).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://a.example/x", opened.action to opened.dataString)

        // Deleting from the menu must leave no steps for this dream.
        openMenu(page).requireView().findViewById<View>(R.id.view_delete).performClick()
        waitFor { nian.so.model.NianStore.getInstance().queryStepByDreamId(dreamId).isEmpty() }
        assertEquals(0, nian.so.model.NianStore.getInstance().queryStepByDreamId(dreamId).size)
    }

    @Test
    fun dreamMenuOffersTheDreamsEditorAndTheLinkSort() {
        val (activity, _, dreamId) = openWithOneLink()
        val menu = shadowOf(activity).optionsMenu

        assertEquals("编辑记本", menu.findItem(R.id.new_record_tool_binding)?.title?.toString())
        // new_record_tool_binding starts NewIntrospectDreamActivity with this dream's id and tag
        // "link", the same editor used for introspect dreams.
        menu.performIdentifierAction(R.id.new_record_tool_binding, 0)
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(
            Triple(nian.so.introspect.NewIntrospectDreamActivity::class.java.name, dreamId, "link"),
            Triple(editor.component!!.className, editor.getLongExtra("dreamId", -1L), editor.getStringExtra("tag"))
        )
        assertEquals("排序", menu.findItem(R.id.intelligence)?.title?.toString())
        // The intelligence item starts an intent carrying tag "linkSort" and the dream id.
        menu.performIdentifierAction(R.id.intelligence, 0)
        val sort = shadowOf(activity).nextStartedActivity
        assertEquals("linkSort" to dreamId, sort.getStringExtra("tag") to sort.getLongExtra("dreamId", -1L))
    }
}

/** Lays the list out at a phone's size (a page inside a pager may not be laid out yet) and gives the row at [position]. */
private fun RecyclerView.rowAt(position: Int): RecyclerView.ViewHolder? {
    // The list is measured exactly to 1080 by 1920 px and laid out at the origin, so
    // findViewHolderForAdapterPosition sees bound children; a position below that height returns
    // null.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(position)
}
