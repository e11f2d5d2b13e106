package nian.so.habit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.helper.NewDreamEvent
import nian.so.helper.NewStepEvent
import nian.so.helper.getStrColor
import nian.so.model.Dream
import nian.so.money.ChartDataStore
import nian.so.music.helper.ThemeStore
import nian.so.view.BaseDefaultActivity
import nian.so.view.BaseDefaultFragment
import nian.so.view.component.BottomDreamInfoFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import sa.nian.so.R

class DreamStepsOfHabitFragment(
) : BaseDefaultFragment() {

    /**
     * Read on first access. -1 only when there are no arguments; a missing key reads as 0.
     * onViewCreated treats both as invalid.
     */
    private val dreamId: Long by lazy {
        arguments?.getLong("dreamId") ?: -1
    }

    companion object {
        /**
         * The id travels in the arguments bundle, so it is still there when the system recreates
         * the fragment through the no-argument constructor.
         */
        fun newInstance(dreamId: Long): DreamStepsOfHabitFragment {
            val f = DreamStepsOfHabitFragment()
            val b = Bundle()
            b.putLong("dreamId", dreamId)
            f.arguments = b
            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so events are received for the fragment's
        // whole lifetime, not just while the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dreamsteps_habit, container, false)
    }

    private val scoreTitleValue by lazy { requireView().findViewById<TextView>(R.id.scoreTitleValue) }
    private val calendarTitleValue by lazy { requireView().findViewById<TextView>(R.id.calendarTitleValue) }
    private val linkDayValue by lazy { requireView().findViewById<TextView>(R.id.linkDayValue) }
    private val calendarPb by lazy { requireView().findViewById<ProgressBar>(R.id.calendarPb) }
    private val scorePb by lazy { requireView().findViewById<ProgressBar>(R.id.scorePb) }
    private val linkDayPb by lazy { requireView().findViewById<ProgressBar>(R.id.linkDayPb) }
    private val numberPb by lazy { requireView().findViewById<ProgressBar>(R.id.numberPb) }
    private val numberSummaryPb by lazy { requireView().findViewById<ProgressBar>(R.id.numberSummaryPb) }
    private val numberLayout by lazy { requireView().findViewById<View>(R.id.numberLayout) }
    private val numberSummaryLayout by lazy { requireView().findViewById<View>(R.id.numberSummaryLayout) }
    private val recyclerViewNumberSummary by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerViewNumberSummary) }
    private val numberSummaryScope by lazy { requireView().findViewById<TextView>(R.id.numberSummaryScope) }
    private var calendarAdapter: HabitCalendarDayAdapter? = null
    private var scoreAdapter: HabitScoreAdapter? = null
    private var linkDayAdapter: HabitLinkDayAdapter? = null
    private var numberSummaryAdapter: HabitNumberDayAdapter? = null
    private var endTime: LocalDate? = null

    @Subscribe
    fun onNewDreamEvent(event: NewDreamEvent) {
        // A changed dream forces initView to rebuild the views before they are updated.
        refreshData(false, true)
    }

    @Subscribe
    fun onNewDreamEvent(event: NewStepEvent) {
        // A new step only needs updateView; the views set up earlier are kept.
        refreshData(false, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "")
        setHasOptionsMenu(true)
        tvDesc.setOnClickListener {
            BottomDreamInfoFragment.newInstance(dreamId)
                    .show(childFragmentManager, "BottomDreamInfoFragment")
        }
        if (dreamId > 0) {
            // Any id that is not positive closes the host activity instead of loading.
            refreshData(true, false)
        } else {
            requireActivity().finish()
        }
    }

    private fun refreshData(init: Boolean = false, force: Boolean = false) {
        launch {
            // The dream must be reloaded first, because initView and updateView read what it
            // loads.
            updateData(dreamId)
            if (init || force) {
                initView()
            }
            updateView(init, force)
        }
    }

    private fun refreshData2(date: LocalDate, stepId: Long) {
        launch {
            updateData(dreamId)
            // Falls back to the theme accent color when there is no dream menu or it has no color.
            val color = dreamMenu?.color?.getStrColor() ?: ThemeStore.storeAccentColor
            HabitAddInfoDialog.instance(
                    requireActivity(),
                    date,
                    stepId,
                    (requireActivity() as BaseDefaultActivity).currentStepSpace,
                    true,
                    color
            )
            // Runs right after the dialog call, with the data loaded by updateData.
            updateView(false, false)
        }
    }

    // Loads the dream off the main thread; marks the fragment as failed when it is missing.
    private suspend fun updateData(dreamId: Long) {
        withContext(Dispatchers.Default) {
            dream = mDatabase.dreamModel().findDream(dreamId)
            if (dream == null) {
                error = true
                return@withContext
            } else {
                // Reset on success, so an earlier failure does not stick.
                error = false
            }
        }
    }

    override fun onDestroy() {
        // Clears the shared ChartDataStore when this screen is destroyed.
        ChartDataStore.clear()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private var maxDiff = 1L
    private var dream: Dream? = null
    var dreamMenu: DreamMenu? = null
        private set
    var error: Boolean = false
        private set
    private var checkCount: Int = 0
    private var numberSummaryScopeInt = 1
    /**
     * Keeps insertion order, so entries come back in the order they were added.
     */
    private val numberSet: LinkedHashMap<String, Float> = linkedMapOf()

    private val scoreDays = mutableListOf<HabitScore>()
    private val stepDays = mutableListOf<LocalDate>()
    private val steps = mutableListOf<HabitStep>()
    private val linkedStepDays = mutableListOf<LinkedStepDay>()
    private val numberStepDays = mutableListOf<NumberSummaryStepShow>()
    private val calendarDays = mutableListOf<HabitDay>()
    /**
     * At least two integer digits and exactly two decimals, so 3.14159 formats as "03.14" and 5.5
     * as "05.50".
     */
    private val df: DecimalFormat = DecimalFormat("00.00")
    private val yearMonthSet: MutableSet<YearMonth> = mutableSetOf()
    private val scoreDaySet: MutableSet<LocalDate> = mutableSetOf()
    /**
     * These lookups call requireView, which throws if they are first used before the view is
     * created.
     */
    private val tvTitle by lazy { requireView().findViewById<AppCompatTextView>(R.id.tvTitle) }
    private val tvDesc by lazy { requireView().findViewById<AppCompatTextView>(R.id.tvDesc) }
    private val tvFrequency by lazy { requireView().findViewById<AppCompatTextView>(R.id.tvFrequency) }
    private val dreamImage by lazy { requireView().findViewById<ImageView>(R.id.dreamImage) }
    private val dreamCover by lazy { requireView().findViewById<ImageView>(R.id.dreamCover) }
    private val recyclerViewCalendar by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerViewCalendar) }
    private val recyclerViewScore by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerViewScore) }
    private val recyclerViewLinkDay by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerViewLinkDay) }
    private val fab by lazy { requireView().findViewById<FloatingActionButton>(R.id.fab) }

}
