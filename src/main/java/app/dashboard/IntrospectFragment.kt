/*
 * Shows one dream's introspect items for a selected date as a bottom-up list, with an input box,
 * day navigation and a pet image. Dream id, colours and entry source come from the arguments set
 * by loadDreamPager. The view model is shared with the activity, and the screen is drawn by
 * LiveData observers set up in onViewCreated. Date changes from buttons, dashboard events and
 * picker events all go through scrollToDate, which stores the date in the view model and scrolls
 * to that date's items. Step actions from StepEditFragment arrive as IntrospectBottomMenuEvent and
 * are passed to the view model.
 */
package app.dashboard

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.AppLogHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.IntrospectBottomMenuEvent
import nian.so.event.IntrospectDashboardDateEvent
import nian.so.event.IntrospectDreamPickDateEvent
import nian.so.event.IntrospectEvent
import nian.so.event.NewDreamEvent
import nian.so.event.NianLongEvent
import nian.so.helper.getHideIntrospectDivide
import nian.so.helper.queryDark
import nian.so.helper.scrollToIndexHard
import nian.so.helper.loadCenterCrop
import nian.so.helper.shakeBody
import nian.so.helper.toPixel
import nian.so.introspect.IntrospectItem
import app.dream.ui3.StepBaseActivity as BaseActivity
import app.dream.ui3.BaseStepFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate

class IntrospectFragment : BaseStepFragment() {

    /**
     * Looked up on every access. requireView throws when the fragment has no view, so event
     * handlers that can run without a view check view first.
     */
    val inputEdit: EditText
        get() = requireView().findViewById(R.id.edit)

