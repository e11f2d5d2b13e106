/*
 * Exercises the introspect dream home screen. Each test seeds a fresh store with a dream tagged
 * introspect and opens the home from the intent that a host activity starts, as the app does. The
 * pager keeps the calendar at index 0, the entries page at index 1 and the common phrase page at
 * index 2. Fragments are found through the activity's fragment manager and polled until their
 * views and view models are ready. Actions are clicks and text set on views, and results are read
 * back from the store and from the fragments' adapters or view models.
 */
package nian.so.introspect

import android.app.Activity
import nian.so.setupLoaded
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.toBelmeTra
import nian.so.helper.toStepDetail
import nian.so.model.Dream
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepByDreamId
import nian.so.model.insertStep
import nian.so.model.Step
import app.dashboard.CommonPhraseFragment
import app.dashboard.IntrospectCalendarFragment
import app.dashboard.IntroDayAdapter
import app.dashboard.IntrospectFragment
import android.view.View
import androidx.fragment.app.DialogFragment
import org.threeten.bp.LocalDate
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor
import nian.so.loaded
import androidx.lifecycle.viewModelScope

@RunWith(RobolectricTestRunner::class)
class IntrospectDreamHomeActivityTest {

    /**
     * Declared as a JUnit rule, so it wraps every test in this class.
     */
    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    @Test
    fun entryTypedOnTheHomePageIsStoredAndListed() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "mind"; tags = "introspect"; sExt2 = "" })
        val dream = store.queryDreamByTitle("mind")!!
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        // toBelmeTra starts an activity from the host; the started intent is captured, checked to
        // target the home activity, then reused so the home receives its extras.
        dream.toBelmeTra(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(IntrospectDreamHomeActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(IntrospectDreamHomeActivity::class.java, intent).setupLoaded().get()
        var page: IntrospectFragment? = null
        // page is reassigned on every poll because the fragment may not be attached yet; readiness
        // also needs the view model's dream loaded before anything is typed.
        waitFor {
            page = activity.supportFragmentManager.fragments.filterIsInstance<IntrospectFragment>().firstOrNull()
            page?.view != null && page!!.viewModel.dream != null
        }
        val view = page!!.requireView()
        view.findViewById<EditText>(R.id.edit).setText("calm day")
        view.findViewById<android.view.View>(R.id.btn_send).performClick()
        val list = view.findViewById<RecyclerView>(R.id.recyclerView)
        // The wait is on the adapter's count. The store must then hold one step with the typed
        // text and type 406, and the edit field must be emptied after sending.
        waitLong { list.adapter?.itemCount == 1 }

        val steps = store.queryStepByDreamId(dream.id)
        assertEquals(listOf("calm day"), steps.map { it.content })
        assertEquals(406, steps[0].type)
        assertEquals(1, list.adapter?.itemCount)
        assertEquals("", view.findViewById<EditText>(R.id.edit).text.toString())
    }

    @Test
    fun blankEntryAndEntryOnAnotherDayAreNotStored() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "mind"; tags = "introspect"; sExt2 = "" })
        val dream = store.queryDreamByTitle("mind")!!
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        dream.toBelmeTra(host)
        val activity = Robolectric.buildActivity(IntrospectDreamHomeActivity::class.java, shadowOf(host).nextStartedActivity)
            .setupLoaded().get()
        var page: IntrospectFragment? = null
        waitFor {
            page = activity.supportFragmentManager.fragments.filterIsInstance<IntrospectFragment>().firstOrNull()
            page?.view != null && page!!.viewModel.dream != null
        }
        val view = page!!.requireView()
        // The first send has an empty field. Then iv_next moves the selected day off today and
        // "late" is sent. Neither send may reach the store, and the typed text stays in the field.
        view.findViewById<android.view.View>(R.id.btn_send).performClick()
        view.findViewById<android.view.View>(R.id.iv_next).performClick()
        view.findViewById<EditText>(R.id.edit).setText("late")
        view.findViewById<android.view.View>(R.id.btn_send).performClick()
        // With no list change to wait on, the condition is the view model scope's loaded flag,
        // checked before the store is read.
        waitFor { page!!.viewModel.viewModelScope.loaded }

        assertEquals(emptyList<String>(), store.queryStepByDreamId(dream.id).map { it.content })
        assertEquals("late", view.findViewById<EditText>(R.id.edit).text.toString())
    }

    @Test
    fun entrySentAfterSteppingBackADayIsStoredOnThatDay() {
        val (activity, dreamId) = openHomeWithEntry()
        var page: IntrospectFragment? = null
        waitFor {
            page = activity.supportFragmentManager.fragments.filterIsInstance<IntrospectFragment>().firstOrNull()
            // The wait needs the view model to hold the one seeded entry, so stepping back starts
            // from a loaded today.
            page?.view != null && page!!.viewModel.items.value?.size == 1
        }
        val view = page!!.requireView()
        // iv_previous steps the selected day back by one. The stored step's createAt, converted
        // with timeToLocalDate1000, must then fall on yesterday.
        view.findViewById<View>(R.id.iv_previous).performClick()
        view.findViewById<EditText>(R.id.edit).setText("looking back")
        view.findViewById<View>(R.id.btn_send).performClick()
        val store = nian.so.model.NianStore.getInstance()
        waitLong { store.queryStepByDreamId(dreamId).size == 2 }

        val step = store.queryStepByDreamId(dreamId).single { it.content == "looking back" }
        assertEquals(LocalDate.now().minusDays(1), nian.so.helper.timeToLocalDate1000(step.createAt.toLong()))
    }

    @Test
    fun entryOpenedFromAnotherScreenShowsItsDay() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "mind"; tags = "introspect"; sExt2 = "" })
        val dream = store.queryDreamByTitle("mind")!!
        // The seeded entry lies three days back at 10:00 in the system zone, stored as epoch
        // seconds, and updateAt takes the same value.
        val day = LocalDate.now().minusDays(3)
        store.insertStep(Step().apply {
            dreamId = dream.id; type = 406; content = "calm day"
            createAt = day.atTime(10, 0).atZone(org.threeten.bp.ZoneId.systemDefault()).toEpochSecond(); updateAt = createAt
        })
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        // The intent started by toStepDetail is fed to the home activity, so its extras decide
        // which day the page selects.
        host.toStepDetail(store.queryStepByDreamId(dream.id).single(), emptyList())
        val activity = Robolectric.buildActivity(IntrospectDreamHomeActivity::class.java, shadowOf(host).nextStartedActivity)
            .setupLoaded().get()
        var page: IntrospectFragment? = null
        waitLong {
            page = activity.supportFragmentManager.fragments.filterIsInstance<IntrospectFragment>().firstOrNull()
            // This passes once the selected date equals the seeded day, for example today minus
            // three days rather than today.
            page?.viewModel?.selectedDateData?.value == day
        }
        assertEquals(day, page!!.viewModel.selectedDateData.value)
    }

    /**
     * Passes Duration.ofMillis(100) explicitly to the shared helper; it is used where the change
     * goes through the store or a dialog.
     */
    private fun waitLong(done: () -> Boolean) = nian.so.waitFor(Duration.ofMillis(100), done)

    /** The home of an introspect dream holding one entry of today, opened as the dream list opens it. */
    private fun openHomeWithEntry(): Pair<IntrospectDreamHomeActivity, Long> {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "mind"; tags = "introspect"; sExt2 = "" })
        val dream = store.queryDreamByTitle("mind")!!
        store.insertStep(Step().apply {
            dreamId = dream.id; type = 406; content = "calm day"
            // createAt is in epoch seconds (milliseconds divided by 1000), the same unit as the
            // entry seeded three days back.
            createAt = System.currentTimeMillis() / 1000; updateAt = createAt
        })
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        dream.toBelmeTra(host)
        val activity = Robolectric.buildActivity(IntrospectDreamHomeActivity::class.java, shadowOf(host).nextStartedActivity)
            .setupLoaded().get()
        return activity to dream.id
    }

    @Test
    fun entryMenuEditsThenDeletesTheEntry() {
        val (activity, dreamId) = openHomeWithEntry()
        val store = nian.so.model.NianStore.getInstance()
        var page: IntrospectFragment? = null
        waitLong {
            page = activity.supportFragmentManager.fragments.filterIsInstance<IntrospectFragment>().firstOrNull()
            // The wait is on a laid-out first row rather than an item count, because the row's
            // colorBar must exist before it can be clicked.
            page?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.rowAt(0) != null
        }
        val row = page!!.requireView().findViewById<RecyclerView>(R.id.recyclerView).rowAt(0)!!
        // Clicking the row's colorBar opens a dialog tagged "menu" in the page's child fragment
        // manager, not the activity's.
        row.itemView.findViewById<View>(R.id.colorBar).performClick()
        var menu: DialogFragment? = null
        waitLong {
            menu = page!!.childFragmentManager.findFragmentByTag("menu") as DialogFragment?
            menu?.view != null
        }
        // Only the text is set and no save control is pressed. The wait passes once the store
        // holds the edited content, so the edit is saved from the field itself.
        menu!!.requireView().findViewById<EditText>(R.id.et_content).setText("calmer day")
        waitLong { store.queryStepByDreamId(dreamId).map { it.content } == listOf("calmer day") }
        assertEquals(listOf("calmer day"), store.queryStepByDreamId(dreamId).map { it.content })

        // The same dialog instance then deletes the step, and the store must end up empty for this
        // dream.
        menu!!.requireView().findViewById<View>(R.id.btn_delete).performClick()
        waitLong { store.queryStepByDreamId(dreamId).isEmpty() }
        assertEquals(emptyList<String>(), store.queryStepByDreamId(dreamId).map { it.content })
    }

    @Test
    fun calendarPageCountsTheEntriesOfToday() {
        val (activity, _) = openHomeWithEntry()
        var calendar: IntrospectCalendarFragment? = null
        // The pager's adapter must exist before setCurrentItem; index 0 is the calendar page,
        // switched without smooth scrolling.
        waitFor { activity.pager.adapter != null }
        activity.pager.setCurrentItem(0, false)
        waitFor {
            calendar = activity.supportFragmentManager.fragments.filterIsInstance<IntrospectCalendarFragment>().firstOrNull()
            val adapter = calendar?.view?.findViewById<RecyclerView>(R.id.calendar_recycler)?.adapter as IntroDayAdapter?
            adapter?.days?.any { it.date == LocalDate.now() && it.count == 1 } == true
        }
        val adapter = calendar!!.requireView().findViewById<RecyclerView>(R.id.calendar_recycler).adapter as IntroDayAdapter
        assertEquals(1, adapter.days.first { it.date == LocalDate.now() }.count)
        val view = calendar!!.requireView()
        // Checks the texts of four labelled controls on the calendar page against fixed strings.
        assertEquals(listOf("上个月", "下个月", "删除记本", "更多"), listOf(R.id.id_191, R.id.id_192, R.id.id_212, R.id.id_21c)
            .map { view.findViewById<android.widget.TextView>(it).text.toString() })
    }

    @Test
    fun phraseUsedAsAnEntryShowsOnTheEntriesPage() {
        val (activity, dreamId) = openHomeWithEntry()
        // A type 407 step is inserted straight into the store after the home has opened. It
        // reaches the phrase page, while the entries page's item count stays at 1.
        nian.so.model.NianStore.getInstance().insertStep(Step().apply {
            this.dreamId = dreamId; type = 407; content = "breathe"
            createAt = System.currentTimeMillis() / 1000; updateAt = createAt
        })
        var entries: IntrospectFragment? = null
        var phrases: CommonPhraseFragment? = null
        activity.pager.setCurrentItem(2, false)
        waitFor {
            entries = activity.supportFragmentManager.fragments.filterIsInstance<IntrospectFragment>().firstOrNull()
            phrases = activity.supportFragmentManager.fragments.filterIsInstance<CommonPhraseFragment>().firstOrNull()
            entries?.viewModel?.items?.value?.size == 1 && phrases?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.rowAt(0) != null
        }
        val add = phrases!!.requireView().findViewById<RecyclerView>(R.id.recyclerView).rowAt(0)!!
            .itemView.findViewById<android.widget.TextView>(R.id.add)
        // The row's add control shows a fixed label. Clicking it uses the phrase as an entry: the
        // pager moves to index 1 and the entries grow from 1 to 2.
        assertEquals("使用", add.text.toString())
        add.performClick()
        waitLong { activity.pager.currentItem == 1 && entries!!.viewModel.items.value?.size == 2 }

        assertEquals(1, activity.pager.currentItem)
        // The contents are sorted before comparing, so the assertion does not depend on list
        // order.
        assertEquals(listOf("breathe", "calm day"), entries!!.viewModel.items.value?.map { it.step.content }?.sorted())
    }

    @Test
    fun commonPhraseIsAddedThenDeleted() {
        val (activity, dreamId) = openHomeWithEntry()
        val store = nian.so.model.NianStore.getInstance()
        var phrases: CommonPhraseFragment? = null
        activity.pager.setCurrentItem(2, false)
        waitFor {
            phrases = activity.supportFragmentManager.fragments.filterIsInstance<CommonPhraseFragment>().firstOrNull()
            // As on the entries page, the phrase page's view model dream must be loaded before
            // anything is typed.
            phrases?.view != null && phrases!!.viewModel.dream != null
        }
        val view = phrases!!.requireView()
        view.findViewById<EditText>(R.id.edit).setText("breathe")
        // addMoney stores the typed text as a type 407 step, and the list shows one row.
        view.findViewById<View>(R.id.addMoney).performClick()
        val list = view.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter?.itemCount == 1 }
        assertEquals(listOf("breathe"), store.queryStepByDreamId(dreamId).filter { it.type == 407 }.map { it.content })

        // The row's add button makes the phrase an entry of today.
        list.rowAt(0)!!.itemView.findViewById<View>(R.id.add).performClick()
        // Using the phrase stores a separate type 405 step with the same content, and the 407 row
        // stays in the list.
        waitFor { store.queryStepByDreamId(dreamId).any { it.type == 405 } }
        assertEquals(listOf("breathe"), store.queryStepByDreamId(dreamId).filter { it.type == 405 }.map { it.content })

        // Deleting the row removes the 407 step; only the 407 filter is checked, so the 405 step
        // made above is not asserted either way.
        list.rowAt(0)!!.itemView.findViewById<View>(R.id.delete).performClick()
        waitFor { list.adapter?.itemCount == 0 }
        assertEquals(0, list.adapter?.itemCount)
        assertEquals(emptyList<String>(), store.queryStepByDreamId(dreamId).filter { it.type == 407 }.map { it.content })
    }
}

/** Lays the list out at a phone's size (a page inside a pager may not be laid out yet) and gives the row at [position]. */
private fun RecyclerView.rowAt(position: Int): RecyclerView.ViewHolder? {
    // Exact specs of 1080 by 1920 px force a size even when no parent has measured the list. Rows
    // beyond that height stay unbound and give null.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(position)
}
