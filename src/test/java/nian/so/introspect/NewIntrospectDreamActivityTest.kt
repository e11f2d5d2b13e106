/*
 * Covers creating and editing tool dreams through NewIntrospectDreamActivity. The new-dream dialog
 * or toNewToolDream starts it, and the test captures that intent, builds the activity from it,
 * fills in the title and presses save_link. The saved dream is read back from the store by name
 * and tags; for edits it is read by its fixed id 4, together with the colour kept in the DreamMenu
 * JSON in sExt2. The activity finishing marks the end of a save. One test also checks which index
 * each colour control hands to the colour picker.
 */
package nian.so.introspect

import android.os.Looper
import nian.so.idleMain
import nian.so.setupLoaded
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import nian.so.R
import nian.so.habit.DreamMenu
import nian.so.helper.GsonHelper
import nian.so.helper.toNewToolDream
import nian.so.model.Dream
import nian.so.model.insertDream
import nian.so.model.queryDreamById
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryAllDream
import nian.so.view.NewDreamDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class NewIntrospectDreamActivityTest {

    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    @Test
    fun introspectDreamChosenInTheNewDreamDialogIsStoredWithItsType() {
        freshStore()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setupLoaded().get()
        NewDreamDialog.instance(host)
        // The dialog is shown and the main looper idled so it can be found by its tag; clicking
        // introspectDream then starts the editor, whose intent is captured.
        idleMain()
        val dialog = host.supportFragmentManager.findFragmentByTag("NewDreamDialog") as NewDreamDialog
        dialog.requireView().findViewById<View>(R.id.introspectDream).performClick()
        val intent = shadowOf(host).nextStartedActivity

        val activity = Robolectric.buildActivity(NewIntrospectDreamActivity::class.java, intent).setupLoaded().get()
        idleMain()
        activity.findViewById<EditText>(R.id.title_edit).setText("mind")
        activity.findViewById<View>(R.id.save_link).performClick()
        // isFinishing marks the save as done. The store must then hold exactly one dream, named
        // "mind" with tags "introspect", the type taken from the dialog choice.
        waitFor { activity.isFinishing }

        assertEquals(listOf("mind" to "introspect"), NianStore.getInstance().queryAllDream().map { it.name to it.tags })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun editedIntrospectDreamKeepsItsTypeUnderTheNewName() {
        val store = freshStore()
        // The dream is seeded with the fixed id 4 and a colour in its DreamMenu JSON, so the edit
        // can be checked to keep both.
        store.insertDream(Dream().apply {
            id = 4L; name = "mind"; tags = "introspect"
            sExt2 = GsonHelper.getInstance().toJson(DreamMenu(color = "#FF336699"))
        })
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setupLoaded().get()
        // Opens the editor for id 4 with tag "introspect"; the title field must come prefilled
        // from the stored dream.
        host.toNewToolDream(4L, "introspect")
        val activity = Robolectric.buildActivity(NewIntrospectDreamActivity::class.java, shadowOf(host).nextStartedActivity)
            .setupLoaded().get()
        idleMain()
        val title = activity.findViewById<EditText>(R.id.title_edit)
        assertEquals("mind", title.text.toString())
        title.setText("soul")
        activity.findViewById<View>(R.id.save_link).performClick()
        waitFor { activity.isFinishing }

        // Read back by the same id: the name has changed while the tags and the colour in sExt2
        // have not, so the save updated that record.
        val dream = store.queryDreamById(4L)!!
        assertEquals("soul" to "introspect", dream.name to dream.tags)
        assertEquals("#FF336699", GsonHelper.getInstance().fromJson(dream.sExt2, DreamMenu::class.java).color)
    }

    @Test
    fun eachColorSwatchOpensThePickerOfTheColorItShows() {
        freshStore().insertDream(Dream().apply { id = 4L; name = "mind"; tags = "introspect"; sExt2 = GsonHelper.getInstance().toJson(DreamMenu(color = "#FF336699")) })
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setupLoaded().get()
        host.toNewToolDream(4L, "introspect")
        val activity = Robolectric.buildActivity(NewIntrospectDreamActivity::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
        // Each control is clicked in turn. The picker found by tag is dismissed and the looper
        // idled before the next click, so each lookup finds the picker that click opened.
        val opened = listOf(R.id.color_picker, R.id.color1, R.id.color2, R.id.color3, R.id.color4).map { id ->
            activity.findViewById<View>(id).performClick()
            idleMain()
            val picker = activity.supportFragmentManager.findFragmentByTag("ColorPickerFragment")!!
            picker.requireArguments().getInt("eventIndex").also { (picker as androidx.fragment.app.DialogFragment).dismiss(); idleMain() }
        }
        // color_picker passes eventIndex -1, and color1 to color4 each pass their own number, 1 to
        // 4.
        assertEquals(listOf(-1, 1, 2, 3, 4), opened)
    }

    @Test
    fun linkDreamChosenInTheNewDreamDialogIsStoredAsALink() {
        freshStore()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setupLoaded().get()
        NewDreamDialog.instance(host)
        idleMain()
        (host.supportFragmentManager.findFragmentByTag("NewDreamDialog") as NewDreamDialog)
            .requireView().findViewById<View>(R.id.linkDream).performClick()
        val activity = Robolectric.buildActivity(NewIntrospectDreamActivity::class.java, shadowOf(host).nextStartedActivity)
            .setupLoaded().get()
        idleMain()
        activity.findViewById<EditText>(R.id.title_edit).setText("reads")
        activity.findViewById<View>(R.id.save_link).performClick()
        waitFor { activity.isFinishing }

        assertEquals(listOf("reads" to "link"), NianStore.getInstance().queryAllDream().map { it.name to it.tags })
    }
}
