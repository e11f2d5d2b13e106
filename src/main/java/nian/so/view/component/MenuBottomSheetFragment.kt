/*
 * Shows a bottom-sheet action menu for one step, whose id comes from the fragment arguments.
 * onViewCreated loads the step and its dream on the IO dispatcher and stores them in the step and
 * dream fields. Once loading finishes, it greys out the entries the step's type does not allow,
 * fills the header with the dream's image, name and the step's time, and wires each entry. A
 * tapped entry dismisses the sheet and forwards the step to the StepItemClick listener, which
 * callers supply through setItemClick. Delete first asks for confirmation in a dialog.
 */
package nian.so.view.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.helper.RelativeDateFormat
import nian.so.helper.StepItemClick
import nian.so.helper.dfMMDD_HHMMSS_EEE
import nian.so.helper.dfYYYYMMDDHHMMSSEEE
import nian.so.helper.getContextLength
import nian.so.helper.loadImage
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryDreamById
import nian.so.model.queryReplyCountByStepId
import nian.so.model.queryStepById
import nian.so.model.wrapStepWithDream
import nian.so.helper.colorButtons
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import sa.nian.so.R

class MenuBottomSheetFragment : BaseBottomSheetFragment() {

    /**
     * Written by the loading coroutine in onViewCreated; checkView, showData, clickDream and the
     * menu handlers read it afterwards and see null until then.
     */
    var step: Step? = null
    var dream: Dream? = null

    private var stepCreateTime: TextView? = null
    var dreamImage: ImageView? = null
    var dreamName: TextView? = null

    /**
     * Captured once when the fragment is created; showData compares only its year to decide
     * whether the step time includes the year.
     */
    private val today = LocalDate.now()

