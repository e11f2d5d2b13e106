/*
 * Shows a one-column list of calendar rows, drawn by PhotoCalendarAdapter, for a set of dream ids
 * that the user can change. The set starts from the "dreamId" argument. Choosing dreams from the
 * menu opens a multiple-choice dialog, and a DreamMultiSelectedEvent of type 12 replaces the set.
 * ScrollToIndexAction is launched with this fragment after the first view setup and after each
 * replacement. The fragment stays subscribed to EventBus from onCreate until onDestroy.
 */
package app.dream.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.PhotoCalendarAdapter
import app.dream.ui3.DreamsListFragment
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.DreamMultiSelectedEvent
import nian.so.helper.ThemeStore
import nian.so.tools.DreamStepTagUseShow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class BelmeTraFragment : NoOpStepListener() {

    /**
     * The view is looked up again on every access. requireView throws if there is no view, so use
     * this only while the view exists.
     */
    val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.list)

    val items = arrayListOf<Any>()
    val startMonth = YearMonth.of(2000, 1)
    val startDate = LocalDate.of(1999, 12, 27)
    /**
     * Read once when the fragment is constructed, so it does not change if the fragment outlives a
     * month boundary.
     */
    val currentMonth = YearMonth.now()

    val tagCache = hashMapOf<Any, Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_option_dream_calendar, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_dream_detail, container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDreamSelectedEvent(event: DreamMultiSelectedEvent) {
        // Only type 12 is handled, which is the dreamsType the select_dream item passes to
        // DreamsListFragment. An empty selection becomes the single id -1, so the set is never
        // left empty.
        if (event.type == 12) {
            dreamIds.clear()
            if (event.dreamIds.isEmpty()) {
                dreamIds.add(-1L)
            } else {
                dreamIds.addAll(event.dreamIds)
            }
            launch(block = ScrollToIndexAction(this@BelmeTraFragment))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                requireActivity().onBackPressed()
                true
            }
            R.id.select_dream -> {
                val activity = requireActivity()
                DreamsListFragment().apply {
                    // The current ids go to the dialog as a LongArray.
                    arguments = bundleOf(
                        "ids" to dreamIds.toLongArray(),
                        "dreamsType" to 12
                    )
                }.also {
                    it.show(activity.supportFragmentManager, "DreamMultipleChoiceDialog")
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    val dreamIds = arrayListOf<Long>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.initAppbar(view, "")
        setHasOptionsMenu(true)

        // If arguments exist but have no "dreamId" key, Bundle.getLong returns 0, not -1. The -1
        // fallback applies only when arguments is null.
        val dreamId = arguments?.getLong("dreamId") ?: -1L
        // The set is seeded only when it is empty, so ids chosen earlier survive if this fragment
        // instance builds its view again.
        if (dreamIds.isEmpty()) {
            dreamIds.add(dreamId)
        }

        recyclerView.apply {
            layoutManager = GridLayoutManager(context, 1)
            adapter = PhotoCalendarAdapter(
                this@BelmeTraFragment,
                ThemeStore.storeAccentColor,
                ContextCompat.getColor(requireContext(), R.color.material_component_app_bar_overlay_color),
            )
        }

        launch(block = ScrollToIndexAction(this@BelmeTraFragment))
    }

}
