/*
 * Checks that radio labels and input hints on several screens match what those controls do, on the
 * same 360x640dp xxhdpi screen. Screens are reached the way the app starts them. A helper is
 * called on a plain host activity, and the intent it starts is read back from the shadow and used
 * to build the real activity. effects turns a radio group into a map from each radio's text to the
 * state that radio leaves behind, so one assertEquals checks every label against its result.
 */
package nian.so

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.link.sort.LinkFragment
import app.sharecard.ShareCardFragment
import com.google.android.material.textfield.TextInputLayout
import nian.so.helper.setDreamWidget
import nian.so.helper.setWidgetStyleTodo
import nian.so.helper.toBelmeTra
import nian.so.helper.toShareCard
import nian.so.link.LinkDreamActivity
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.sharecard.ShareCardActivity
import nian.so.view.NewDreamDialog
import nian.so.view.widget.RemoteViewOfDreamListService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Each control's word names what a tap on it does, and each input names what it takes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class CardRadioAndInputLabelsTest {
    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Taps each radio of [group], last first (the first may start checked), and gives its word with what [effect] then reads. */
    private fun effects(group: RadioGroup, effect: () -> Any) = (group.childCount - 1 downTo 0).associate { index ->
        val radio = group.getChildAt(index) as RadioButton
        radio.performClick()
        // Lets the click's work finish before effect reads the card.
        idleMain()
        radio.text.toString() to effect()
    }

    @Test
    fun shareCardStyleRadiosNameWhatTheyDoToTheCard() {
        // insertStep's return value is passed to toShareCard as the step id.
        val stepId = freshStore().insertStep(Step().apply { content = "hello card"; createAt = 1L })
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        host.toShareCard(stepId)
        val activity = Robolectric.buildActivity(ShareCardActivity::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
        // Waits for both the style radios and the card fragment's view before any click.
        waitFor { activity.findViewById<View>(R.id.colorGroup) != null && activity.supportFragmentManager.findFragmentById(R.id.frame)?.view != null }
        val card = (activity.supportFragmentManager.findFragmentById(R.id.frame) as ShareCardFragment).requireView()
        val content = card.findViewById<TextView>(R.id.content)
        val colour = { id: Int -> ContextCompat.getColor(activity, id) }
        assertEquals(mapOf("绿色" to colour(R.color.colorTextAccent1), "蓝紫色" to colour(R.color.colorTextAccent2), "蓝色" to colour(R.color.colorPrimary)),
            effects(activity.findViewById(R.id.colorGroup)) { content.currentTextColor })
        // Masking with HORIZONTAL_GRAVITY_MASK drops the vertical bits, so each alignment compares
        // only by its horizontal part.
        assertEquals(mapOf("居左" to Gravity.LEFT, "居中" to Gravity.CENTER_HORIZONTAL, "居右" to Gravity.RIGHT),
            effects(activity.findViewById(R.id.alignGroup)) { content.gravity and Gravity.HORIZONTAL_GRAVITY_MASK })
        // Lists the image holders that end up visible, so a radio that shows no icon maps to an
        // empty list.
        val holders = listOf(R.id.image_holder_left, R.id.image_holder_right)
        assertEquals(mapOf("无图标" to emptyList(), "左侧图标" to listOf(R.id.image_holder_left), "右侧图标" to listOf(R.id.image_holder_right)),
            effects(activity.findViewById(R.id.markGroup)) { holders.filter { card.findViewById<View>(it).visibility == View.VISIBLE } })
    }

    @Test
    fun linkHomeInputsNameTheLinkAndTheTitle() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "links"; tags = "link"; sExt2 = "" })
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        store.queryDreamByTitle("links")!!.toBelmeTra(host)
        val activity = Robolectric.buildActivity(LinkDreamActivity::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
        // Looks up the fragment anew on each call, since it may not exist yet when the activity
        // first starts.
        val page = { activity.supportFragmentManager.fragments.filterIsInstance<LinkFragment>().firstOrNull()?.view }
        waitFor { page() != null }
        assertEquals(listOf("填写链接", "填写标题"), listOf(R.id.et_record, R.id.etContent).map { page()!!.findViewById<EditText>(it).hint?.toString() })
    }

    @Test
    fun bookAndMarkdownFormsNameTheTitleAndTheIntroduction() {
        freshStore()
        // Both kinds take the same path: a new host, the dialog, a tap on that kind's button, then
        // the form it starts.
        for (kind in listOf(R.id.bookDream, R.id.mdDream)) {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setupLoaded().get()
            NewDreamDialog.instance(host)
            idleMain()
            (host.supportFragmentManager.findFragmentByTag("NewDreamDialog") as NewDreamDialog).requireView().findViewById<View>(kind).performClick()
            val intent = shadowOf(host).nextStartedActivity
            // The class is read from the started intent's component, so the form checked is the
            // one the dialog chose.
            val form = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setupLoaded().get()
            assertEquals(listOf("记本名", "简介"), listOf(R.id.txt_newdream_title_layout, R.id.txt_newdream_introduction_layout)
                .map { form.findViewById<TextInputLayout>(it).hint?.toString() })
        }
    }

    @Test
    fun dreamWidgetTodoRowNamesItsKind() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "todos"; tags = "todo" })
        app.setDreamWidget(7, setOf(store.queryDreamByTitle("todos")!!.id))
        for (style in listOf(1, 2)) {
            setWidgetStyleTodo(app, style)
            val service = Robolectric.buildService(RemoteViewOfDreamListService::class.java).create().get()
            val factory = service.onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7))
            factory.onCreate()
            val todo = factory.getViewAt(0)!!.apply(app, FrameLayout(app)).findViewById<TextView>(R.id.todo2)
            // The message names the style, so a failure says which style it was.
            assertEquals("style $style", View.VISIBLE to "清单本", todo.visibility to todo.text.toString())
        }
    }
}
