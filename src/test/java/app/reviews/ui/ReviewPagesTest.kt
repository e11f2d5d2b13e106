/*
 * Opens each review screen as a ToolsCenterActivity chosen by the tag extra, and checks what the
 * screen shows or writes to the store. setUp marks storage mounted and resets the store before
 * every test. card() seeds type-711 steps on page 1. Tests find the screen fragment in
 * R.id.container and then either read its exposed lists or tap its views. They poll with waitFor
 * where a screen fills itself after setup. The review configuration from queryReviewsConfig is
 * read to check the sort mode, page tag order and tag removal.
 */
package app.reviews.ui

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertStep
import nian.so.model.queryReviewsConfig
import nian.so.reviews.ReviewsCardContent
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDate
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class ReviewPagesTest {

    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    /**
     * Runs before every test, so each one sees mounted storage and a store made by freshStore.
     */
    @Before
    fun setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
    }

    /**
     * dreamId and date are always sent. Only the distribution screen here gets a date, and there
     * it carries a tag name.
     */
    private fun open(tag: String, dreamId: Long = -1L, date: String = "") = Robolectric.buildActivity(
        ToolsCenterActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", tag).putExtra("dreamId", dreamId).putExtra("date", date)
    ).setupLoaded().get()

    private fun page(activity: ToolsCenterActivity): Fragment = activity.supportFragmentManager.findFragmentById(R.id.container)!!

    /** A card on the first page (books, tags 在读/待读/已读), stored as the card editor stores it. */
    private fun card(title: String, review: String, tags: List<String>) = NianStore.getInstance().insertStep(Step().apply {
        // updateAt is set equal to createAt.
        type = 711; createAt = 1700000000L; updateAt = createAt
        // The positional arguments are page id 1, the title, rate 8, the review, the date
        // 2024-03-05 and the tags.
        content = GsonHelper.getInstance().toJson(ReviewsCardContent(1L, title, 8f, review, LocalDate.of(2024, 3, 5), tags))
    })

    @Test
    fun reviewsPageShowsTheCheckedPagesAndTheirCards() {
        card("Dune", "great", listOf("已读"))
        val activity = open("reviews")
        val pager = page(activity) as ReviewsPagerFragment
        val tabs = pager.requireView().findViewById<TabLayout>(R.id.tabs)
        // The tab bar fills after setup, and on a fresh store it reaches 11 tabs with the first
        // labelled 图书.
        waitFor { tabs.tabCount == 11 }

        assertEquals(11, tabs.tabCount)
        assertEquals("图书", tabs.getTabAt(0)!!.text.toString())
        pager.requireView().findViewById<View>(R.id.btnAdd).performClick()
        val next = shadowOf(activity).nextStartedActivity
        // With the first tab showing, the add button starts reviewCardAdd with dreamId 1, the
        // first page.
        assertEquals("reviewCardAdd" to 1L, next.getStringExtra("tag") to next.getLongExtra("dreamId", 0))
    }

    @Test
    fun settingPageStoresTheSortMode() {
        val activity = open("reviewSetting")
        val setting = page(activity) as ReviewPagesFragment
        // Choosing btn_custom and then btn_add_page stores sorted = 1 and finishes the activity,
        // so the test polls isFinishing.
        setting.requireView().findViewById<View>(R.id.btn_custom).performClick()
        setting.requireView().findViewById<View>(R.id.btn_add_page).performClick()
        waitFor { activity.isFinishing }

        assertEquals(1, NianStore.getInstance().queryReviewsConfig().sorted)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun searchPageFindsCardsByTheirReview() {
        card("Dune", "great sand", emptyList())
        card("Emma", "fine", emptyList())
        val search = page(open("reviewSearch")) as SearchReviewsFragment
        val box = search.requireView().findViewById<EditText>(R.id.edit)
        // Upper-case SAND still matches "great sand", so matching ignores case, while Emma's
        // review "fine" is left out.
        box.setText("SAND")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleMain()

        assertEquals(listOf("Dune"), search.reviews.map { it.title })
    }

    @Test
    fun searchWordsMustAllStandInOneField() {
        card("Dune", "great sand", emptyList())
        val search = page(open("reviewSearch")) as SearchReviewsFragment
        val box = search.requireView().findViewById<EditText>(R.id.edit)
        // "dune" is only in the title and "sand" only in the review: no card has both in one field.
        box.setText("dune sand")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleMain()
        assertEquals(emptyList<String>(), search.reviews.map { it.title })

        // With both words in the review field, Dune matches again.
        box.setText("great sand")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleMain()
        assertEquals(listOf("Dune"), search.reviews.map { it.title })
    }

    @Test
    fun calendarPageListsTheCardsByDate() {
        card("Dune", "great", emptyList())
        val calendar = page(open("reviewCalendar")) as ReviewCalendarFragment
        // The calendar screen fills both its card list and its calendar items after opening, so
        // the test waits for both.
        waitFor { calendar.cards.isNotEmpty() && calendar.calendarItems.isNotEmpty() }

        assertEquals(listOf("Dune"), calendar.cards.map { it.title })
        assertTrue(calendar.calendarItems.isNotEmpty())
    }

    @Test
    fun distributionPageShowsTheCardsOfTheTag() {
        card("Dune", "great", listOf("已读"))
        card("Emma", "fine", listOf("待读"))
        // For the distribution screen the date extra holds the tag 已读, and only Dune carries it.
        val distribution = page(open("reviewDistribution", 1L, "已读")) as ReviewsFragment
        waitFor { distribution.cardItems.isNotEmpty() }

        assertEquals(listOf("Dune"), distribution.cardItems.map { it.title })
    }

    @Test
    fun tagSortPageStoresTheDraggedOrder() {
        val activity = open("reviewsTagSort", 1L)
        val sort = page(activity) as PageTagsFragment
        (sort.requireView().findViewById<RecyclerView>(R.id.list).adapter as app.tag.ItemMoveListener).moveItem(0, 2)
        // This screen's done view is labelled 保存.
        assertEquals("保存", sort.requireView().findViewById<android.widget.TextView>(R.id.done_view).text.toString())
        sort.requireView().findViewById<View>(R.id.done_view).performClick()
        // The dragged order is written only after done is clicked. moveItem(0, 2) on 在读, 待读, 已读
        // takes 在读 out and puts it last, giving 待读, 已读, 在读.
        waitFor { NianStore.getInstance().queryReviewsConfig().pages[0].tags[0] == "待读" }

        assertEquals(listOf("待读", "已读", "在读"), NianStore.getInstance().queryReviewsConfig().pages[0].tags)
    }

    @Test
    fun tagTappedOnTheSortPageStaysAndThePageStays() {
        val activity = open("reviewsTagSort", 1L)
        val list = page(activity).requireView().findViewById<RecyclerView>(R.id.list)
        // Holders appear only once the list is laid out, so the test waits until cell 0 has one.
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tagLayout).performClick()
        idleMain()

        // Tapping a tag on the sort screen leaves the stored order intact and keeps
        // PageTagsFragment in the container.
        assertEquals(listOf("在读", "待读", "已读"), NianStore.getInstance().queryReviewsConfig().pages[0].tags)
        assertTrue(page(activity) is PageTagsFragment)
    }

    @Test
    fun tagTappedInAPagesTagDialogLeavesThePage() {
        val activity = open("reviewSetting")
        val setting = page(activity) as ReviewPagesFragment
        val pages = setting.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { pages.findViewHolderForAdapterPosition(0) != null }
        // The first page's more_button opens a TagsFragment tagged menu in the setting screen's
        // child manager.
        pages.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.more_button).performClick()
        waitFor { setting.childFragmentManager.findFragmentByTag("menu")?.view != null }
        val tags = (setting.childFragmentManager.findFragmentByTag("menu") as TagsFragment).requireView()
            .findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { tags.findViewHolderForAdapterPosition(1) != null }
        // Tapping cell 1, 待读, removes that tag from page 1 and leaves 在读 and 已读, so the size drops
        // from 3 to 2.
        tags.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { NianStore.getInstance().queryReviewsConfig().pages[0].tags.size == 2 }

        assertEquals(listOf("在读", "已读"), NianStore.getInstance().queryReviewsConfig().pages[0].tags)
    }
}
