package app.dream.ui3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.reviewcards.ReviewsManager
import app.util2.AppLogHelper
import com.google.android.material.button.MaterialButton
import java.io.FileWriter
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.R
import nian.so.event.NianIntEvent
import nian.so.helper.StepTodoWrap
import nian.so.helper.colorButtons
import nian.so.helper.dfYYYYMMDDHHMMSS
import nian.so.helper.getChatTextItem
import nian.so.helper.getTodoDreamMenu
import nian.so.helper.makeExportPath
import nian.so.helper.timeToLocalDateOrNow
import nian.so.helper.timeToLocalDateTime1000
import nian.so.helper.useAccentColor
import nian.so.helper.useAccentText
import nian.so.helper.uuid
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepByType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import progress.ui.ProgressViewModel

class ExportFragment : NoOpStepListener() {

    /**
     * Filled by fillTodoList and groupTodoSteps. fillTodoList clears it first, so each call
     * replaces the old contents, while groupTodoSteps only appends.
     */
    val todoWraps = arrayListOf<StepTodoWrap>()
    /**
     * Holds one key per date group, in group order, from the last groupTodoSteps call that found
     * at least one type-102 step. Calls that return earlier leave it untouched.
     */
    val dateKeys = arrayListOf<LocalDate>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so onEvent can fire at any time in between,
        // including while the view does not exist.
        EventBus.getDefault().register(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // A visible hint view marks a busy state, and only then is the toast shown. Either
                // way the home item is consumed by returning true, so this handler never navigates
                // up.
                if (getHintView().visibility == View.VISIBLE) {
                    App.toast(0, "当前正忙，请勿离开")
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_export, container, false)
    }

    fun getHintView(): View {
        // requireView throws when no view exists, so this can only be called between onCreateView
        // and the view's destruction.
        return requireView().findViewById(R.id.hint)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "新手指南(理解并掌握)")

