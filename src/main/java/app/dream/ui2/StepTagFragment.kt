/*
 * Lets the user pick tags and steps, then add those tags to the chosen steps or remove them after
 * a confirm dialog. Picked tags arrive as a TagListEvent on the main thread and replace
 * selectedTags. Step rows live in changeItems and are shown by MixedItemAdapter, where choose
 * marks the picked rows. The fragment stays registered on EventBus from onCreate to onDestroy.
 * Confirming passes the delete flag to ConfirmDialogClickListener, and both add buttons open the
 * same add dialog.
 */
package app.dream.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import app.tags.TagListCallback
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.R
import nian.so.event.TagListEvent
import nian.so.helper.colorButtons
import nian.so.helper.queryDark
import nian.so.helper.showTags
import nian.so.helper.useAccentColor
import nian.so.tools.StepTagChangeItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StepTagFragment : NoOpStepListener() {

    /**
     * This is the dream id; it falls back to -1 when arguments or the key are missing. A negative value means there is
     * no single step to load.
     */
    val stepId: Long by lazy { arguments?.getLong("dreamId", -1L) ?: -1L }

    /**
     * Holds the tag names from the latest TagListEvent in event order, and stays empty until the
     * first event arrives.
     */
    val selectedTags = arrayListOf<String>()

    /**
     * Builds a new list of the five tag slots on every read, so it needs a created view; a slot id
     * missing from the layout yields null.
     */
    val allTags
        get() = arrayListOf<TextView?>(
            requireView().findViewById(R.id.tag1), requireView().findViewById(R.id.tag2),
            requireView().findViewById(R.id.tag3), requireView().findViewById(R.id.tag4),
            requireView().findViewById(R.id.tag5)
        )

    val countView by lazy { requireView().findViewById<TextView>(R.id.selectCountTxt) }

    /**
     * Holds one entry per listed step, where choose marks a picked row; entries are swapped in by
     * copy rather than changed in place.
     */
    val changeItems = arrayListOf<StepTagChangeItem>()

    /** Dark mode, read once; MixedItemAdapter picks the chosen rows' colour by it. */
    val countViewLazy: Lazy<Boolean> = lazy { requireContext().queryDark() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_step_tag, container, false)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TagListEvent) {
        // Clearing first makes each event replace the earlier choice rather than add to it.
        selectedTags.clear()
        selectedTags.addAll(event.tags)
        showSelectedTags()
    }

    /** While no tag is chosen, the first slot reads 选择标签 and opens the tag list as the chosen tags do. */
    fun showSelectedTags() = requireView().findViewById<View>(R.id.tagContainer)
        .showTags(allTags, selectedTags.ifEmpty { arrayListOf("选择标签") }, TagListCallback(3, this))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "步骤一:")
        showSelectedTags()
        requireView().findViewById<MaterialButton>(R.id.addTagBtn).useAccentColor()
        requireView().findViewById<MaterialButton>(R.id.addTagBtn2).useAccentColor()
        requireView().findViewById<MaterialButton>(R.id.deleteTagBtn).useAccentColor()
        requireView().findViewById<MaterialButton>(R.id.addTagBtn).setOnClickListener {
            showTagDialog(false)
        }

        requireView().findViewById<MaterialButton>(R.id.addTagBtn2).setOnClickListener {
            showTagDialog(false)
        }

        requireView().findViewById<MaterialButton>(R.id.deleteTagBtn).setOnClickListener {
            showTagDialog(true)
        }
        findRecyclerView().apply {
            // A single-column grid makes the rows stack as in a plain list.
            layoutManager = GridLayoutManager(context, 1)
            adapter = MixedItemAdapter(this@StepTagFragment)
        }
        // Steps load only for a non-negative stepId, so with the -1 default no steps are fetched.
        if (stepId >= 0) {
            launch {
                refreshStepListJob()
            }
        }
    }

    fun findRecyclerView(): RecyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    fun showTagDialog(isDeleteFlag: Boolean) {
        // Both checks run before the dialog opens, so it only appears when there is at least one
        // tag and at least one chosen step.
        if (selectedTags.isEmpty()) {
            App.instance.toast("需要选择至少 1 个标签")
            return
        }

        val selectedSize = changeItems.count { it.choose }

        if (selectedSize < 1) {
            App.instance.toast("需要选择至少 1 条进展")
            return
        }

        // With 3 chosen steps and tags a and b, the add message reads 对所选的 3 条进展添加标签, followed by
        // 「a」「b」 on its own line.
        val messageArgument = if (isDeleteFlag) {
            "对所选的 $selectedSize 条进展删除标签\n${joinSelectedTagNames()}\n"
        } else {
            "对所选的 $selectedSize 条进展添加标签\n${joinSelectedTagNames()}\n如果某条进展之前已有该标签，不会重复添加。"
        }

        // The dialog is not cancelable, so back presses and outside taps don't close it, and the
        // confirm button is its only button.
        MaterialAlertDialogBuilder(requireContext(), R.style.AlertDialogTheme)
            .setCancelable(false)
            .setTitle(if (isDeleteFlag) "删除标签" else "添加标签")
            .setMessage(messageArgument)
            .setPositiveButton("确认", ConfirmDialogClickListener(this, isDeleteFlag))
            .create()
            .colorButtons()
            .show()
    }

    fun joinSelectedTagNames(): String {
        // Wraps each tag in 「」 with no separator: tags a and b give 「a」「b」, and an empty tag list
        // gives an empty string.
        val builder = StringBuilder()
        for (tag in selectedTags) {
            builder.append("「$tag」")
        }
        return builder.toString()
    }

    /**
     * 更新选中的个数
     */
    fun updateSelectedCount() {
        val selectedCount = changeItems.count { it.choose }
        // A count of zero blanks the label rather than showing 0.
        if (selectedCount > 0) {
            requireView().findViewById<TextView>(R.id.selectCountTxt).text = "已选择 $selectedCount 条"
        } else {
            requireView().findViewById<TextView>(R.id.selectCountTxt).text = ""
        }
    }

}
