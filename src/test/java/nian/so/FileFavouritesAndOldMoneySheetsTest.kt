/*
 * Robolectric tests for two areas. The first is the file favourites store, where a file added
 * twice and removed once must no longer be a favourite. The second is the money analysis screen
 * for December 2019, whose tag sheet and month sheet are opened from one seeded expense.
 * analysisOf2019 seeds the book, opens the analysis activity and returns it once the list has its
 * single row; both sheet tests start from that state. The crashes rule applies to every test in
 * the class.
 */
package nian.so

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.GsonHelper
import nian.so.md.FileFavStore
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.money.MoneyAnalysisActivity
import nian.so.money.MoneyItemSheetFragment
import nian.so.money.MoneyMonthSheetFragment
import nian.so.money.StepMoneyContent
import nian.so.money.ViewHolderTagItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit
import java.io.File

/** File favourites, and the money sheets with an entry dated before 2020. */
@RunWith(RobolectricTestRunner::class)
class FileFavouritesAndOldMoneySheetsTest {

    @get:Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    @Test
    fun aFileAddedTwiceIsNoFavouriteOnceRemoved() {
        freshStore()
        // Creates the external storage directory before writing, so that writeText has a parent
        // directory to write into.
        val file = File(Environment.getExternalStorageDirectory().apply { mkdirs() }, "a.md").apply { writeText("# a") }
        // setUp runs before the first addFav, so both adds go to a store that has been set up.
        FileFavStore.setUp()
        FileFavStore.addFav(file)
        FileFavStore.addFav(file)

        // removeFav must report success, and afterwards queryFav must report false. A second
        // record left behind by the duplicate add would make queryFav return true.
        assertTrue(FileFavStore.removeFav(file))
        assertFalse(FileFavStore.queryFav(file))
    }

    /** The statistics of December 2019 for a book with one expense of that month. */
    private fun analysisOf2019(): MoneyAnalysisActivity {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L })
        store.insertStep(Step().apply {
            dreamId = 9L
            type = 401
            createAt = 1577750400L
            // The entry's date string and the year and month extras below all name December 2019,
            // so the analysed period contains this entry.
            content = GsonHelper.instance.toJson(StepMoneyContent(type = 0, value = 30.0, tags = "food", createTime = "2019-12-31"))
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), MoneyAnalysisActivity::class.java)
            .putExtra("dreamId", 9L).putExtra("year", 2019).putExtra("month", 12)
        val activity = Robolectric.buildActivity(MoneyAnalysisActivity::class.java, intent).setupLoaded().get()
        // Waits for exactly one row, which stands for the single tag "food".
        waitFor { activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 1 }
        return activity
    }

    @Test
    fun aTagsSheetListsAnEntryOfDecember2019() {
        val activity = analysisOf2019()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The list must be measured and laid out before findViewHolderForAdapterPosition can
        // return a bound holder. Without that step the call gives null and the cast below fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        (list.findViewHolderForAdapterPosition(0) as ViewHolderTagItem).itemClick.performClick()
        // Lets the work posted by the click run, so the sheet fragment has been added before it is
        // looked up.
        idleMain()

        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<MoneyItemSheetFragment>().single()
        val title = sheet.requireView().findViewById<TextView>(R.id.show_sheet)
        // Waits for both the loaded flag and the title text, so the assertion reads the title that
        // was set after loading.
        waitFor { sheet.loaded && title.text.isNotEmpty() }
        assertEquals("共 1 条", title.text.toString())
    }

    @Test
    fun theMonthSheetShowsItsMonthsBesideAnEntryOfDecember2019() {
        val activity = analysisOf2019()
        // Triggers the options menu item through the shadow, the same way a user's choice from the
        // menu would.
        shadowOf(activity).clickMenuItem(R.id.menu_month)
        idleMain()

        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<MoneyMonthSheetFragment>().single()
        val months = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerViewMonth)
        // until counts the whole months between the two dates, and +1 includes both ends. For
        // example, January 2020 to March 2020 gives 2 + 1 = 3 bars. Because the range starts in
        // 2020, the December 2019 entry adds no bar to this count.
        waitFor { sheet.loaded && months.adapter!!.itemCount > 0 }
        // One bar a month, from January 2020 through this month.
        assertEquals(YearMonth.of(2020, 1).until(YearMonth.now(), ChronoUnit.MONTHS) + 1,
            months.adapter!!.itemCount.toLong())
    }
}