        requireView().findViewById<MaterialButton>(R.id.btn_optimize).apply {
            // The indices 0 and 1 let the single OptionClickListener type tell the two buttons
            // apart.
            setOnClickListener(OptionClickListener(this@ExportFragment, 0))
        }
        view.findViewById<View>(R.id.btn_sync)
            .setOnClickListener(OptionClickListener(this, 1))
        view.findViewById<TextView>(R.id.tv_content)
            .useAccentText()
        view.findViewById<TextView>(R.id.tv_mail)
            .useAccentText()
        view.findViewById<TextView>(R.id.tv_num)
            .useAccentText()
        view.findViewById<TextView>(R.id.tv_more)
            .useAccentText()
        view.findViewById<TextView>(R.id.tv_num_more)
            .useAccentText()
        view.findViewById<TextView>(R.id.tv_background)
            .useAccentText()
        view.findViewById<TextView>(R.id.tv_viewer)
            .useAccentText()
        view.findViewById<TextView>(R.id.tv_main)
            .useAccentText()
        view.findViewById<TextView>(R.id.tv_full)
            .useAccentText()
        // This looks up the same button a second time, now only to apply the accent colour.
        requireView().findViewById<MaterialButton>(R.id.btn_optimize).apply {
            useAccentColor()
        }
    }

    // 130: ask for the export order; 131-133: run one of the export actions
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(intEvent: NianIntEvent) {
        when (intEvent.value) {
            130 -> {
                // Each dialog button hands this fragment and an index to ExportConfirmListener.
                // Going by the button labels, 0 means forward order and 1 means reverse order.
                AlertDialog.Builder(requireContext(), R.style.Base_AlertDialog)
                    .setTitle("全部导出")
                    .setMessage("感谢相遇，后会有期!")
                    .setPositiveButton("导出(正序)", ExportConfirmListener(this, 0))
                    .setNegativeButton("导出(逆序)", ExportConfirmListener(this, 1))
                    .create().colorButtons().show()
            }
            131 -> {
                // Events 131, 132 and 133 map to PermissionRunnable indices 0, 1 and 2, and each
                // one is started through launchAction.
                launchAction(PermissionRunnable(this, 0))
            }
            132 -> {
                launchAction(PermissionRunnable(this, 1))
            }
            133 -> {
                launchAction(PermissionRunnable(this, 2))
            }
        }
    }

    fun fillTodoList(dream: Dream, todoList: List<Step>) {
        val todoDreamMenu = getTodoDreamMenu(dream)
        val themeGroupByDay = todoDreamMenu.divide == 0
        val themeGroupByWeek = todoDreamMenu.divide == 1
        val themeGroupByMonth = todoDreamMenu.divide == 2
        val themeGroupByNone = todoDreamMenu.divide == -1
        val themeByTime = todoDreamMenu.divide == 3
        // Passed on as reverseOrder, so it only affects the three grouped layouts.
        val todoRemoveOrder = todoDreamMenu.todoRemoveOrder
        todoWraps.clear()
        when {
            themeGroupByDay -> {
                groupTodoSteps(
                    todoList,
                    todoRemoveOrder,
                    DreamDialogs(7)::mapStepDate
                )
            }
            themeGroupByWeek -> {
                groupTodoSteps(
                    todoList,
                    todoRemoveOrder,
                    DreamDialogs(8)::mapStepDate
                )
            }
            themeGroupByMonth -> {
                groupTodoSteps(
                    todoList,
                    todoRemoveOrder,
                    DreamDialogs(9)::mapStepDate
                )
            }
            themeByTime -> {
                if (todoList.isNotEmpty()) {
                    // map is used only for its side effect. Each step is dated by its createAt,
                    // with createAt also passed as the fallback, and is never flagged as the first
                    // of a group.
                    todoList.map {
                        val localDate = it.createAt.timeToLocalDateOrNow(it.createAt)
                        todoWraps.add(StepTodoWrap(it, localDate, false))
                    }
                }
            }
            themeGroupByNone -> {
                if (todoList.isNotEmpty()) {
                    todoList.map {
                        val localDate = it.createAt.timeToLocalDateOrNow(it.createAt)
                        todoWraps.add(StepTodoWrap(it, localDate, false))
                    }
                }
            }
        }
    }

    /**
     * Steps of type 101 are wrapped as they are; steps of type 102 are sorted,
     * grouped by their date key and wrapped with the first of each group flagged.
     */
    fun groupTodoSteps(
        todoSteps: List<Step>,
        reverseOrder: Boolean,
        dateKeyMapper: (Step) -> LocalDate
    ) {
        // Empty input adds nothing and leaves dateKeys as it was.
        if (todoSteps.isEmpty()) return
        val doneWraps = todoSteps
            .filter {
                it.type == 101
            }
            .map {
                val localDate = it.updateAt.timeToLocalDateOrNow(it.createAt)
                todoWraps.add(StepTodoWrap(it, localDate, false))
            }
        val filter = todoSteps.filter {
            it.type == 102
        }
        // The comparator variant is chosen by reverseOrder: 4 when true, 5 when false.
        val undoList = if (reverseOrder) {
            filter.sortedWith(StepComparator(4))
        } else {
            filter.sortedWith(StepComparator(5))
        }
        // Returning here skips dateKeys.clear, so the keys from an earlier call are kept.
        if (undoList.size == 0) return
        dateKeys.clear()
        // groupBy keeps groups in the order their first member appears in the sorted list, and
        // keeps members in sorted order within a group. Reversing each group then flags its last
        // sorted step as first. For example, sorted steps a(k1), b(k1), c(k2) give dateKeys k1, k2
        // and the wraps b(first), a, c(first).
        undoList
            .groupBy { dreamItem -> dateKeyMapper(dreamItem) }
            .map { map ->
                dateKeys.add(map.key)
                val toList = map.value.toMutableList()
                toList.reverse()
                var first = true
                toList.map {
                    todoWraps.add(StepTodoWrap(it, map.key, first))
                    first = false
                }
            }
    }

    /**
     * For each progress show from the repository, this writes three parts. First a header with
     * name, tags and creation time, then a line with total, unit and link, then each step's time
     * followed by its content. When menu.showStyle is set, the content is prefixed by atTop and
     * the unit.
     */
    fun exportProgress() {
        val path = makeExportPath("进度集")
        val fw = FileWriter(path)
        val tmpList = arrayListOf<String>()

        // The ViewModel is scoped to the activity, so this gets the ProgressViewModel instance
        // held in the activity's store rather than a fragment-owned one.
        requireActivity().run {
            ViewModelProvider(viewModelStore, defaultViewModelProviderFactory)
        }.get(ProgressViewModel::class.java).run {
            repository.loadProgressShows().forEach { showWrap ->
                val show = showWrap.pDream.dream
                val createTime =
                    show.createTime.timeToLocalDateTime1000().format(dfYYYYMMDDHHMMSS)
                val name = show.name
                val tag = show.tags
                tmpList.add("进度名:$name 标签:$tag 创建:$createTime")
                val menu = showWrap.pDream.menu
                val total = menu.total
                val unit = menu.unit
                val link = menu.link
                tmpList.add("总数:$total 单位:$unit 链接:$link")
                // An entry that is just CRLF becomes a blank line once the writer adds its own
                // CRLF, which separates the header from the steps.
                tmpList.add("\r\n")
                showWrap.steps.forEach { todoStep ->
                    val createDate =
                        todoStep.createAt.timeToLocalDateTime1000().format(dfYYYYMMDDHHMMSS)
                    tmpList.add(createDate)
                    if (showWrap.pDream.menu.showStyle) {
                        tmpList.add(
                            "${todoStep.atTop}，${showWrap.pDream.menu.unit}。" +
                                    "${todoStep.content}\r\n"
                        )
                    } else {
                        tmpList.add("${todoStep.content}\r\n")
                    }
                }
                tmpList.add("\r\n")
            }

        }
        val length = tmpList.size
        // Every buffered entry gets one more CRLF here, so entries that already end in CRLF are
        // followed by an empty line.
        repeat(length) {
            fw.write(tmpList[it] + "\r\n")
        }
        fw.close()
    }

    /**
     * Writes type-708 steps in sections. Steps with a null or blank uuid come first under the
     * default heading. Then each type-891 class gets a section with the steps whose uuid equals
     * that class's uuid, headed by the class content and a count. Each section lists its steps in
     * reverse of the query order.
     */
    fun exportChats() {
        val path = makeExportPath("言语集")
        val fw = FileWriter(path)
        val tmpList = arrayListOf<String>()
        val steps = NianStore.getInstance().queryStepByType(708)
        val chatClasses = NianStore.getInstance().queryStepByType(891)
        steps
            .filter {
                // The default section header is always written, even when the count is zero.
                it.uuid().isNullOrBlank()
            }
            .run {
                tmpList.add("「默认」分类下 ${size} 条${"\r\n"}")
                reversed()
                    .forEach { s ->
                        var logo: String? = null
                        val chatWrap = s.content.getChatTextItem()
                        val createDate =
                            s.createAt.timeToLocalDateTime1000().format(dfYYYYMMDDHHMMSS)
                        // A chat of type 0 gets the arrow pointing left, and every other type gets
                        // the arrow pointing right.
                        if (chatWrap.type == 0) {
                            logo = "<===="
                        } else {
                            logo = "====>"
                        }
                        tmpList.add("$createDate $logo")
                        tmpList.add("${chatWrap.content}${"\r\n"}")
                    }
            }


        // A step with a non-blank uuid that matches no class appears in no section. A step lands
        // in every class section whose uuid it matches.
        chatClasses.forEach { chatClass ->
            steps
                .filter {
                    it.uuid() == chatClass.uuid()
                }
                .run {
                    tmpList.add("「${chatClass.content}」分类下 ${size} 条${"\r\n"}")
                    reversed()
                        .forEach { s ->
                            var logo: String? = null
                            val chatWrap = s.content.getChatTextItem()
                            val createDate =
                                s.createAt.timeToLocalDateTime1000().format(dfYYYYMMDDHHMMSS)
                            if (chatWrap.type == 0) {
                                logo = "<===="
                            } else {
                                logo = "====>"
                            }
                            tmpList.add("$createDate $logo")
                            tmpList.add("${chatWrap.content}${"\r\n"}")
                        }
                }
        }

        val length = tmpList.size
        repeat(length) {
            fw.write(tmpList[it] + "\r\n")
        }
        fw.close()
    }

    /**
     * Only pages with isCheck set are exported. Each one gets a header line, one line per card
     * from getSortedCardsForPage with false as the second argument, and a blank separator.
     */
    fun exportReviews() {
        val path = makeExportPath("点评集")
        val fw = FileWriter(path)
        val tmpList = arrayListOf<String>()
        ReviewsManager.loadReviewsConfig().pages
            .filter {
                it.isCheck
            }
            .forEachIndexed { index, page ->
                tmpList.add("类别:${page.name} 标签:${page.tags}")
                ReviewsManager.getSortedCardsForPage(page.id, false)
                    .run {
                        forEach {
                            tmpList.add("类别:${page.name} 名称:${it.title} 点评:${it.review} 星评:${it.rate} 日期:${it.date} 标签:${it.tags} 图片预览链接:${it.imageLink} 网址跳转链接:${it.jumpLink}")
                        }
                    }
                tmpList.add("\r\n")
            }

        val length = tmpList.size
        repeat(length) {
            fw.write(tmpList[it] + "\r\n")
        }
        fw.close()

    }

    fun launchAction(action: () -> Unit) {
        // The catch covers exceptions thrown while starting the coroutine. It prints them and logs
        // the message through AppLogHelper instead of rethrowing.
        try {
            launch { exportFile(action) }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogHelper.logInfo(e.message)
        }
    }
}