    /**
     * Every handler calls it with a safe call, so while it is null a tap only dismisses the sheet.
     */
    var click: StepItemClick? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        //这里返回rootView
        return inflater.inflate(R.layout.fragment_bs_menu, container, false)
    }

    /**
     * Read from the arguments on each access; without arguments it is 0.
     */
    private val stepId: Long
        get() = arguments?.getLong(STEP_ID) ?: 0

    /**
     * Defaults to true when the arguments lack the flag; when true, tapping the dream header only
     * dismisses the sheet.
     */
    private val belmeTra: Boolean
        get() {
            return arguments?.getBoolean(DREAM_DETAIL) ?: true
        }

    private var root: View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.dreamImage = view.findViewById(R.id.dreamImage)
        this.dreamName = view.findViewById(R.id.dreamName)
        this.stepCreateTime = view.findViewById(R.id.stepCreateTime)
        this.root = view

        view.findViewById<View>(R.id.dreamLayout).setOnClickListener {
            clickDream()
        }

        // The queries run inside withContext(IO), and the view setup after it starts only once
        // they return, so checkView and showData see the loaded step and dream.
        launch {
            withContext(Dispatchers.IO) {
                // A query that throws is treated like a missing step: step becomes null and the
                // sheet is dismissed.
                val step = try {
                    NianStore.getInstance().queryStepById(stepId)
                } catch (e: Throwable) {
                    null
                }
                if (step == null) {
                    dismiss()
                } else {
                    this@MenuBottomSheetFragment.step = step

                    val dream = try {
                        NianStore.getInstance().queryDreamById(step.dreamId)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        null
                    }

                    // A missing dream dismisses the sheet, but the reply count below is still
                    // queried for the step.
                    if (dream == null) {
                        dismiss()
                    } else {
                        this@MenuBottomSheetFragment.dream = dream
                    }

                    // Shadows the stepId property with the loaded step's own id.
                    val stepId: Long = step.id

                    val replyCount = NianStore.getInstance().queryReplyCountByStepId(stepId)
                    // Views must be touched on the main thread, hence the switch; with 3 replies
                    // the entry reads "回应(3)", and with 0 it keeps its layout text.
                    if (replyCount > 0) {
                        withContext(Dispatchers.Main) {
                            view.findViewById<TextView>(R.id.menu_reply).text = "回应($replyCount)"
                        }
                    }

                }
            }

            // If the step or dream is still null, checkView and showData return without changing
            // anything, yet the listeners are still wired.
            checkView()
            showData()

            // An exception while wiring is printed and swallowed, and entries after the failing
            // one stay without listeners.
            try {
                clickView(view)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun clickDream() {
        val step = step
        val dream = dream
        // Example: opened with belmeTra = false on a step of type 11 with its dream loaded, it
        // dismisses and opens the dream view; with type 601, or belmeTra = true, it only
        // dismisses.
        if (!belmeTra && step != null && dream != null && (step.type != 601)) {
            launch {
                delay(100)
                dismiss()
                click?.toBelmeTraActivity(
                    wrapStepWithDream(
                        step,
                        dream,
                        hashSetOf(),
                        false
                    )
                )
            }
        } else {
            dismiss()
        }
    }

    private fun checkView() {
        step?.run {
            // The listed types lose the line entry; type 11 keeps it but relabels it "取消划线"; every
            // other type leaves it untouched.
            when (type) {
                // 601 评论不提供选项
                // 405 音乐点歌不提供选项
                // 406 音乐结束播放不提供选项
                // 408 转发快照禁用
                12,
                101,
                102,
                201,
                301,
                401,
                501,
                710,
                701,
                405,
                406,
                601,
                408,
                -> {
                    hideMenu(R.id.menu_step_line)
                }
                11 -> {
                    root?.findViewById<TextView>(R.id.menu_step_line)?.text = "取消划线"
                }
            }
            // Each check below governs one menu entry, so a type can be disabled for some actions
            // and allowed for others.
            checkTop(type, atTop)
            checkEdit(type)
            checkCopy(type)
            checkMakeCard(type)
            checkShare(type)
            checkReply(type)
        }
    }

    private fun checkTop(type: Int, atTop: Int) {
        // For allowed types the label follows atTop: 1 gives "取消置顶", and any other value, such as
        // 0, gives "置顶".
        when (type) {
            101,
            102,
            401,
            402,
            405,// 禁用：音乐
            406,// 禁用：音乐
            501,
            601,// 禁用：评论不能置顶
            710,// 禁用：点击后果冲
            701,// 禁用：点击后果冲
            408,// 禁用
            -> {
                hideMenu(R.id.menu_top)
            }
            else -> {
                if (atTop == 1) {
                    root?.findViewById<TextView>(R.id.menu_top)?.text = "取消置顶"
                } else {
                    root?.findViewById<TextView>(R.id.menu_top)?.text = "置顶"
                }
            }
        }
    }

    private fun checkEdit(type: Int) {
        // Only these types disable editing; all others keep the entry as the layout defines it.
        when (type) {
            101,// 禁用：打卡
            102,// 禁用：打卡
            601,// 禁用：评论可以删除
            710,// 禁用：点击后果冲
            701,// 禁用：点击后果冲
            405,// 禁用：音乐
            406,// 禁用：音乐
            408,// 禁用：转发快照
            -> {
                hideMenu(R.id.menu_step_edit)
            }
            else -> {
                // do nothing
            }
        }
    }

    private fun checkCopy(type: Int) {
        // Copy is disabled for a narrower set of types than the other entries; types such as 101
        // or 601 still allow copying.
        when (type) {
            401,// 禁用：复制
            501,// 禁用：复制更多
            710,// 禁用：点击后果冲
            701,// 禁用：点击后果冲
            -> {
                hideMenu(R.id.menu_step_copy)
            }
            else -> {
            }
        }
    }

    private fun checkReply(type: Int) {
        // These types disable the reply entry, so the "回应(n)" label set during loading may sit on
        // a disabled entry.
        when (type) {
            401,// 禁用：复制
            501,// 禁用：复制更多
            101,// 禁用：打卡
            102,// 禁用：打卡
            701,// 禁用：点击后果冲
            710,// 禁用：点击后果冲
            405,// 禁用：音乐
            406,// 禁用：音乐
            601,// 禁用：评论发言权限不授权
            408,// 禁用：转发快照
                -> {
                hideMenu(R.id.menu_reply)
            }
            else -> {
                // do nothing
            }
        }
    }


    /**
     * 制作卡片：评论不支持
     */
    private fun checkMakeCard(type: Int) {
        // Types here disable the save-card entry, whose handler calls toStepShareCardActivity.
        when (type) {
            401,// 禁用：复制
            101,// 禁用：打卡
            102,// 禁用：打卡
            501,// 禁用：复制更多
            701,// 禁用：点击后果冲
            405,// 禁用：音乐
            406,// 禁用：音乐
            710,// 禁用：点击后果冲
            601,// 禁用：评论
            408,// 禁用：转发快照
            -> {
                hideMenu(R.id.menu_step_save)
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * 分享：评论不支持
     */
    private fun checkShare(type: Int) {
        // Types here disable the share entry, whose handler calls shareStepActivity.
        when (type) {
            401,// 禁用：复制
            101,// 禁用：打卡
            102,// 禁用：打卡
            501,// 禁用：复制更多
            701,// 禁用：点击后果冲
            710,// 禁用：点击后果冲
            405,// 禁用：音乐
            406,// 禁用：音乐
            601,// 禁用：评论
            408,// 禁用：转发快照
            -> {
                hideMenu(R.id.menu_step_share)
            }
            else -> {
                // do nothing
            }
        }
    }

    private fun hideMenu(@IdRes id: Int) {
        // The view stays in place at 20% opacity so the layout does not shift, and a disabled view
        // delivers no clicks to its listener; when root is null nothing happens.
        root?.findViewById<View>(id)?.alpha = 0.2F
        root?.findViewById<View>(id)?.isEnabled = false
    }

    /**
     * Every entry follows the same order: a 100 ms delay, dismiss, then the action with the loaded
     * step; the parameter shadows the root field.
     */
    private fun clickView(root: View) {
        root.findViewById<View>(R.id.menu_step_edit).setOnClickListener {
            launch {
                delay(100)
                dismiss()
                click?.toEditStepActivity(step!!)
            }
        }
        root.findViewById<View>(R.id.menu_step_copy).setOnClickListener {
            launch {
                delay(100)
                dismiss()
                click?.copyTextToClipboard(step!!)
            }
        }
        root.findViewById<View>(R.id.menu_step_save).setOnClickListener {
            launch {
                delay(100)
                dismiss()
                click?.toStepShareCardActivity(step!!)
            }
        }
        root.findViewById<View>(R.id.menu_step_line).setOnClickListener {
            launch {
                delay(100)
                dismiss()
                click?.onItemLine(step!!)
            }
        }
        root.findViewById<View>(R.id.menu_step_share).setOnClickListener {
            launch {
                delay(100)
                dismiss()
                click?.shareStepActivity(step!!)
            }
        }
        root.findViewById<View>(R.id.menu_top).setOnClickListener {
            launch {
                delay(100)
                dismiss()
                click?.onTopClick(step!!)
            }
        }
        root.findViewById<View>(R.id.menu_step_delete).setOnClickListener {
            launch {
                delay(100)
                dismiss()
                // Unlike the other entries, delete first shows a confirmation dialog here instead
                // of calling the listener directly.
                delete(step!!)
            }
        }
        root.findViewById<View>(R.id.menu_reply).setOnClickListener {
            launch {
                delay(100)
                dismiss()
                click?.onReply(step!!)
            }
        }
    }

    /**
     * onItemDelete runs only from the positive button; the negative button just closes the dialog.
     */
    private fun delete(step: Step) {

        val dialog = AlertDialog.Builder(requireActivity(), R.style.NianDialogStyle)
            .setTitle("删除")
            .setMessage("删除进展是永久性操作，无法撤销")
            .setPositiveButton("删除") { _, _ ->
                click?.onItemDelete(step)
            }
            .setNegativeButton("取消", null)
            .create()
        dialog.colorButtons().show()
    }

    /**
     * Example: a step from the current year with non-blank content and type 11 shows the short
     * date, " - N字" from getContextLength, then the relative time; types 501, 401 and 701 omit the
     * character count, and blank content omits it too.
     */
    private fun showData() {
        if (dream == null) return
        dreamImage?.loadImage(dream!!.image)
        dreamName?.text = dream!!.name
        val step = step ?: return
        // createAt is scaled by 1000 for RelativeDateFormat, while the formatter uses the
        // converted LocalDateTime.
        val time = step.createAt.timeToLocalDateTime1000()
        val formatter: DateTimeFormatter = if (time.year == today.year) {
            dfMMDD_HHMMSS_EEE
        } else {
            dfYYYYMMDDHHMMSSEEE
        }
        stepCreateTime?.text = if (step.content.isBlank()) {
            "${formatter.format(time)} - ${RelativeDateFormat.format(step.createAt * 1000)}"
        } else {
            val sb = if ((step.type == 501) ||
                (step.type == 401) || (step.type == 701)
            ) {
                ""
            } else {
                " - ${step.content.getContextLength()}字"

            }
            "${formatter.format(time)}$sb - ${RelativeDateFormat.format(step.createAt * 1000)}"
        }

    }

    /**
     * These four overrides supply the base sheet's corner radius, colors and peek height from
     * resources; the peek height is truncated to whole pixels.
     */
    override fun getCornerRadius(): Float {
        return requireContext().resources.getDimension(R.dimen.dpOf16)
    }

    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.background)
    }

    override fun getBackgroundColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.card)
    }

    override fun getPeekHeight(): Int {
        return requireContext().resources.getDimension(R.dimen.dpOf264).toInt()
    }

    /**
     * Does the same as assigning click directly; it must happen before the user taps for the
     * actions to reach a listener.
     */
    fun setItemClick(listener: StepItemClick) {
        click = listener
    }

    companion object {

        /**
         * newInstance writes under these keys and the stepId and belmeTra getters read under them,
         * so both sides must use the same strings.
         */
        private const val STEP_ID = "stepId"
        private const val DREAM_DETAIL = "belmeTra"

        /**
         * @param stepId Step.id
         * @param belmeTra 是否在 BelmeTra 里面展示
         */
        @JvmStatic
        fun newInstance(
            stepId: Long,
            belmeTra: Boolean = true,
        ): MenuBottomSheetFragment {
            // The step id and the belmeTra flag live in arguments, so they survive the fragment
            // being recreated.
            val args = Bundle()
            args.putLong(STEP_ID, stepId)
            args.putBoolean(DREAM_DETAIL, belmeTra)
            // The fragment is created with its no-argument constructor, and all of its input
            // travels in the arguments bundle.
            return MenuBottomSheetFragment().apply {
                arguments = args
            }
        }

    }

}
