/*
 * Screen that lists CartonShow data with a search box, an end-side drawer and three RecyclerViews,
 * reloading through RefreshCartonListCoroutine. Queries arrive along three debounced subjects:
 * search text, string events of type 177 and integer events of type 179. Each subject feeds a
 * CartonQueryHandler with its own mode. Integer events on the EventBus trigger reloads, and the
 * loading flag stops a second refresh from starting while one runs. Views are found anew on each
 * getter access, so they work only between onViewCreated and onDestroyView.
 */
package app.carton.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.MultiTypeAdapter
import app.text.SearchTextWatcher
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.launch

import nian.so.R
import nian.so.carton.CartonShow
import nian.so.carton.ItemOfCartonShow
import nian.so.event.NianIntEvent
import nian.so.event.NianStringEvent
import nian.so.helper.dfYYYY_MM_DD_EEE
import nian.so.helper.getUserCartonSortType
import nian.so.helper.showBy
import nian.so.view.BaseFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

class DreamListFragment : BaseFragment() {

    var loading: Boolean = false
    var sortType: Int = 0
    val lazyLoader = kotlin.lazy { CartonShowRepo() }

    /** Reading it creates the repository that the list loads from. */
    val cartonListState: CartonShowRepo get() = lazyLoader.value
    val allDreams = arrayListOf<CartonShow>()
    val cartonItems = arrayListOf<ItemOfCartonShow>()
    val filteredItems: ArrayList<Any> = arrayListOf()
    /**
     * -1 means no selection; event 170 sets it to allDreams.size before reloading.
     */
    var selectedIndex: Int = -1
    val tagItems = arrayListOf<String>()
    val stepItems = arrayListOf<String>()
    /**
     * toSerialized lets onNext be called from several threads without overlapping emissions; each
     * subject is debounced in onViewCreated.
     */
    val inputDebounce = PublishSubject.create<Any>().toSerialized()
    val textDebounce = PublishSubject.create<Any>().toSerialized()
    val numberDebounce = PublishSubject.create<Any>().toSerialized()
    private val viewDisposables = CompositeDisposable()
    val daysPerMonth: Int = 30

    /**
     * Each getter searches the view tree on every access, and requireView throws
     * IllegalStateException when no view exists.
     */
    val drawerLayout: DrawerLayout get() = requireView().findViewById(R.id.drawer_layout_20a)
    val titleText: TextView get() = requireView().findViewById(R.id.title_text_4cc)
    val searchInput: EditText get() = requireView().findViewById(R.id.search_input_5e9)
    val allDreamsLabel: TextView get() = requireView().findViewById(R.id.all_dreams_label)

    /**
     * Turns an ISO yyyy-MM-dd string into epoch milliseconds at midnight in the device's time
     * zone. A blank string returns fallback, and a malformed one throws DateTimeParseException.
     */
    fun dateToMillis(date: String, fallback: Long): Long {
        return if (date.isNotBlank()) {
            LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toInstant()
                .toEpochMilli()
        } else {
            fallback
        }
    }

    /**
     * A blank value returns fallback; other non-numeric text throws NumberFormatException.
     */
    fun parseNumberOr(value: String, fallback: Double): Double {
        return if (value.isNotBlank()) {
            value.toDouble()
        } else {
            fallback
        }
    }

    // The step list callbacks of BaseFragment; this page lists no steps.
    override fun notifyStepDataSetChanged() {}

