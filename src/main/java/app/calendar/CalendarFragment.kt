/*
 * Shows a scrolling month-by-month calendar of records from a MenstruationRepository, with a
 * cycle-day summary and record buttons. onViewCreated sets up the single-column list and buttons,
 * then refreshViewCoroutine rebuilds items and cache and toggles the buttons. Record changes post
 * event 147, which onEvent turns into another refresh unless one is running; EventBus registration
 * spans onCreate to onDestroy.
 */
package app.calendar

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeAdapter2
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.launch
import nian.so.event.NianIntEvent
import nian.so.helper.ThemeStore
import nian.so.helper.useAccentText
import nian.so.tools.PhotoCalendarItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate

class CalendarFragment : NoOpStepListener() {

    /**
     * Set true by refreshViewCoroutine for the length of a refresh and checked before launching
     * another.
     */
    var loading = false
    /**
     * Rows of the calendar list, rebuilt from empty on every load: a header per month, then its
     * week rows.
     */
    val items = arrayListOf<PhotoCalendarItem>()
    /**
     * Typed loosely here but read as Int keys to MenstruationDay values by loadMonthsCoroutine,
     * which hands it to FillDayMarks.
     */
    val cache = hashMapOf<Any, Any>()
    /**
     * Created on first use; the JvmName keeps the property getter from clashing with the
     * getViewModel function on the JVM.
     */
    @get:JvmName("viewModelLazy") val viewModel: MenstruationRepository by lazy { MenstruationRepository() }

    val today: LocalDate = LocalDate.now()

    val emptyText: TextView
        get() = requireView().findViewById<TextView>(R.id.emptyText)

    val leftButton: TextView
        get() = requireView().findViewById<TextView>(R.id.action_left)

    val rightButton: TextView
        get() = requireView().findViewById<TextView>(R.id.action_right)

    val recyclerView: RecyclerView
        get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    val bottomButton: TextView
        get() = requireView().findViewById<TextView>(R.id.action_bottom)

    fun getViewModel() = viewModel

    fun showRecordDialog(state: Int) {

        // An existing record for today opens the edit sheet with its id; without one, the state is
        // written for today directly and the resulting event 147 triggers the refresh.
        getViewModel().findRecordOn(today)?.let {
            val activity = requireActivity()
            MenstruationEditFragment().apply {
                arguments = Bundle().apply { putLong("stepId", it.id) }
            }.show(activity.supportFragmentManager, "MenstruationRecordBottomDialog")
        } ?: run {
            fun noneRecord() {
                launch { updateRecordCoroutine(this@CalendarFragment, today, state) }
            }
            noneRecord()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_calendar, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianIntEvent) {
        when (event.value) {
            147, 146 -> {
                if (!loading) {
                    launch {
                        refreshViewCoroutine(
                            this@CalendarFragment,
                            false
                        )
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        recyclerView.apply {
            layoutManager = GridLayoutManager(context, 1)

            val accentColor = ThemeStore.getStoreAccentColor()
            adapter = MultiTypeAdapter2(this@CalendarFragment, accentColor)
        }

        rightButton.useAccentText()
        bottomButton.useAccentText()
        leftButton.useAccentText()

        rightButton.setOnClickListener(PickerClickListener(this, 0))
        bottomButton.setOnClickListener(PickerClickListener(this, 1))
        leftButton.setOnClickListener(PickerClickListener(this, 2))

        // The first refresh passes true so the list scrolls to the current month once rows are
        // loaded.
        if (!loading) {
            launch {
                refreshViewCoroutine(
                    this@CalendarFragment,
                    true
                )
            }
        }
    }
}
