/*
 * Robolectric tests of the money book screen DreamStepsOfMoneyA for dream 9. They cover the flow
 * and statistics tabs, the statistics filter and its date picker, a tag row's entries sheet and
 * its menu, export to a text file, renaming through the edit menu, and the card tab's detail sheet
 * and editor. Each test starts on freshStore, inserts a dream with id 9 and money steps built by
 * money(), then opens the activity with dreamId 9. Pages load asynchronously once shown, so tests
 * switch viewPager tabs and poll fragments and lists with waitFor before acting. Rows are bound by
 * measuring and laying out a RecyclerView at 1080x1920.
 */
package nian.so.money

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.os.Environment
import app.money.ui.CartonFragment
import app.money.ui.MoneyFilterFragment
import java.io.File
import org.robolectric.shadows.ShadowEnvironment
import app.money.ui.MonthYearCache
import app.money.ui.ShowSelectAction
import app.money.ui.StatisticsFragment
import app.money.ui.StepMoneyFragment
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.Step
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryAllDreamCount
import nian.so.model.queryDreamByTitle
import nian.so.view.NewMoneyDreamA
import nian.so.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import nian.so.waitFor
import nian.so.waitSteady
import nian.so.waitChangingOnMainOnly
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class DreamStepsOfMoneyATest {

    // The filter's tag choices live in a process-wide cache; each test starts with none.
    @Before
    fun clearTagChoices() = MonthYearCache.pendingMonths.clear()

    /**
     * Builds a type 401 step for dream 9 whose content is Gson-encoded StepMoneyContent. Its
     * createAt is now in seconds and its createTime is today, so every entry falls in the current
     * month. The sums below show that type 0 counts as expense and type 1 as income.
     */
    private fun money(type: Int, value: Double, tag: String) = Step().apply {
        dreamId = 9L
        this.type = 401
        createAt = System.currentTimeMillis() / 1000
        content = GsonHelper.instance.toJson(
            StepMoneyContent(type = type, value = value, tags = tag, createTime = LocalDate.now().toString())
        )
    }

    @Test
    fun bookHomeListsTheMonthAndSumsItsTags() {
        val store = freshStore()
        // The id is forced to 9 so it matches both the steps' dreamId and the intent extra.
        store.insertDream(Dream().apply { name = "wallet"; id = 9L })
        store.insertStep(money(0, 30.0, "food"))
        store.insertStep(money(0, 20.0, "bus"))
        store.insertStep(money(1, 100.0, "pay"))

        val intent = Intent(RuntimeEnvironment.getApplication(), DreamStepsOfMoneyA::class.java)
            .putExtra("dreamId", 9L)
        val activity = Robolectric.buildActivity(DreamStepsOfMoneyA::class.java, intent).setupLoaded().get()
        // A page loads when it is shown (resumed): visit the flow tab, then the statistics tab.
        idleMain()
        activity.viewPager.currentItem = 0
        idleMain()
        activity.viewPager.currentItem = 2
        var stats: StatisticsFragment? = null
        var steps: StepMoneyFragment? = null
        // The block re-reads the fragment list on each pass because the pager adds its pages
        // lazily. It returns true only when both pages have finished loading their data.
        waitFor {
            stats = activity.supportFragmentManager.fragments.filterIsInstance<StatisticsFragment>().firstOrNull()
            steps = activity.supportFragmentManager.fragments.filterIsInstance<StepMoneyFragment>().firstOrNull()
            stats?.statsItems?.size == 2 && steps?.contentAdapter?.itemCount == 3
        }

        // The month's three entries are listed; the expense panel shows both expense tags.
        assertEquals(3, steps!!.contentAdapter.itemCount)
        // Only two stats items appear for three tags, because "pay" is income. The expense total
        // is 30 + 20 = 50, shown as "-50", and the income total is "+100". startsWith allows
        // anything that follows the number.
        assertEquals(listOf("food", "bus"), stats!!.statsItems.map { (it as TagItem).tag })
        assertTrue(stats!!.expenseText.value.text.toString().startsWith("-50"))
        assertTrue(stats!!.incomeText.value.text.toString().startsWith("+100"))
    }

    @Test
    fun filterTagDeselectNarrowsTheTagTotals() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L })
        store.insertStep(money(0, 30.0, "food"))
        store.insertStep(money(0, 20.0, "bus"))
        val intent = Intent(RuntimeEnvironment.getApplication(), DreamStepsOfMoneyA::class.java)
            .putExtra("dreamId", 9L)
        val activity = Robolectric.buildActivity(DreamStepsOfMoneyA::class.java, intent).setupLoaded().get()
        idleMain()
        activity.viewPager.currentItem = 2
        var stats: StatisticsFragment? = null
        waitFor {
            stats = activity.supportFragmentManager.fragments.filterIsInstance<StatisticsFragment>().firstOrNull()
            // The filter is opened only after the statistics page has loaded both tag rows.
            stats?.let { it.loaded && it.statsItems.size == 2 } == true
        }
        // The filter opens from the statistics page; untapping "food" leaves "bus" as the tag total.
        assertEquals("筛选", stats!!.requireView().findViewById<android.widget.TextView>(R.id.btnClosePanel).text.toString())
        // The button with id btnClosePanel carries the filter label. Clicking it adds
        // MoneyFilterFragment as a child of the statistics page.
        stats!!.requireView().findViewById<android.view.View>(R.id.btnClosePanel).performClick()
        waitFor { stats!!.childFragmentManager.fragments.any { it is MoneyFilterFragment } }
        val filter = stats!!.childFragmentManager.fragments.filterIsInstance<MoneyFilterFragment>().first()
        // The selection action is invoked directly on the scope item named "food" instead of
        // tapping a view. The tag total drops from 50 to 50 - 30 = 20, shown as "-20".
        ShowSelectAction(filter, 2).invoke(0, filter.scopeList.first { it.name == "food" })
        waitFor { stats!!.tagExpenseText.value.text.toString().startsWith("-20") }

        assertTrue(stats!!.tagExpenseText.value.text.toString().startsWith("-20"))
        // The overall expense stays "-50": the filter narrows only the tag totals.
        assertTrue(stats!!.expenseText.value.text.toString().startsWith("-50"))
    }

    @Test
    fun filterStartDateOpensThePicker() {
        freshStore().insertDream(Dream().apply { name = "wallet"; id = 9L })
        val intent = Intent(RuntimeEnvironment.getApplication(), DreamStepsOfMoneyA::class.java).putExtra("dreamId", 9L)
        val activity = Robolectric.buildActivity(DreamStepsOfMoneyA::class.java, intent).setupLoaded().get()
        idleMain()
        activity.viewPager.currentItem = 2
        var stats: StatisticsFragment? = null
        // With no entries there are no rows to wait for, so only the page's loaded flag is polled.
        waitFor { stats = activity.supportFragmentManager.fragments.filterIsInstance<StatisticsFragment>().firstOrNull(); stats?.loaded == true }
        stats!!.requireView().findViewById<android.view.View>(R.id.btnClosePanel).performClick()
        waitFor { stats!!.childFragmentManager.fragments.any { it is MoneyFilterFragment } }
        val filter = stats!!.childFragmentManager.fragments.filterIsInstance<MoneyFilterFragment>().first()
        val start = filter.requireView().findViewById<android.widget.TextView>(R.id.text_start)
        assertEquals("开始日期", start.text.toString())
        start.performClick()
        idleMain()
        // Clicking the start date adds a picker fragment to the filter's child manager under
        // filter.dateStartKey.
        assertTrue(filter.childFragmentManager.findFragmentByTag(filter.dateStartKey) != null)
    }

    @Test
    fun statisticsTagRowOpensTheTagsEntries() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L })
        store.insertStep(money(0, 30.0, "food"))
        store.insertStep(money(0, 20.0, "bus"))
        val intent = Intent(RuntimeEnvironment.getApplication(), DreamStepsOfMoneyA::class.java)
            .putExtra("dreamId", 9L)
        val activity = Robolectric.buildActivity(DreamStepsOfMoneyA::class.java, intent).setupLoaded().get()
        idleMain()
        activity.viewPager.currentItem = 2
        var stats: StatisticsFragment? = null
        waitFor {
            stats = activity.supportFragmentManager.fragments.filterIsInstance<StatisticsFragment>().firstOrNull()
            stats?.let { it.loaded && it.statsItems.size == 2 } == true
        }
        // The rows of the tag totals are drawn, and a tapped row opens that tag's entries.
        val list = stats!!.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // No frame runs in the test, so an explicit measure and layout bind the rows before a
        // holder is fetched.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        (list.findViewHolderForAdapterPosition(0) as app.money.ui.CountItemHolder).container.performClick()
        idleMain()

        val sheet = stats!!.childFragmentManager.fragments.filterIsInstance<app.money.ui.MoneySheetFragment>().single()
        val total = sheet.requireView().findViewById<android.widget.TextView>(R.id.search_tag_clear)
        // The count label fills asynchronously. Food and bus each have one entry, so whichever row
        // is first, the label shows 1.
        waitFor { total.text.isNotEmpty() }
        assertEquals("共 1 条", total.text.toString())

        // The order button refills the list the sheet's adapter reads, on the main thread alone.
        sheet.sheetOrder.performClick()
        waitChangingOnMainOnly({ sheet.adapter!!.items.toList() }) { sheet.loaded }
        // Reordering keeps the same single entry.
        assertEquals(1, sheet.adapter!!.itemCount)
    }

    @Test
    fun statisticsTagRowMenuOpensTheTagsCalendar() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L })
        store.insertStep(money(0, 30.0, "food"))
        val intent = Intent(RuntimeEnvironment.getApplication(), DreamStepsOfMoneyA::class.java)
            .putExtra("dreamId", 9L)
        val activity = Robolectric.buildActivity(DreamStepsOfMoneyA::class.java, intent).setupLoaded().get()
        idleMain()
        activity.viewPager.currentItem = 2
        var stats: StatisticsFragment? = null
        waitFor {
            stats = activity.supportFragmentManager.fragments.filterIsInstance<StatisticsFragment>().firstOrNull()
            // A single "food" entry gives a single tag row.
            stats?.let { it.loaded && it.statsItems.size == 1 } == true
        }
        val list = stats!!.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The row's menu button opens its menu; its item opens the tag's calendar page.
        (list.findViewHolderForAdapterPosition(0) as app.money.ui.CountItemHolder).separator.performClick()
        idleMain()
        // The row's menu is not in the activity's view tree. It is collected from every root view
        // in the shadow window manager, and the last ListView found is used.
        val menuList = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(activity.windowManager).views
            .flatMap { root: android.view.View -> allViews(root) }.filterIsInstance<android.widget.ListView>().last()
        // Clicks menu position 0, passing the adapter's view and id the way a real tap on the
        // first item would.
        menuList.performItemClick(menuList.adapter.getView(0, null, menuList), 0, menuList.adapter.getItemId(0))
        idleMain()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals("moneyAnalysisTagCalendar", started.getStringExtra("tag"))
        // The started intent's "date" extra holds the tag name "food".
        assertEquals("food", started.getStringExtra("date"))
    }

    /**
     * Returns the view followed by all of its descendants, depth first. A view that is not a
     * ViewGroup yields only itself.
     */
    private fun allViews(v: android.view.View): List<android.view.View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun exportMenuWritesTheBooksEntriesToATextFile() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L; desc = "daily" })
        store.insertStep(money(0, 30.0, "food"))
        val intent = Intent(RuntimeEnvironment.getApplication(), DreamStepsOfMoneyA::class.java)
            .putExtra("dreamId", 9L)
        val activity = Robolectric.buildActivity(DreamStepsOfMoneyA::class.java, intent).setupLoaded().get()
        // Export names start with "export_" and end with "_wallet.txt", built from the dream's
        // name, so this filter finds only this book's export.
        val dir = File(Environment.getExternalStorageDirectory(), "nian")
        fun exports() = dir.listFiles { f -> f.name.startsWith("export_") && f.name.endsWith("_wallet.txt") }.orEmpty()
        var carton: CartonFragment? = null
        // The export menu item is clicked only once CartonFragment has loaded its dream.
        waitFor {
            carton = activity.supportFragmentManager.fragments.filterIsInstance<CartonFragment>().firstOrNull()
            carton?.dream != null
        }

        shadowOf(activity).clickMenuItem(R.id.action_dream_export)
        waitFor { exports().isNotEmpty() }
        // The file is read only once its length, polled with waitSteady, has stopped changing.
        waitSteady { exports().single().length() }

        val lines = exports().single().readLines()
        // Line one holds the book name and line two the desc "daily". Both expected lines end in
        // two spaces.
        assertEquals("「wallet」  ", lines[0])
        assertEquals("简介: daily  ", lines[1])
        // One line must hold all three fields of the single entry: the direction label for type 0,
        // the amount 30 and the tag "food".
        assertTrue(lines.any { it.contains("方向:支出") && it.contains("金额:30") && it.contains("标签:food") })
    }

    /**
     * Opens dream 9's book and waits until CartonFragment has its dream and at least one item of
     * viewType 102. The card test casts that kind of row to StepViewHolder. Returns the activity
     * and the fragment.
     */
    private fun openBook(): Pair<DreamStepsOfMoneyA, CartonFragment> {
        val intent = Intent(RuntimeEnvironment.getApplication(), DreamStepsOfMoneyA::class.java).putExtra("dreamId", 9L)
        val activity = Robolectric.buildActivity(DreamStepsOfMoneyA::class.java, intent).setupLoaded().get()
        var carton: CartonFragment? = null
        waitFor {
            carton = activity.supportFragmentManager.fragments.filterIsInstance<CartonFragment>().firstOrNull()
            carton?.dream != null && carton?.items?.any { it.viewType == 102 } == true
        }
        return activity to carton!!
    }

    @Test
    fun editFromTheBookMenuRenamesTheBook() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L; tags = "money" })
        store.insertStep(money(0, 30.0, "food"))
        val (home, _) = openBook()

        shadowOf(home).clickMenuItem(R.id.action_dream_edit)
        // The edit menu starts NewMoneyDreamA, and the recorded intent builds it with the book's
        // extras.
        val edit = Robolectric.buildActivity(NewMoneyDreamA::class.java, shadowOf(home).nextStartedActivity).setupLoaded().get()
        waitFor {
            // The field named amountEdit is filled with the book's current name once loading ends.
            edit.amountEdit.text.toString() == "wallet"
        }
        edit.amountEdit.setText("Home budget")
        edit.findViewById<android.view.View>(R.id.ntb_fab).performClick()
        waitFor {
            edit.isFinishing
        }

        // The new name maps to the same id 9 and the count stays 1, so the rename updated the
        // dream rather than adding another one.
        assertEquals(9L, store.queryDreamByTitle("Home budget")?.id)
        assertEquals(1L, store.queryAllDreamCount())
    }

    @Test
    fun cardTabEntryTapOpensItsDetailSheetAndLongPressItsEditor() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L; tags = "money" })
        store.insertStep(money(0, 30.0, "food"))
        val (home, carton) = openBook()
        val list = carton.recyclerView.value
        // Finds the position of the first entry row among the card tab's items.
        val at = carton.items.indexOfFirst { it.viewType == 102 }
        list.scrollToPosition(at)
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(at) as app.money.ui.StepViewHolder

        row.contentView.performClick()
        idleMain()
        val sheet = carton.childFragmentManager.fragments.filterIsInstance<app.money.ui.StepDetailFragment2>().single()
        // The opened detail sheet is the one for the tapped entry: its stepId argument equals that
        // item's step id.
        assertEquals(carton.items[at].stepWithDream.step.id.toLong(), sheet.requireArguments().getLong("stepId"))
        val amount = sheet.requireView().findViewById<android.widget.TextView>(R.id.amount)
        waitFor { amount.text.isNotEmpty() }
        // A type 0 entry of 30 is shown as "-30".
        assertEquals("-30", amount.text.toString())

        row.contentView.performLongClick()
        // A long press on the same row starts NewMoneyStepA.
        assertEquals(NewMoneyStepA::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
