/*
 * Shows the introspection steps of one dream for a selected date, with all state held in the
 * activity-scoped IntrospectVM. The fragment observes the VM's date, title and step list, and
 * forwards clicks on the submit, date and list views to VM methods. EventBus events come back to
 * it: add results clear the input or show a toast, and bottom-menu choices delete, switch or
 * update a step. Registration lasts from onCreate to onDestroy, so events can arrive while no view
 * exists.
 */
package nian.so.introspect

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
import com.google.android.material.datepicker.MaterialDatePicker
import nian.so.App
import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.NewDreamEvent
import nian.so.helper.getStrColor
import nian.so.helper.loadImage
import nian.so.helper.queryDark
import nian.so.helper.timeToLocalDate
import nian.so.helper.toMilliseconds
import nian.so.music.helper.ThemeStore
import nian.so.view.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import sa.nian.so.R

class IntrospectBelmeTraFragment : BaseFragment() {

    internal val vm: IntrospectVM by activityViewModels()

    /**
     * This is -1 only when there are no arguments. If arguments exist without the key,
     * Bundle.getLong returns 0.
     */
    private val dreamId by lazy { arguments?.getLong("dreamId") ?: -1L }
    /**
     * A blank or missing color falls back to the theme accent. The value is computed lazily on
     * first use, so the activity must be attached by then.
     */
    private val dreamColor by lazy {
        val colorStr = arguments?.getString("dreamColor") ?: ""
        if (colorStr.isBlank())
            ThemeStore.accentColor(requireActivity())
        else
            colorStr.getStrColor()
    }

    /**
     * Each of these view getters looks the view up again on every access. requireView throws if
     * the view is not created or already destroyed.
     */
    private val title get() = requireView().findViewById<TextView>(R.id.appbar_title)

    private val submitLeft get() = requireView().findViewById<View>(R.id.submitLeft)
    private val submitRight get() = requireView().findViewById<View>(R.id.submitRight)

    internal val recyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)


    private val chatEditText get() = requireView().findViewById<EditText>(R.id.chatEditText)
    private val contentValue get() = chatEditText.text.toString().trim()


    private val date get() = requireView().findViewById<TextView>(R.id.date)
    private val dateLeft get() = requireView().findViewById<View>(R.id.dateLeft)
    private val dateRight get() = requireView().findViewById<View>(R.id.dateRight)
    private val msg get() = requireView().findViewById<TextView>(R.id.msg)
    private val dreamImage get() = requireView().findViewById<ImageView>(R.id.dreamImage)

    private var isFirstLoad = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.introspect_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecyclerView()

        // Both buttons send the same trimmed text and differ only in the flag passed to addStep: 1
        // on the left, 0 on the right.
        submitLeft.setOnClickListener { vm.addStep(contentValue, 1) }
        submitRight.setOnClickListener { vm.addStep(contentValue, 0) }

        dateLeft.setOnClickListener { vm.dateBefore() }
        dateRight.setOnClickListener { vm.dateAfter() }
        date.setOnClickListener { changeDate() }

        vm.date.observe(viewLifecycleOwner) { date ->
            this.date.text = date.toString()
        }
        vm.title.observe(viewLifecycleOwner) {
            title.text = it.toString()
            dreamImage.loadImage(vm.dream?.image)
        }
        vm.data.observe(viewLifecycleOwner) {
            // This cast relies on initRecyclerView having set the adapter before the observer is
            // registered.
            val adapter = recyclerView.adapter as IntrospectDetailItemRecyclerViewAdapter
            adapter.updateList(it)
            if (it.isEmpty()) {
                msg.visible()
                // A result of 0 shows the "today" message and -1 shows the "that day" message. Any
                // other value is shown as a distance, e.g. 3 gives "距离 3 天".
                val days = vm.todayPosition()
                msg.text = if (days == 0L) {
                    "今日无进展"
                } else if (days == -1L) {
                    "当日无进展"
                } else {
                    "距离 $days 天"
                }
            } else {
                msg.gone()
            }
        }

        // Loading starts only after every observer is attached.
        vm.initHomeData(dreamId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: IntrospectEvent) {
        when (event.type) {
            1 -> {
                // 添加完毕
                if (view != null) chatEditText.setText("")

            }
            2 -> {
                // 空
                App.toast("不能为空")
            }
            6 -> {
                // 非当日
                App.toast("非今天，无法添加")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewDreamEvent) {
        // 新增一个梦想

        vm.initHomeData(dreamId)
    }

    private fun changeDate() {
        // The date must already be loaded, or the !! throws.
        val currentDate = vm.date.value!!
        val builder = MaterialDatePicker.Builder.datePicker()
        builder.setTitleText("选择日期")

        // The current date is preselected at 23:00 and converted to milliseconds for the picker.
        val localDateTime =
            LocalDateTime.of(currentDate.year, currentDate.monthValue, currentDate.dayOfMonth, 23, 0)
        builder.setSelection(localDateTime.toMilliseconds())

        val picker = builder.build()
        picker.show(childFragmentManager, tag)
        picker.addOnPositiveButtonClickListener {
            val date = (it as Long).timeToLocalDate()
            onDateSet(date.year, date.monthValue, date.dayOfMonth)
        }
    }

    internal fun onDateSet(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val date = LocalDate.of(year, monthOfYear, dayOfMonth)
        vm.updateDate(date)
    }

    override fun onRefreshDataAndView() {
    }

    override fun onResume() {
        super.onResume()
        // loadData runs only on the first resume of this instance.
        if (isFirstLoad) {
            loadData()
            isFirstLoad = false
        }
    }

    override fun notifyStepDataSetChanged() {
    }

    private fun loadData() {
    }


    private fun initRecyclerView() {
        with(recyclerView) {
            layoutManager = LinearLayoutManager(context).apply {
                // Reverse layout puts list position 0 at the bottom.
                reverseLayout = true
            }
            val mQueryDarkMode = requireContext().queryDark()
            adapter = IntrospectDetailItemRecyclerViewAdapter(
                context, dreamColorAlpha(), mQueryDarkMode,
                ::click,
                ::doubleClick
            )
        }
    }

    /**
     * This keeps the RGB bits of dreamColor and replaces the alpha with 25. For example,
     * 0xFF3366CC becomes 0x193366CC.
     */
    private fun dreamColorAlpha() = (25 and 0xFF shl 24) + (dreamColor and 0xFFFFFF)

    private fun click(position: Int) {
        // The position must index vm.data, which assumes the adapter holds the same list.
        val list = vm.data.value!!
        val item = list[position]
        IntrospectItemBottomMenuFragment.newInstance(item.id, position)
            .show(childFragmentManager, "menu")
    }

    private fun doubleClick(position: Int) {
    }


    /**
     * Without a threadMode, EventBus delivers this on the posting thread. The event types are 1
     * delete, 2 switch and 3 update, each keyed by stepId; other types are ignored.
     */
    @Subscribe
    fun onEvent(event: IntrospectBottomMenuEvent) {
        when(event.type){
            1 -> {
                // 删除
                vm.deleteStep(event.stepId)
            }
            2 -> {
                // 标记
                vm.switchStep(event.stepId)
            }
            3 -> {
                // 修改
                vm.updateStep(event.stepId, event.value)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * These arguments are read lazily by dreamId and dreamColor.
         */
        fun newInstance(dreamId: Long, dreamColor: String) =
            IntrospectBelmeTraFragment().apply {
                arguments = Bundle().apply {
                    putLong("dreamId", dreamId)
                    putString("dreamColor", dreamColor)
                }
            }
    }
}