    val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)
    /**
     * Scoped to the activity, so this fragment and any other fragment of the same activity that
     * asks for it get the same instance and its data.
     */
    val viewModel: IntrospectViewModel by activityViewModels()

    private var firstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, longer than the view. Handlers can
        // therefore run between onDestroyView and onDestroy, when there is no view.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_introspect, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Type 1 clears the input only when a view exists; types 2 and 6 only show a toast; all other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: IntrospectEvent) {
        when (event.type) {
            1 -> {
                if (view != null) {
                    inputEdit.setText("")
                }
            }
            2 -> {
                AppLogHelper.showToast(0, "不能为空")
            }
            6 -> {
                AppLogHelper.showToast(0, "非今天，无法添加")
            }
        }
    }


    override fun onRefreshDataAndView() {

    }

    override fun notifyStepDataSetChanged() {
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
        }
    }

    /**
     * Pixel size of the list's bottom padding, read once; scrollToPosition subtracts it from the
     * list height.
     */
    private val bottomOffset by lazy { R.dimen.introspect_recyclerview_padding_bottom.toPixel() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        initAppbar(view)

        recyclerView.apply {
            // Reverse layout puts position 0 at the bottom, so higher indices are drawn further up
            // the screen.
            layoutManager = LinearLayoutManager(context).apply {
                reverseLayout = true
            }
            // The accent colour keeps the RGB of dividerColor and puts 25 in the alpha byte. For
            // example, 0xFF3366CC becomes 0x19000000 + 0x3366CC = 0x193366CC. The text settings
            // cast the activity to StepBaseActivity, which throws if the host is any other type.
            val adapter = IntrospectAdapter(
                context,
                // dream color at alpha 25
                dreamAccentColor = (25.coerceIn(0, 255) shl 24) + (dividerColor and 0xffffff),
                textSpacing = (requireActivity() as BaseActivity).textSpacing.toFloat(),
                textSize = (requireActivity() as BaseActivity).textSize,
                leftColor = leftColor,
                rightColor = rightColor,
                leftNightColor = leftNightColor,
                rightNightColor = rightNightColor,
                isDarkMode = requireContext().queryDark(),
                hideIntrospectDivide = getHideIntrospectDivide(requireContext()),
                onLongClick = this@IntrospectFragment::click,
                doubleClick = this@IntrospectFragment::doubleClick
            )
            this.adapter = adapter
        }


        inputEdit.apply {
            // Uses the same line spacing multiplier as the list's text so input and items match.
            setLineSpacing(0f, (requireActivity() as BaseActivity).textSpacing.toFloat())
        }

        view.findViewById<View>(R.id.btn_send).setOnClickListener {
            it.context.shakeBody()

            // The text is trimmed before it is handed to addMemory along with the click time.
            Introspect.addMemory(viewModel, inputEdit.text.toString().trim(), getClickTime(10000L))
        }

        // A tap on the title re-applies the current date. A long press, like the today label
        // below, jumps to today.
        view.findViewById<TextView>(R.id.title).setOnClickListener {
            refreshPrevNextDay()
        }
        view.findViewById<TextView>(R.id.title).setOnLongClickListener {
            refreshPrevNextDay(clearItem = true)
            true
        }
        // The arrows move the selected date one day back or forward; see refreshPrevNextDay.
        view.findViewById<ImageView>(R.id.iv_previous).setOnClickListener {
            refreshPrevNextDay(previous = true)
        }
        view.findViewById<ImageView>(R.id.iv_next).setOnClickListener {
            refreshPrevNextDay(next = true)
        }
        view.findViewById<View>(R.id.pet_icon).setOnClickListener {
            IntrospectPetFragment.show(childFragmentManager)
        }
        view.findViewById<View>(R.id.fl_pet_img).setOnClickListener {
            IntrospectPetFragment.show(childFragmentManager)
        }
        view.findViewById<TextView>(R.id.btn_continuous).setOnClickListener {
            IntrospectMonthFragment.show(childFragmentManager)
        }

        // The emitted value is ignored; the icon tint depends only on dark mode and is re-applied
        // on every emission.
        viewModel.petData.observe(viewLifecycleOwner) { _ ->
            val isDarkMode = requireContext().queryDark()
            val textColorInt = if (isDarkMode) Color.WHITE else Color.parseColor("#666666")
            view.findViewById<ImageView>(R.id.pet_icon)?.setColorFilter(textColorInt)
        }

        viewModel.selectedPetData.observe(viewLifecycleOwner) {
            view.findViewById<ImageView>(R.id.pet_img).apply {
                loadCenterCrop(it.image)
                contentDescription = it.name
            }
        }

        viewModel.selectedDateData.observe(viewLifecycleOwner) { date ->
            view.findViewById<View>(R.id.iv_date_label_today).apply {
                // The today label is shown only when the selected date equals the current date;
                // otherwise it is GONE and takes no space.
                visibility = if (date == LocalDate.now()) View.VISIBLE else View.GONE
                setOnClickListener {
                    refreshPrevNextDay(clearItem = true)
                }
            }
            // LocalDate.toString gives the ISO yyyy-MM-dd form.
            view.findViewById<TextView>(R.id.title).text = date.toString()
        }

        // Empty titles are skipped so the activity title is never blanked.
        fun updateTitle(title: String) {
            if (title.isNotEmpty()) {
                requireActivity().title = title
            }
        }
        viewModel.titleData.observe(viewLifecycleOwner) {
            updateTitle(it)
            // The dream's name and picture above the list.
            IntrospectUiUpdater(this, 2)(it)
        }

        fun updateItems(objects: List<IntrospectItem>) {
            (recyclerView.adapter as IntrospectAdapter?)?.differ?.submitList(objects)
            // Posted so the scroll runs after the current layout pass. For example, 10 items
            // scroll to index 8; 1 item gives -1, which is raised to 0; with no adapter the count
            // is taken as 2, which also gives 0.
            recyclerView.post {
                val index = (recyclerView.adapter?.itemCount ?: 2) - 2
                scrollToPosition(index.coerceAtLeast(0))
            }
        }
        viewModel.itemsData.observe(viewLifecycleOwner) {
            updateItems(it)
        }

        // Starts loading the dream data. A launcher entry also re-applies the selected date, or
        // today, once the coroutine runs.
        IntrospectViewModel.refreshDream(viewModel, dreamId)
        if (entrySource == "launcher") {
            launch {
                refreshPrevNextDay()
            }
        }
    }

    /**
     * Opens the step editor for the step at the long-clicked position. It does nothing when the
     * list is empty, the position is out of range or the step has no id.
     */
    private fun click(position: Int) {
        val stepId = viewModel.items.value?.getOrNull(position)?.step?.id ?: return
        StepEditFragment().apply {
            arguments = Bundle().apply {
                putLong("stepId", stepId)
            }
        }.show(childFragmentManager, "menu")
    }

    /**
     * Same lookup as click, but the editor is shown with no tag.
     */
    private fun doubleClick(position: Int) {
        val stepId = viewModel.items.value?.getOrNull(position)?.step?.id ?: return
        StepEditFragment().apply {
            arguments = Bundle().apply {
                putLong("stepId", stepId)
            }
        }.show(childFragmentManager, null)
    }

    /**
     * A position of -1 (no match) is ignored, and so is any scroll before layout, while height
     * minus bottomOffset is not positive.
     */
    private fun scrollToPosition(position: Int) {
        val height = recyclerView.height - bottomOffset
        if (position >= 0 && height > 0) {
            recyclerView.scrollToIndexHard(position, height)
        }
    }


    /**
     * Flags are checked in order: clearItem, then previous, then next. With none set, the current
     * date is re-applied, and today is used when no date has been chosen. minusDays and plusDays
     * cross month and year boundaries.
     */
    private fun refreshPrevNextDay(clearItem: Boolean = false, previous: Boolean = false, next: Boolean = false) {
        val current = viewModel.selectedDateData.value ?: LocalDate.now()
        val targetLocalDate = when {
            clearItem -> LocalDate.now()
            previous -> current.minusDays(1)
            next -> current.plusDays(1)
            else -> current
        }
        scrollToDate(targetLocalDate.year, targetLocalDate.monthValue, targetLocalDate.dayOfMonth)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewDreamEvent) {
        IntrospectViewModel.refreshDream(viewModel, dreamId)
    }

    /**
     * Without a threadMode this runs on the posting thread. The debounced type 3 posts from
     * StepEditFragment come from RxJava's computation scheduler by default, not the main thread.
     * Types: 1 delete, 2 mark done, 3 update content, 4 toggle type; others are ignored.
     */
    @Subscribe
    fun onEvent(event: IntrospectBottomMenuEvent) {
        when (event.type) {
            1 -> viewModel.deleteStep(event.stepId)
            2 -> viewModel.markStepDone(event.stepId)
            3 -> viewModel.updateStepContent(event.stepId, event.value)
            4 -> viewModel.toggleStepType(event.stepId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: IntrospectDashboardDateEvent) {
        scrollToDate(event.date.year, event.date.monthValue, event.date.dayOfMonth)
    }


    /**
     * Type 136 carries a step id in value and scrolls to that step; type 141 reloads the dream;
     * all other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianLongEvent) {
        if (event.type == 136) {
            launch {
                selectStepById(event.value)
            }
        } else if (event.type == 141) {
            IntrospectViewModel.refreshDream(viewModel, dreamId)
        }
    }

    /**
     * LocalDate.of throws for impossible values. The date is stored even when no item has it; then
     * the index is -1 and no scroll happens.
     */
    fun scrollToDate(year: Int, month: Int, day: Int) {
        val targetDate = LocalDate.of(year, month, day)
        val allItems = viewModel.items.value ?: emptyList()
        // The last index with the date is the topmost item of that date on screen, because the
        // layout is reversed.
        val targetIndex = allItems.indexOfLast { it.date == targetDate }
        viewModel.setDate(targetDate)
        scrollToPosition(targetIndex)
    }

    /**
     * Sticky, so a date posted before registration is still delivered; it is then removed, so the
     * next screen does not take it again. It acts only when the date differs or dateIsSwitched is
     * set. In edit state, focus and cursor-at-end wait 300 ms after the date change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: IntrospectDreamPickDateEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        val toPickDate = event.date
        launch {
            val selectedDateData = viewModel.selectedDateData.value
            val dateIsSwitched = event.dateIsSwitched
            val hasEditeState = event.hasEditeState
            if (toPickDate != selectedDateData || dateIsSwitched) {
                viewModel.setDate(toPickDate)
                scrollToDate(toPickDate.year, toPickDate.monthValue, toPickDate.dayOfMonth)
                if (hasEditeState) {
                    delay(300L)
                    inputEdit.requestFocus()
                    inputEdit.setSelection(inputEdit.length())
                }
            }
        }
    }

    /**
     * requireArguments throws when no arguments were set; a missing key gives 0.
     */
    private val dreamId by lazy { requireArguments().getLong("dreamId") }

    /**
     * Compared with "launcher" in onViewCreated to decide whether to apply a date on start.
     */
    private val entrySource by lazy { requireArguments().getString("come4") ?: "" }
    /**
     * The dream's colour, or the theme accent when "dreamColor" is blank (DreamAccentColorProvider).
     * It is read on first use, when the adapter is built.
     */
    private val dividerColor by lazy { DreamAccentColorProvider(this)() as Int }

    /**
     * These colours come from the dream menu parsed in loadDreamPager; a missing key reads as 0.
     */
    private val leftColor by lazy { requireArguments().getInt("leftColor") }
    private val rightColor by lazy { requireArguments().getInt("rightColor") }
    private val leftNightColor by lazy { requireArguments().getInt("leftNightColor") }
    private val rightNightColor by lazy { requireArguments().getInt("rightNightColor") }

    /**
     * Picks the first item whose step has this id and whose own id is not negative. When none
     * matches, the index is -1 and nothing scrolls.
     */
    fun selectStepById(stepId: Long) {
        val allItems = viewModel.items.value ?: emptyList()
        scrollToPosition(allItems.indexOfFirst { (it.step.id == stepId) && (it.id >= 0) })
    }
}
