package nian.so

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.action.TagViewHolder
import app.calendar.CalendarFragment
import app.calendar.CalendarHostFragment
import app.calendar.MenstruationRepository
import app.dashboard.IntrospectFragment
import app.dashboard.IntrospectViewHolder
import app.fenronor.ui.FenronorAuthorFragment
import app.fenronor.ui.FenronorSearchFragment
import app.fenronor.ui.FenronorTabsFragment
import app.fenronor.ui.FenronorViewHolder
import app.fenronor.ui.FenronorViewHolder2
import app.mood.MonthViewHolder
import belmetra.BelmeTraFragment4
import com.google.android.material.tabs.TabLayout
import nian.so.habit.DreamMenu
import nian.so.helper.GsonHelper
import nian.so.helper.getSaveDir
import nian.so.helper.toBelmeTra
import nian.so.helper.toNewToolDream
import nian.so.introspect.IntrospectDreamHomeActivity
import nian.so.introspect.NewIntrospectDreamActivity
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.recent.TagDreamListBottomSheet
import nian.so.tools.ToolsCenterActivity
import nian.so.view.DreamStepsA
import nian.so.view.NewDreamA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import java.io.File
import java.time.Duration

/** Rows and pages that hid what their code shows: each now shows it. */
@RunWith(RobolectricTestRunner::class)
class HiddenRowAndEditorContentTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Builds the tools host with [tag] as the "tag" extra; tests read the page it shows through
     * page().
     */
    private fun tools(tag: String) = Robolectric.buildActivity(
        ToolsCenterActivity::class.java, Intent(app, ToolsCenterActivity::class.java).putExtra("tag", tag)
    ).setupLoaded().get()

    /**
     * The tool's page is the fragment in R.id.container. The !! fails the test at once if no
     * fragment is there.
     */
    private fun page(activity: FragmentActivity): Fragment = activity.supportFragmentManager.findFragmentById(R.id.container)!!

    /** Lays the list out at a phone's size and gives the row at [position]. */
    private fun RecyclerView.rowAt(position: Int): RecyclerView.ViewHolder? {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)
    }

    /** Lays the page out at a phone's size. */
    private fun View.layOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun poemListRowShowsTheTitleInsideItsTappedRow() {
        freshStore()
        File(getSaveDir()).mkdirs()
        // Writes a one-poem JSON file into the save directory before the page opens; the directory
        // is created on the line above so the write has a parent.
        File(getSaveDir(), "shi300.json").writeText("""[{"title":"静夜思","author":"李白","paragraphs":["床前明月光"],"dynasty":"唐","notes":[]}]""")
        val activity = tools("fenronor")
        waitFor(Duration.ofMillis(50)) { activity.findViewById<TextView>(R.id.fenronor_title)?.text?.isNotEmpty() == true }
        // Selecting the tab at index 1 is what the test relies on to add FenronorAuthorFragment to
        // the tabs fragment's child manager.
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val author = (page(activity) as FenronorTabsFragment).childFragmentManager.fragments.filterIsInstance<FenronorAuthorFragment>().single()
        val list = author.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor(Duration.ofMillis(50)) { list.adapter?.itemCount == 1 }
        val row = list.rowAt(0) as FenronorViewHolder
        assertEquals("静夜思", row.titleView.text.toString())
        // The title must have height and the row must be shorter than the list, so a row that
        // fills the whole list fails.
        assertTrue(row.titleView.height > 0 && row.itemView.height < list.height)
        assertEquals("当前", (row.selectedIndicator as TextView).text.toString())

        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        val search = (page(activity) as FenronorTabsFragment).childFragmentManager.fragments.filterIsInstance<FenronorSearchFragment>().single()
        // The query "明月" appears in the seeded paragraph and not in the title, so the single hit
        // comes from matching the poem's text.
        search.searchBox.setText("明月")
        waitFor(Duration.ofMillis(50)) { search.recyclerView.adapter?.itemCount == 1 }
        val found = search.recyclerView.rowAt(0) as FenronorViewHolder2
        assertTrue(found.titleView.height > 0 && found.itemView.height < search.recyclerView.height)
    }

    @Test
    fun introspectEditorNamesItsSaveAndCloseButtons() {
        freshStore().insertDream(Dream().apply { id = 4L; name = "mind"; tags = "introspect" })
        // A bare activity serves as host. The intent that toNewToolDream starts is captured
        // through nextStartedActivity, so the editor opens with exactly the intent the app builds.
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        host.toNewToolDream(4L, "introspect")
        val activity = Robolectric.buildActivity(NewIntrospectDreamActivity::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
        idleMain()
        assertEquals("保存", activity.findViewById<TextView>(R.id.save_link).text.toString())
        assertTrue(activity.findViewById<ImageView>(R.id.backButton).drawable != null)
    }

    @Test
    fun introspectEntryRowIsAsHighAsItsText() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "mind"; tags = "introspect"; sExt2 = "" })
        val dream = store.queryDreamByTitle("mind")!!
        store.insertStep(Step().apply {
            // Inside apply, createAt refers to the step's own field that was just set, so updateAt
            // gets the same second.
            dreamId = dream.id; type = 406; content = "calm day"; createAt = System.currentTimeMillis() / 1000; updateAt = createAt
        })
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        dream.toBelmeTra(host)
        val activity = Robolectric.buildActivity(IntrospectDreamHomeActivity::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
        var list: RecyclerView? = null
        // Re-reads the list on every check. rowAt lays the list out, so a non-null result means
        // row 0 is bound.
        waitFor(Duration.ofMillis(100)) {
            list = activity.supportFragmentManager.fragments.filterIsInstance<IntrospectFragment>().firstOrNull()?.view?.findViewById(R.id.recyclerView)
            list?.rowAt(0) != null
        }
        val row = list!!.rowAt(0) as IntrospectViewHolder
        assertEquals("calm day", row.contentView.text.toString())
        assertTrue(row.contentView.height > 0 && row.itemView.height < list!!.height)
    }

    @Test
    fun todoDreamKeepsTheOrderAndLineChosenOnItsEditor() {
        val store = freshStore()
        val intent = Intent(app, NewDreamA::class.java).putExtra("dream_type", 1).putExtra("dreamId", -1L)
        val activity = Robolectric.buildActivity(NewDreamA::class.java, intent).setupLoaded().get()
        // Two radio clicks; the check below expects radio_todo_old to be off after radio_todo_new
        // has been clicked.
        activity.findViewById<View>(R.id.radio_todo_new).performClick()
        activity.findViewById<View>(R.id.radio_done).performClick()
        assertEquals(false, activity.findViewById<android.widget.RadioButton>(R.id.radio_todo_old).isChecked)
        activity.titleEdit.setText("groceries")
        activity.findViewById<View>(R.id.ntb_fab).performClick()
        // The activity finishing after the save tap is the signal that the dream was written.
        waitFor { activity.isFinishing }
        // The menu is read back from the saved dream's sExt2 JSON, and both flags must be true to
        // match the two choices clicked above.
        val menu = GsonHelper.getInstance().fromJson(store.queryDreamByTitle("groceries")!!.sExt2, DreamMenu::class.java)
        assertEquals(true to true, menu.todoNewPosition to menu.todoDoneLine)
    }

    @Test
    fun normalDreamEditorShowsNoTodoChoices() {
        freshStore()
        val intent = Intent(app, NewDreamA::class.java).putExtra("dream_type", 0).putExtra("dreamId", -1L)
        val activity = Robolectric.buildActivity(NewDreamA::class.java, intent).setupLoaded().get()
        assertEquals(listOf("记本颜色", null), listOf(activity.findViewById<TextView>(R.id.choose_view).text.toString(), activity.findViewById<View>(R.id.radio_todo_new)))
    }

    @Test
    fun reminderEditorLabelsStartEndAndSave() {
        freshStore()
        val root = page(tools("reminderCreate")).requireView() as ViewGroup
        // Takes each field's label as the sibling just before it in root. For example, a field at
        // child index 3 gets the text of child 2, so each label must sit directly before its field
        // among root's children.
        val label = { id: Int -> (root.getChildAt(root.indexOfChild(root.findViewById(id)) - 1) as TextView).text.toString() }
        // The save entry is checked by its own text, not by a label in front of it.
        assertEquals(listOf("开始", "结束", "保存"), listOf(label(R.id.create_reminder_start_date), label(R.id.create_reminder_end_date),
            root.findViewById<TextView>(R.id.create_reminder_save).text.toString()))
    }

    @Test
    fun dreamGroupRowOpensTheGroupsDreamsUnderTheirName() {
        freshStore()
        val activity = tools("dream_tag")
        val view = page(activity).requireView()
        val tags = view.findViewById<RecyclerView>(R.id.tag_recycler)
        view.findViewById<EditText>(R.id.add_tag_input).setText("work")
        view.findViewById<View>(R.id.add_tag_button).performClick()
        waitFor { tags.findViewHolderForAdapterPosition(0) != null }
        // After the click, the row's button must read "记本", and a single TagDreamListBottomSheet
        // titled with the group name "work" must be open.
        val button = (tags.findViewHolderForAdapterPosition(0) as TagViewHolder).tagRemoveView as TextView
        button.performClick()
        idleMain()
        assertEquals("记本", button.text.toString())
        assertEquals("work", (activity.supportFragmentManager.fragments.filterIsInstance<TagDreamListBottomSheet>().single())
            .requireView().findViewById<TextView>(R.id.bucketName).text.toString())
    }

    @Test
    fun dreamPageMenuNamesItsTwoMergeEntriesApart() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "garden"; id = 7L })
        store.insertStep(Step().apply { dreamId = 7L; content = "step"; images = ""; createAt = 100L; updateAt = 100L })
        val activity = Robolectric.buildActivity(DreamStepsA::class.java, Intent(app, DreamStepsA::class.java).putExtra("dreamId", 7L)).setupLoaded().get()
        // Waits until the page fragment has a view before the test reads the options menu.
        waitFor { activity.supportFragmentManager.fragments.filterIsInstance<BelmeTraFragment4>().firstOrNull()?.view != null }
        val menu = shadowOf(activity).optionsMenu
        // Maps the two ids to their titles, so a single comparison checks both titles and their
        // order.
        assertEquals(listOf("合并或转移进展", "合并文字进展"), listOf(R.id.action_merge_part, R.id.action_merge_part_step).map { menu.findItem(it).title.toString() })
    }

    @Test
    fun moodStatisticsMonthCardIsItsTappedContainer() {
        freshStore().insertStep(Step().apply {
            type = 722; createAt = System.currentTimeMillis() / 1000; updateAt = createAt
            content = GsonHelper.getInstance().toJson(nian.so.mood.Mood(1, "sunny", ""))
        })
        val list = page(tools("moodAnalytics")).requireView().findViewById<RecyclerView>(R.id.calendarView)
        // The first row must read "01", and its container must be the row view itself, so a tap
        // anywhere on the card reaches it.
        val row = list.rowAt(0) as MonthViewHolder
        assertEquals("01", row.title.text.toString())
        assertTrue(row.container === row.itemView && row.itemView.height < list.height)
    }

    @Test
    fun menstruationCalendarDayCellHoldsTheDayNumberItOpens() {
        freshStore()
        // Records an entry for today, so the calendar has a marked day.
        MenstruationRepository().setRecord(LocalDate.now(), 1)
        val host = page(tools("menstruation")) as CalendarHostFragment
        var calendar: CalendarFragment? = null
        waitFor {
            calendar = host.childFragmentManager.fragments.filterIsInstance<CalendarFragment>().firstOrNull()
            // Waits until the items exist and loading has ended, so the index lookup below sees
            // the finished list.
            calendar?.items?.isNotEmpty() == true && calendar?.loading == false
        }
        val today = LocalDate.now()
        // Finds the week row (type 1) in today's month whose first day is on or before today and
        // whose seventh day is on or after today. For example, a week starting on the 8th covers
        // the 8th to the 14th.
        val position = calendar!!.items.indexOfFirst {
            it.type == 1 && it.yearMonth.monthValue == today.monthValue && it.week1st!! <= today && it.week1st!!.plusDays(6) >= today
        }
        val list = calendar!!.recyclerView
        // Scrolling first makes the next layout bind the target row, which could otherwise lie
        // below the laid-out 1920 pixels.
        list.scrollToPosition(position)
        val row = list.rowAt(position) as app.calendar.MenuViewHolder
        // topRow and bottomRow are indexed per day cell. Today's cell is the only one whose number
        // text ends with "今", and single fails if there is not exactly one such cell.
        val cell = row.bottomRow.indices.single { (row.topRow[it] as TextView).text.endsWith("今") }
        // The day's number view must be a child of the cell that is clicked.
        assertTrue((row.bottomRow[cell] as ViewGroup).indexOfChild(row.topRow[cell]) >= 0)
        row.bottomRow[cell].performClick()
        idleMain()
        // The click must open the record dialog, which the test finds by its fragment tag.
        assertTrue(calendar!!.requireActivity().supportFragmentManager.findFragmentByTag("MenstruationRecordBottomDialog") != null)
    }

    @Test
    fun miniToolsRowsAreShown() {
        val view = page(tools("toolOther")).requireView().layOut()
        // Each of the three mini tool rows must have a non-zero height on the laid-out page.
        assertEquals(listOf(true, true, true), listOf(R.id.to_ttsactivity, R.id.to_timeractivity, R.id.to_te4rssactivity).map { view.findViewById<View>(it).height > 0 })
    }
}
