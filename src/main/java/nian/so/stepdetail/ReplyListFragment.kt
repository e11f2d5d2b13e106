/*
 * Shows the replies to one step in a list and lets the user add, edit, copy or delete them. Each
 * load or delete goes through UseCaseRunner with a use case from ReplyInfoViewModel, and the
 * results come back through that model's LiveData to the render methods. EventBus events from
 * elsewhere trigger a reload, and a successful delete also reloads. Adding and editing both open a
 * ReplyFragment dialog. The host activity must be a StepBaseActivity, because text size and
 * spacing come from it.
 */
package nian.so.stepdetail

import dialog.AlertParams
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import calendar.range.AlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.habit.ui.HabitReminderUtils
import nian.so.R
import nian.so.base.exception.Failure
import nian.so.event.NianLongEvent
import nian.so.event.StepReplyNewEvent
import nian.so.helper.ThemeStore
import nian.so.helper.colorButtons
import nian.so.helper.copyTextToClipboard
import nian.so.helper.getStrColor
import nian.so.helper.scrollToIndexHard
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryStepById
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.reply.ReplyFragment
import reply.ReplyInfoCallback
import app.reply.ReplyInfoViewModel
import app.dream.ui3.NoOpStepListener
import app.dream.ui3.StepBaseActivity
import usecase.UseCaseRunner
import util.Toasts

class ReplyListFragment : NoOpStepListener() {

    private val vm: ReplyInfoViewModel by viewModels()

    private lateinit var adapter: ItemRecyclerViewAdapter
    private lateinit var baseActivity: StepBaseActivity

    private lateinit var nullMessage: View
    private lateinit var recyclerView: RecyclerView

    /**
     * Looks the view up again on each access, so it only works between onCreateView and
     * onDestroyView.
     */
    private val fab: FloatingActionButton get() = requireView().findViewById(R.id.fabView)

    /**
     * Falls back to 0 only when the fragment has no arguments, and Bundle.getLong also gives 0 for
     * a missing key.
     */
    private val replyId: Long by lazy { arguments?.getLong(REPLY_ID, 0L) ?: 0 }
    internal var stepId: Long = 0L
    /**
     * The ThemeStore fallback applies only when arguments are null, so a fragment from newInstance
     * without a color gets 0.
     */
    internal val color: Int by lazy {
        arguments?.getInt("color") ?: ThemeStore.storeAccentColor
    }

    /**
     * Splits the comma-separated argument and drops blank parts: "a,,b" gives [a, b], and an empty
     * string gives an empty list.
     */
    private val keyword: List<String> by lazy {
        arguments?.getString(KEYWORD).orEmpty().split(",").filter { it.isNotBlank() }
    }

    private var showPosition = false

