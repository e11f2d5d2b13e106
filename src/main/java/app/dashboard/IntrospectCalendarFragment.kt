/*
 * Shows a dream's month calendar as a seven-column grid backed by the activity-scoped
 * IntrospectViewModel. On the first resume it asks the model to load the dream. The grid and the
 * three time texts then follow the model's LiveData through observer helpers. Tapping a day sets
 * the model's date, and each button is wired to a CalendarClickListener with an action number. The
 * fragment stays registered with EventBus from onCreate until onDestroy.
 */
package app.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.BaseStepFragment
import nian.so.R
import nian.so.event.IntrospectEvent
import nian.so.helper.ThemeStore
import nian.so.helper.queryDark
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate

class IntrospectCalendarFragment : BaseStepFragment() {

    /**
     * Guards the one-time load in onResume; a new instance of the fragment starts with true again
     * and so loads again.
     */
    var isFirstResume = true

    /**
     * Read from the activity on first access, so it must not be used before the fragment is
     * attached.
     */
    val accentColor by lazy { ThemeStore.accentColor(requireActivity()) }

    /**
     * Scoped to the host activity, so fragments in that activity that ask for this type share one
     * instance.
     */
    val viewModel: IntrospectViewModel by activityViewModels()

    /** The dream id from the arguments, read on first use. */
    val lazyValue = lazy(CalendarArgLambda(this, 0))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registering here and unregistering in onDestroy ties the subscription to the fragment's
        // whole lifetime, not to its view.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_calendar, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: IntrospectEvent) {
        event.type
    }

    override fun onResume() {
        super.onResume()
        // The load runs only once, so coming back to the fragment does not reload. The lazy id
        // comes back as Any and is converted through Number, so either an Int or a Long works.
        if (isFirstResume) {
            isFirstResume = false
            // The first resume loads the dream's entries into the shared model, which fills the
            // month grid.
            IntrospectViewModel.refreshDream(viewModel, (lazyValue.value as Number).toLong())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.calendar_recycler).run {
            // Seven columns give one column per weekday.
            layoutManager = GridLayoutManager(context, 7)
            requireContext().queryDark()

            // Tapping a day passes its date to click, which updates the shared model.
            adapter = IntroDayAdapter(context) { click(it.date) }
        }

        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are added again on the next onViewCreated.
        viewModel.pendingItemsData.observe(viewLifecycleOwner, Observer(CalendarItemsUpdater(this)))

        // Each time stream has its own CalendarTextUpdater, told apart by the index 0, 1 or 2.
        viewModel.startTimeData.observe(viewLifecycleOwner, Observer(CalendarTextUpdater(this, 0)))

        viewModel.minTimeData.observe(viewLifecycleOwner, Observer(CalendarTextUpdater(this, 1)))

        viewModel.maxTimeData.observe(viewLifecycleOwner, Observer(CalendarTextUpdater(this, 2)))

        // Each button gets its own listener, and the number from 0 to 6 selects the action it
        // performs.
        view.findViewById<View>(R.id.id_214).setOnClickListener(CalendarClickListener(this, 2))
        view.findViewById<View>(R.id.id_21b).setOnClickListener(CalendarClickListener(this, 3))
        view.findViewById<View>(R.id.id_212).setOnClickListener(CalendarClickListener(this, 4))
        view.findViewById<View>(R.id.id_21e).setOnClickListener(CalendarClickListener(this, 5))
        view.findViewById<View>(R.id.id_191).setOnClickListener(CalendarClickListener(this, 6))
        view.findViewById<View>(R.id.id_192).setOnClickListener(CalendarClickListener(this, 0))
        view.findViewById<View>(R.id.id_21c).setOnClickListener(CalendarClickListener(this, 1))
    }

    /**
     * Only the model changes here.
     */
    private fun click(date: LocalDate) {
        viewModel.setDate(date)
    }

    /**
     * This and notifyStepDataSetChanged are empty overrides, so the base class's refresh calls
     * have no effect on this screen.
     */
    override fun onRefreshDataAndView() {

    }

    override fun notifyStepDataSetChanged() {

    }
}
