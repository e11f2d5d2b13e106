/*
 * Exercises the review-card editor, opened as ToolsCenterActivity with tag reviewCardAdd, under
 * Robolectric. Every test marks external storage mounted and starts from freshStore. It then fills
 * or picks values in the editor, clicks review_save and reads cards back as type-711 steps parsed
 * into ReviewsCardContent. The rating, template and tag pickers are bottom sheets in the editor
 * fragment's child manager. Those tests keep the fragment found in R.id.container so they can
 * reach the sheets by tag.
 */
package app.reviews.ui

import android.content.Intent
import nian.so.setupLoaded
import android.os.Environment
import android.widget.EditText
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertStep
import nian.so.model.queryStepByType
import nian.so.reviews.ReviewsCardContent
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import nian.so.waitFor
import nian.so.waitSteady

@RunWith(RobolectricTestRunner::class)
class ReviewEditTest {

    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    @Test
    fun newCardIsStoredOnItsPage() {
        // Set before the activity is built so the mounted state is in place during its creation.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        // dreamId becomes the card's pageId (5 here), and stepId -1 goes with creating a new card
        // in every test of this class.
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "reviewCardAdd")
            .putExtra("dreamId", 5L)
            .putExtra("stepId", -1L)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()

        activity.findViewById<EditText>(R.id.edit_title).setText("Dune")
        activity.findViewById<EditText>(R.id.review_text).setText("great")
        activity.findViewById<android.view.View>(R.id.review_save).performClick()
        // Runs the work posted by the save click so the store is written before it is read.
        ShadowLooper.idleMainLooper()

        // Cards are read back from type-711 steps with the same Gson instance that wrote them, so
        // field names must match ReviewsCardContent.
        val cards = NianStore.getInstance().queryStepByType(711)
            .map { GsonHelper.getInstance().fromJson(it.content, ReviewsCardContent::class.java) }
        assertEquals(listOf("Dune"), cards.map { it.title })
        assertEquals(5L, cards[0].pageId)
        assertEquals("great", cards[0].review)
    }

    @Test
    fun ratingPickedInTheRatingMenuIsStoredWithTheCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "reviewCardAdd")
            .putExtra("dreamId", 5L)
            .putExtra("stepId", -1L)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        // The editor fragment is kept because the rating sheet is added to its child manager, not
        // the activity's.
        val editor = activity.supportFragmentManager.findFragmentById(R.id.container)!!

        activity.findViewById<EditText>(R.id.edit_title).setText("Dune")
        activity.findViewById<android.view.View>(R.id.review_rate).performClick()
        ShadowLooper.idleMainLooper()
        // The rating menu lists 10.0 down to 0.0; the second cell is 9.9.
        val menu = editor.childFragmentManager.findFragmentByTag("menu") as nian.so.reviews.ReviewsRatingBottomMenuFragment
        // The list of the sheet tagged menu is already laid out here, so holder 1 exists without a
        // manual measure.
        menu.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
            .findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        activity.findViewById<android.view.View>(R.id.review_save).performClick()
        ShadowLooper.idleMainLooper()

        val cards = NianStore.getInstance().queryStepByType(711)
            .map { GsonHelper.getInstance().fromJson(it.content, ReviewsCardContent::class.java) }
        // Picking cell 1 and saving gives 9.9f in rate, so the menu value reaches the card as a
        // float.
        assertEquals(listOf(9.9f), cards.map { it.rate })
    }

    @Test
    fun templatePickedInTheTemplateSheetFillsTheReview() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // One type-893 step is seeded. Its JSON holds a and b, and the b value is the text the
        // review box must end up holding.
        freshStore().insertStep(nian.so.model.Step().apply { type = 893; content = "{\"a\":\"书评\",\"b\":\"读后感\"}"; createAt = 1L; updateAt = 1L })
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "reviewCardAdd")
            .putExtra("dreamId", 5L)
            .putExtra("stepId", -1L)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val editor = activity.supportFragmentManager.findFragmentById(R.id.container)!!

        activity.findViewById<android.view.View>(R.id.review_template).performClick()
        ShadowLooper.idleMainLooper()
        // The template sheet is looked up by its class-name tag in the editor's child manager.
        val sheet = editor.childFragmentManager.findFragmentByTag("TemplateBottomSheetFragment")!!
        val list = sheet.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerview)
        // The sheet loads its templates after opening. The test waits for the single one, then
        // lets waitSteady watch the count before laying the list out.
        waitFor { list.adapter?.itemCount == 1 }
        waitSteady { list.adapter?.itemCount }
        // A RecyclerView creates no view holders until it is measured and laid out, so an exact
        // 1080x1920 pass gives cell 0 a holder to click.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // btn_add in the template row copies that template's b text into review_text.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.btn_add).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals("读后感", activity.findViewById<EditText>(R.id.review_text).text.toString())
    }

    @Test
    fun tagPickedFromThePageTagsIsStoredWithTheCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        // page 1 of the unchanged review pages ("图书") offers the tags 在读, 待读 and 已读
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "reviewCardAdd")
            .putExtra("dreamId", 1L)
            .putExtra("stepId", -1L)
        // dreamId 1 selects page 1, whose tags feed the tag sheet.
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val editor = activity.supportFragmentManager.findFragmentById(R.id.container)!!

        activity.findViewById<EditText>(R.id.edit_title).setText("Dune")
        activity.findViewById<android.view.View>(R.id.review_tags).performClick()
        ShadowLooper.idleMainLooper()
        val menu = editor.childFragmentManager.findFragmentByTag("menu") as nian.so.reviews.ReviewsTagSelectBottomMenuFragment
        val tags = menu.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // Three cells, one for each tag of page 1.
        assertEquals(3, tags.adapter!!.itemCount)
        // The button with id delete carries the label 完成 in this sheet.
        assertEquals("完成", menu.requireView().findViewById<android.widget.TextView>(R.id.delete).text.toString())
        // lay the sheet's list out so its cells exist
        tags.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        tags.layout(0, 0, 1080, 1920)
        // Cell 0 is the first tag, 在读. Clicking it selects that tag, and the save that follows
        // stores it.
        tags.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        activity.findViewById<android.view.View>(R.id.review_save).performClick()
        ShadowLooper.idleMainLooper()

        val cards = NianStore.getInstance().queryStepByType(711)
            .map { GsonHelper.getInstance().fromJson(it.content, ReviewsCardContent::class.java) }
        // tags is a list per card, so one card with one tag reads back as listOf(listOf("在读")).
        assertEquals(listOf(listOf("在读")), cards.map { it.tags })
    }
}
