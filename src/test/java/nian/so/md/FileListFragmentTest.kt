/*
 * Robolectric tests of the file tool page, which ToolsCenterActivity shows when its "tag" extra is
 * "file". They cover browsing into a folder and back, adding files and folders to favourites,
 * refilling the favourites list after its view is rebuilt, and opening a favourite file through a
 * content URI. Each test writes its files under the shadow external storage root before the
 * activity starts. The private helpers lay out the RecyclerView at a fixed size so its rows can be
 * bound and read as a list of titles. waitFor polls until the page's coroutine scope reports
 * loaded and the expected titles appear.
 */
package nian.so.md

import android.content.DialogInterface
import nian.so.idleMain
import nian.so.setupLoaded
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryStepByType
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class FileListFragmentTest {

    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    /**
     * initData refills the list's data on the IO dispatcher: the list is read (and laid out by [row]) only once no load
     * of the page runs.
     */
    private fun waitFor(page: Fragment, done: () -> Boolean) = nian.so.waitFor(Duration.ofMillis(100)) { (page as CoroutineScope).loaded && done() }

    /** A row of this list is as tall as the list: it is brought into view to be read or clicked. */
    private fun RecyclerView.row(position: Int): RecyclerView.ViewHolder? {
        // scrollToPosition only records the target. No frame runs in the test, so the measure and
        // layout passes below are what bind the row.
        scrollToPosition(position)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        // Returns null if the position was not laid out.
        return findViewHolderForAdapterPosition(position)
    }

    private fun RecyclerView.titles(): List<String> = (0 until (adapter?.itemCount ?: 0)).map {
        // A row that cannot be bound gives the string "null", because toString is called on a
        // nullable CharSequence. Such a row never equals a real title.
        row(it)?.itemView?.findViewById<TextView>(R.id.title)?.text.toString()
    }

    @Test
    fun fileToolPageOpensAFolderAddsAFileToFavouritesAndGoesBackUp() {
        freshStore()
        // The storage root is created first so the folders and files below can be written into it.
        val root = Environment.getExternalStorageDirectory().apply { mkdirs() }
        File(root, "notes").mkdirs()
        File(root, "notes/b.md").writeText("# b")
        File(root, "a.md").writeText("# a")

        // This extra makes ToolsCenterActivity put a FileListFragment in R.id.container, as the
        // next assertions check.
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "file")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(page is FileListFragment)
        val list = page!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Folders first, then files, each by name; the app's own folders stand beside ours.
        waitFor(page) { list.titles().containsAll(listOf("notes", "a.md")) }
        val titles = list.titles()
        // The folder must come before the file. The whole title list is the failure message, so a
        // wrong order shows every entry.
        assertTrue(titles.toString(), titles.indexOf("notes") < titles.indexOf("a.md"))

        // Clicking a folder row's parentLayout opens that folder, so the list then shows only
        // b.md.
        list.row(titles.indexOf("notes"))!!.itemView.findViewById<View>(R.id.parentLayout).performClick()
        waitFor(page) { list.titles() == listOf("b.md") }
        assertEquals(listOf("b.md"), list.titles())

        // Inside the folder, the file row's more button carries the favourite label. Clicking it
        // opens an AlertDialog, and its positive button stores the favourite.
        assertEquals("收藏", list.row(0)!!.itemView.findViewById<TextView>(R.id.more).text.toString())
        list.row(0)!!.itemView.findViewById<View>(R.id.more).performClick()
        idleMain()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        // After the positive click, exactly one step of type 709 is stored, and its content is
        // b.md's absolute path.
        assertEquals(listOf(File(root, "notes/b.md").absolutePath),
            NianStore.getInstance().queryStepByType(709).map { it.content })

        // Pressing back inside a folder returns to the parent listing, with the same titles as the
        // first read, instead of finishing the activity.
        activity.onBackPressed()
        waitFor(page) { list.titles() == titles }
        assertEquals(titles, list.titles())
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun aFolderAddedToFavouritesShowsInTheFavouritesListAndOpensInTheFileList() {
        freshStore()
        val root = Environment.getExternalStorageDirectory().apply { mkdirs() }
        File(root, "notes").mkdirs()
        File(root, "notes/b.md").writeText("# b")

        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "file")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as FileListFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The favourites list is a child fragment of the file page, placed in R.id.favList.
        val favPage = page.childFragmentManager.findFragmentById(R.id.favList) as FileFavListFragment
        val favs = favPage.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor(page) { "notes" in list.titles() }

        // The same more-then-positive sequence, applied to a folder row, favourites the folder.
        // The favourites list then shows "notes".
        list.row(list.titles().indexOf("notes"))!!.itemView.findViewById<View>(R.id.more).performClick()
        idleMain()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor(favPage) { favs.titles() == listOf("notes") }
        assertEquals(listOf("notes"), favs.titles())

        // Opening a favourite folder moves the main list into that folder, and page.dirs then ends
        // with it.
        favs.row(0)!!.itemView.findViewById<View>(R.id.parentLayout).performClick()
        waitFor(page) { list.titles() == listOf("b.md") }
        assertEquals(listOf("b.md"), list.titles())
        assertEquals(File(root, "notes"), page.dirs.last())
    }

    @Test
    fun favouritesListFillsTheViewMadeAgainForTheSamePage() {
        freshStore()
        val notes = File(Environment.getExternalStorageDirectory(), "notes").apply { mkdirs() }
        // The favourite is stored before the activity opens, so it is already in the store when
        // the page first loads.
        FileFavStore.addFav(notes)
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "file")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as FileListFragment
        val favPage = page.childFragmentManager.findFragmentById(R.id.favList) as FileFavListFragment
        // Detaching and attaching the fragment destroys its view and builds a new one while the
        // fragment instance stays. The RecyclerView is therefore looked up after the attach.
        page.childFragmentManager.beginTransaction().detach(favPage).commitNow()
        page.childFragmentManager.beginTransaction().attach(favPage).commitNow()
        val favs = favPage.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor(favPage) { favs.titles() == listOf("notes") }
        assertEquals(listOf("notes"), favs.titles())
    }

    @Test
    fun aFavouriteFileOpensWithTheFileAttached() {
        freshStore()
        // This must run before the click below builds a content URI for this test's file.
        forgetFileProviderRoots()
        val file = File(Environment.getExternalStorageDirectory().apply { mkdirs() }, "a.md").apply { writeText("# a") }
        FileFavStore.addFav(file)
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "file")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as FileListFragment
        val favPage = page.childFragmentManager.findFragmentById(R.id.favList) as FileFavListFragment
        val favs = favPage.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor(favPage) { favs.titles() == listOf("a.md") }
        favs.row(0)!!.itemView.findViewById<View>(R.id.parentLayout).performClick()
        // The started intent wraps a second intent under EXTRA_INTENT, and that inner intent
        // carries the file's URI as EXTRA_STREAM.
        val sent = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = sent.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        // The file is exposed through the app's FileProvider authority, not as a raw path, and the
        // URI still ends in the file name.
        assertEquals("sa.nian.so.fileprovider", uri.authority)
        assertEquals("a.md", uri.lastPathSegment)
    }
}

/** FileProvider keeps the folders it read for an authority for the whole run, while each test has folders of its own. */
fun forgetFileProviderRoots() = (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
