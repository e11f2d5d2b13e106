/*
 * Shows a calendar grid of dates next to a list of review cards. Tapping a day scrolls the list to
 * that day's first card, and tapping a month header shows a summary. The fragment registers with
 * the default EventBus in onCreate and unregisters in onDestroy. While its view exists, an event
 * of type 109 re-runs highlightToday, which launches refreshAdapters and bolds the label for
 * today's weekday.
 */
package app.reviews.ui

import nian.so.R
import nian.so.tools.typeFaceBold
import nian.so.tools.typeFaceNormal
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.launch
import nian.so.helper.toImageSingle
import nian.so.reviews.DateShow
import nian.so.reviews.ReviewsCardShow
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import toast.ToastUtil

class ReviewCalendarFragment : NoOpStepListener() {

    /**
     * Cards shown in the list; calendarDateClick searches this list by date, so a match's index
     * here is used as its scroll position.
     */
    val cards: ArrayList<ReviewsCardShow> = ArrayList<ReviewsCardShow>()
    val calendarItems = java.util.ArrayList<DateShow>()
    /**
     * Looked up on every access through requireView, so reading it after the view is destroyed
     * throws.
     */
    val cardRecycler: RecyclerView
        get() = requireView().findViewById<RecyclerView>((R.id.id_573))

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View {
        val view = inflater.inflate((R.layout.review_calendar_109), container, false)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEvent(event: nian.so.event.NianLongEvent) {
        // The view check stops highlightToday from calling requireView, which throws, when an
        // event arrives while no view exists.
        if (event.type == 109 && view != null) {
            highlightToday()
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        initAppbar(view, "点评日历")
        val recyclerView = requireView().findViewById<RecyclerView>((R.id.calendar_recycler_view))
        val recyclerView2 = requireView().findViewById<RecyclerView>((R.id.calendar_recycler_view))
        recyclerView.layoutManager = androidx.recyclerview.widget.GridLayoutManager(recyclerView2.context, 8)
        recyclerView.adapter = progress.ui.DateAdapter(requireContext(), 0, calendarItems, ::calendarMonthClick, ::calendarDateClick)
        val recyclerView3 = cardRecycler
        recyclerView3.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(cardRecycler.context)
        // The first callback opens a card's image as a single image, the second opens its link.
        recyclerView3.adapter = app.clock.edit.MultiTypeListAdapter(cards, ClickActionLambda(this, 0), ClickActionLambda(this, 1))
        highlightToday()
    }

    fun highlightToday() {
        // The refresh is launched without waiting, so the weekday highlight below runs before the
        // data reload finishes.
        launch {
            refreshAdapters(this@ReviewCalendarFragment)
        }
        val weekdays = arrayOf<TextView>(requireView().findViewById<TextView>(R.id.id_7ea), requireView().findViewById<TextView>(R.id.id_7eb), requireView().findViewById<TextView>(R.id.id_7ec), requireView().findViewById<TextView>(R.id.id_7ed), requireView().findViewById<TextView>(R.id.id_7ee), requireView().findViewById<TextView>(R.id.id_7ef), requireView().findViewById<TextView>(R.id.id_7f0))
        // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so weekdays[0] is the Monday
        // label; on a Wednesday, value 3 bolds index 2.
        val todayValue = org.threeten.bp.LocalDate.now().dayOfWeek.value
        for ((index, view) in weekdays.withIndex()) {
            if (index + 1 == todayValue) {
                view.typeFaceBold()
            } else {
                view.typeFaceNormal()
            }
        }
    }

    // A month header tap shows how many cards each page published in that month.
    private fun calendarMonthClick(month: YearMonth) {
        launch { showMonthSummaryDialog(this@ReviewCalendarFragment, month) }
    }

    // A day tap toasts the date and scrolls the card list to that day's first card, if any.
    private fun calendarDateClick(date: LocalDate?) {
        val index = cards.indexOfFirst { it.date == date }
        // The toast shows the date even when no card matches, and a null date is shown as "null".
        ToastUtil.show(0, date.toString())
        if (index >= 0) {
            launch { scrollToIndex(this@ReviewCalendarFragment, index) }
        }
    }

}