    private var rooView: View? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, which is longer than the view's life.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_reply_list, container, false)
        rooView = view
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StepReplyNewEvent) {
        event.create
        loadList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianLongEvent) {
        // Only type 114 is handled; its value becomes the step whose replies are loaded.
        when (event.type) {
            114 -> {
                this.stepId = event.value
                loadList()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row when the fragment comes back, for example after the reply dialog
        // closes.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        nullMessage = view.findViewById<View>(R.id.nullMessage)
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        baseActivity = requireActivity() as StepBaseActivity
        // Reads the step id from arguments on every view creation, which replaces any id an
        // earlier event set.
        stepId = arguments?.getLong(STEP_ID, 0L) ?: 0

        // The adapter must exist before the observers below are attached, since renderList writes
        // into it.
        initRV()
        initFab()

        vm.replies.observe(viewLifecycleOwner) { replies -> this.renderList(replies) }
        vm.emptyFlag.observe(viewLifecycleOwner) { flag -> this.renderEmpty(flag) }
        vm.deleteFlag.observe(viewLifecycleOwner) { flag -> this.renderDelete(flag) }
        vm.failure.observe(viewLifecycleOwner) { failure -> this.renderFail(failure) }

        loadList()
    }

    fun onFabClick(v: View?) {
        // Passes 0 as the reply id, while the delete dialog's edit button passes the id of an
        // existing reply.
        editInfo(stepId, 0)
    }

    private fun editInfo(stepId: Long, replyId: Long) {
        val activity = requireActivity()

        val textSize = baseActivity.textSize
        val textSpacing = baseActivity.textSpacing
        val color = color

        // The dialog gets the host activity's text size and spacing, so replies are edited at the
        // step's display settings.
        ReplyFragment().apply {
            arguments = Bundle().apply {
                putLong("stepId", stepId)
                putInt("stepTextSize", textSize)
                putDouble("stepSpace", textSpacing)
                putLong("replyId", replyId)
                putInt("color", color)
            }
        }.show(activity.supportFragmentManager, "ReplyFragment")
    }

    private fun initFab() {
        fab.setOnClickListener(::onFabClick)
        // Tint the FAB with the dream's menu color, or the fragment color when none is set
        launch {
            withContext(Dispatchers.IO) {
                val step = NianStore.getInstance().queryStepById(stepId)
                // If the step or its dream is missing, the FAB keeps its layout tint.
                step?.let {
                    val dream = NianStore.getInstance().queryDreamById(step.dreamId)
                    dream?.let {
                        val menu = HabitReminderUtils.parseMenu(it.sExt2)
                        // Switches back to the main thread, because the FAB tint is a view change.
                        withContext(Dispatchers.Main) {
                            if (menu.color.isNotBlank()) {
                                @ColorInt val color2 = menu.color.getStrColor()
                                fab.imageTintList = ColorStateList.valueOf(color2)
                            } else {
                                fab.imageTintList = ColorStateList.valueOf(color)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initRV() {
        val textSize = baseActivity.textSize
        val textSpacing = baseActivity.textSpacing

        adapter = ItemRecyclerViewAdapter(baseActivity, textSize, textSpacing, keyword.toMutableList())

        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ReplyListFragment.adapter
        }
        // Row actions go back to this fragment: delete opens the confirm dialog, and copy puts the
        // text on the clipboard.
        adapter.deleteListener = { id: Long ->
            deleteReply(id)
        }
        adapter.copyListener = { reply: String ->
            copyRely(reply)
        }
    }

    internal fun copyRely(reply: String) {
        activity?.copyTextToClipboard(msg = reply)
    }

    internal fun deleteReply(id: Long) {
        val builder = AlertDialogBuilder(requireContext(), R.style.Theme_AlertDialog)
        val params = builder.params as AlertParams
        params.title = "编辑/删除 这条回应?"
        params.message = "如果选择删除，属于永久性操作，无法撤销!"
        // The result comes back through vm.deleteFlag to renderDelete, which reloads the list.
        builder.setPositiveButton("删除") { _, _ ->
            UseCaseRunner.execute(vm.deleteReplyCase, id, ReplyInfoCallback(vm, 0))
        }
        // The negative button opens the editor for this reply instead of cancelling.
        builder.setNegativeButton("编辑") { _, _ ->
            editInfo(stepId, id)
        }
        builder.create().colorButtons().show()
    }

    private fun loadList() {
        // Loads asynchronously; the list and the empty flag arrive later through the observers set
        // in onViewCreated.
        UseCaseRunner.execute(vm.loadRepliesCase, stepId, ReplyInfoCallback(vm, 1))
    }

    internal fun renderDelete(flag: Boolean?) {
        if (flag == true) {
            // Reloads so the deleted reply leaves the list.
            Toasts.show(0, "删除成功")
            loadList()
        }
    }

    internal fun renderEmpty(flag: Boolean?) {
        if (flag == true) nullMessage.visibility = View.VISIBLE else nullMessage.visibility = View.GONE
    }

    internal fun renderFail(failure: Failure?) {
        // Shows the failure's toString text to the user.
        Toasts.show(0, failure.toString())
    }

    internal fun renderList(replies: List<ReplyInfoView>?) {
        // A null list counts as empty, so the adapter is cleared.
        val replies = replies ?: kotlin.collections.emptyList()
        adapter.collection = replies
        // Scrolls to the requested reply only on the first delivery, so later reloads keep the
        // user's position. The flag is set even when no reply matches.
        if (replyId >= 0L && !showPosition) {
            replies.firstOrNull { it.step.id == replyId }?.let {
                // For example, if the third reply's step.id equals replyId, index is 2 and the
                // list jumps there.
                val index = replies.indexOf(it)
                recyclerView.scrollToIndexHard(index, 0)
            }
            showPosition = true
        }
    }

    companion object {
        const val REPLY_ID = "replyId"
        const val STEP_ID = "stepId"
        const val KEYWORD = "keyword"

        /**
         * Every argument is always written, so a missing keyword, reply id or color becomes "", 0
         * or 0.
         */
        fun newInstance(
            stepId: Long,
            keyword: String = "", replyId: Long = 0L, color: Int = 0
        ) = ReplyListFragment().apply {
            val args = Bundle().apply {
                putLong(STEP_ID, stepId)
                putLong(REPLY_ID, replyId)
                putString(KEYWORD, keyword)
                putInt("color", color)
            }
            arguments = args
        }
    }

}