    override fun onRefreshDataAndView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole life rather than its view's and unregistered in
        // onDestroy, so events can arrive while no view exists.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_bc, container, false)
    }

    override fun onDestroyView() {
        // clear disposes the debounce subscriptions but leaves the container usable, so
        // onViewCreated can add new ones when the view is recreated.
        viewDisposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianIntEvent) {
        // Event 170 first sets selectedIndex one past the current list: with 5 dreams it becomes
        // 5, the index a sixth item would take. 171, 172–174 and 176 just reload.
        when {
            event.value == 171 -> {
                loadDreams()
            }

            event.value == 170 -> {
                selectedIndex = allDreams.size
                loadDreams()
            }

            event.value == 173 || event.value == 172 || event.value == 174
                    || event.value == 176 -> {
                loadDreams()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "全部")
        view.findViewById<TextView>(R.id.id_4c9).text =
            dfYYYY_MM_DD_EEE.format(LocalDate.now())
        sortType = requireContext().getUserCartonSortType()
        // Every control gets the same listener class, with a distinct code 0–9 that picks its
        // action.
        view.findViewById<View>(R.id.id_353).setOnClickListener(CartonFragmentClickListener(this, 0))
        view.findViewById<View>(R.id.id_4c5).setOnClickListener(CartonFragmentClickListener(this, 1))
        view.findViewById<View>(R.id.id_db).setOnClickListener(CartonFragmentClickListener(this, 2))
        view.findViewById<View>(R.id.id_65b).setOnClickListener(CartonFragmentClickListener(this, 3))
        view.findViewById<View>(R.id.id_dc).setOnClickListener(CartonFragmentClickListener(this, 4))
        view.findViewById<View>(R.id.id_659).setOnClickListener(CartonFragmentClickListener(this, 5))
        requireView().findViewById<View>(R.id.id_65a).setOnClickListener(CartonFragmentClickListener(this, 6))
        requireView().findViewById<TextView>(R.id.id_72).setOnClickListener(CartonFragmentClickListener(this, 7))
        requireView().findViewById<TextView>(R.id.id_75c).setOnClickListener(CartonFragmentClickListener(this, 8))
        requireView().findViewById<View>(R.id.id_4a).setOnClickListener(CartonFragmentClickListener(this, 9))
        val recyclerViewDetails = requireView().findViewById<RecyclerView>(R.id.id_573)
        recyclerViewDetails.layoutManager = GridLayoutManager(recyclerViewDetails.context, 1)
        recyclerViewDetails.adapter = CartonAdapter(this, 0)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view_57c)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 1)
        recyclerView.adapter =
            MultiTypeAdapter(cartonItems, ItemActionHandler(this, 0))
        val recyclerViewTypes = requireView().findViewById<RecyclerView>(R.id.recycler_view_types_574)
        recyclerViewTypes.layoutManager = GridLayoutManager(recyclerViewTypes.context, 1)
        recyclerViewTypes.adapter = CartonAdapter(this, 1)
        // Each subscription waits for a pause in input (500, 500 and 600 ms) and passes only the
        // last value on, to CartonQueryHandler modes 0, 1 and 2. An error is printed and ends that
        // subscription.
        viewDisposables.add(inputDebounce.debounce(500L, TimeUnit.MILLISECONDS)
            .subscribe(
                Consumer { CartonQueryHandler(this, 0)(it) }, Consumer<Throwable> { it.printStackTrace() }
            ))
        viewDisposables.add(textDebounce.debounce(500L, TimeUnit.MILLISECONDS)
            .subscribe(
                Consumer { CartonQueryHandler(this, 1)(it) }, Consumer<Throwable> { it.printStackTrace() }
            ))
        viewDisposables.add(numberDebounce.debounce(600L, TimeUnit.MILLISECONDS)
            .subscribe(
                Consumer { CartonQueryHandler(this, 2)(it) }, Consumer<Throwable> { it.printStackTrace() }
            ))

        // Search text is trimmed, and null becomes an empty string, before it is debounced.
        searchInput.addTextChangedListener(SearchTextWatcher { inputDebounce.onNext(it?.toString()?.trim() ?: "") })
        searchInput.setOnEditorActionListener(TextEditorActionListener(0, this))
        searchInput.setOnKeyListener(EditorKeyListener(0, this))
        loadDreams()
    }

    /**
     * The flag is set before the coroutine is launched, so a call made while it is true is dropped
     * rather than run in parallel; this method never resets it.
     */
    fun loadDreams() {
        if (loading) return
        loading = true
        launch {
            RefreshCartonListCoroutine(this@DreamListFragment)()
        }
    }

    companion object {
        /**
         * Shows days with rough month and year equivalents, dividing by 30 and 365 to three
         * decimals, rounded up. Example: 45 days gives 1.500 months and 0.124 years (45/365 =
         * 0.12328...), then showBy formats each.
         */
        fun formatDays(days: Long): String {
            val months = BigDecimal(days).divide(BigDecimal(30), 3, RoundingMode.CEILING).showBy()
            val years = BigDecimal(days).divide(BigDecimal(365), 3, RoundingMode.CEILING).showBy()
            return "${days} 天 ≈ ${months} 月 ≈ ${years} 年"
        }
    }

    fun openDrawer() {
        // Opens the end-side drawer only when it is closed.
        if (!drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.openDrawer(Gravity.END)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianStringEvent) {
        when {
            event.type == 177 -> {
                textDebounce.onNext(event.value)
            }

            event.type == 179 -> {
                // parseInt throws NumberFormatException if the event value isn't an integer.
                val number = Integer.parseInt(event.value)
                numberDebounce.onNext(number)
            }
        }
    }
}
