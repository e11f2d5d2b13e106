/*
 * Robolectric tests that create a link dream and edit an introspect dream in the shared editor,
 * pick a picture and a background through the system picker, save, and check the result. They
 * check that the stored dream holds the editor's values and that the dream's home page loads those
 * same values. picture writes a small PNG and registers a media provider. pick taps an editor
 * button and answers the picker it started with the file's Uri. pickBothAndSave waits until the
 * editor holds both values before it saves. loaded reads the Glide request attached to an
 * ImageView, which lets the tests compare what is displayed with what is stored.
 */
package nian.so

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.dashboard.IntrospectCalendarFragment
import app.dashboard.IntrospectFragment
import app.link.sort.LinkFragment
import com.bumptech.glide.request.SingleRequest
import nian.so.helper.toBelmeTra
import nian.so.introspect.IntrospectDreamHomeActivity
import nian.so.introspect.NewIntrospectDreamActivity
import nian.so.link.LinkDreamActivity
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryDreamByTitle
import nian.so.money.NewMoneyStepATest
import nian.so.view.NewDreamDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The introspect and link editors store the picture (图片) and background (预览) the user picks. */
@RunWith(RobolectricTestRunner::class)
class IntrospectLinkEditorPicturesTest {

    @get:Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    private val app get() = RuntimeEnvironment.getApplication()

    /** A PNG picture in the app's storage, with the media store that the picker's answer is looked up in. */
    private fun picture(name: String): File {
        // Registers NewMoneyStepATest.Media under MediaStore.AUTHORITY, so lookups against that
        // authority reach a provider during the test. Every call sets the provider up again.
        Robolectric.setupContentProvider(NewMoneyStepATest.Media::class.java, MediaStore.AUTHORITY)
        // ImageIO writes a real 8x8 RGB PNG, so the file holds a decodable picture.
        return File(app.filesDir, "$name.png").also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }
    }

    /** Taps [button] of [editor] and answers the system picker it starts with [file]. */
    private fun pick(editor: NewIntrospectDreamActivity, button: Int, file: File) {
        editor.findViewById<View>(button).performClick()
        // Takes the intent the button started for a result and returns RESULT_OK with the file's
        // Uri as data, as a picker would.
        val request = shadowOf(editor).nextStartedActivityForResult
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** What [view] has finished loading: the model of its completed picture request, or null. */
    private fun loaded(view: ImageView): Any? =
        (view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as? SingleRequest<*>)?.takeIf { it.isComplete }
            ?.let { SingleRequest::class.java.getDeclaredField("model").apply { isAccessible = true }.get(it) }

    /** Picks [image] with 图片 and [background] with 预览, waits for both copies, and saves. */
    private fun pickBothAndSave(editor: NewIntrospectDreamActivity, image: File, background: File) {
        pick(editor, R.id.ll_change_image, image)
        pick(editor, R.id.ll_change_preType, background)
        // Saving is held until both values are non-empty, so the stored dream receives both.
        waitFor { editor.image.isNotEmpty() && editor.background.isNotEmpty() }
        editor.findViewById<View>(R.id.save_link).performClick()
        waitFor { editor.isFinishing }
    }

    @Test
    fun aNewLinkDreamStoresThePickedPictureAndBackgroundAndItsHomeShowsThem() {
        freshStore()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setupLoaded().get()
        // Shows the dialog, then lets the main looper run so the fragment can be found by its tag.
        NewDreamDialog.instance(host)
        idleMain()
        (host.supportFragmentManager.findFragmentByTag("NewDreamDialog") as NewDreamDialog)
            .requireView().findViewById<View>(R.id.linkDream).performClick()
        // Opens the editor with the intent that the dialog's link button started from host.
        val editor = Robolectric.buildActivity(NewIntrospectDreamActivity::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
        editor.findViewById<EditText>(R.id.title_edit).setText("reads")
        pickBothAndSave(editor, picture("cover"), picture("backdrop"))

        val dream = NianStore.getInstance().queryDreamByTitle("reads")!!
        assertEquals(editor.image to editor.background, dream.image to dream.background)
        dream.toBelmeTra(host)
        val home = Robolectric.buildActivity(LinkDreamActivity::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
        // Both lambdas look the fragment and views up again on every call, so each check reads the
        // page as it currently stands.
        val page = { home.supportFragmentManager.fragments.filterIsInstance<LinkFragment>().first().requireView() }
        val shown = { listOf(R.id.ivImage, R.id.ivBG).map { loaded(page().findViewById(it)) } }
        // Waits until both image views have finished loading models equal to the stored strings.
        waitFor { shown() == listOf(dream.image, dream.background) }
        assertEquals(listOf(dream.image, dream.background), shown())
    }

    @Test
    fun anEditedIntrospectDreamStoresThePickedPictureAndBackground() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "mind"; tags = "introspect" })
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setupLoaded().get()
        store.queryDreamByTitle("mind")!!.toBelmeTra(host)
        val home = Robolectric.buildActivity(IntrospectDreamHomeActivity::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
        val calendar = { home.supportFragmentManager.fragments.filterIsInstance<IntrospectCalendarFragment>().firstOrNull() }
        // Holds the edit tap until the calendar's view model has its dream.
        waitFor { calendar()?.viewModel?.dream != null }
        calendar()!!.requireView().findViewById<View>(R.id.id_214).performClick()
        // The editor's intent is captured from home, because the tap inside the home's fragment
        // starts it there.
        val editor = Robolectric.buildActivity(NewIntrospectDreamActivity::class.java, shadowOf(home).nextStartedActivity).setupLoaded().get()
        pickBothAndSave(editor, picture("cover"), picture("backdrop"))

        val dream = store.queryDreamByTitle("mind")!!
        // Checks for non-empty values first, because the equality below would also pass if both
        // sides were empty.
        assertTrue(dream.image.isNotEmpty() && dream.background.isNotEmpty())
        assertEquals(editor.image to editor.background, dream.image to dream.background)
        // The home's entries page shows the dream's picture above its list.
        val avatar = { home.supportFragmentManager.fragments.filterIsInstance<IntrospectFragment>().first().requireView().findViewById<ImageView>(R.id.idu_avatar) }
        // The avatar must finish loading the dream's stored picture, not its background.
        waitFor { loaded(avatar()) == dream.image }
        assertEquals(dream.image, loaded(avatar()))
    }
}
