/*
 * Shows the steps of one dream as an ordered list of notes and lets the user add notes at the end
 * or the top, open them, scroll to them and export them. updateData reads the dream and its steps
 * off the main thread, sorts them, and swaps them into the data list shared with
 * BookDetailAdapter, ending with a bottom row used for creating notes. The adapter's rows post
 * BookNoteClick over EventBus, and BookNoteUpdate events carry edited content; both are handled
 * here between onCreate and onDestroy. A new note is inserted and the list reloaded, then the list
 * scrolls and BookNoteFragment opens on it.
 */
package nian.so.book

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.File
import java.io.FileWriter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.base.Dog
import nian.so.habit.DreamMenu
import nian.so.habit.getDreamMenu
import nian.so.helper.GsonHelper
import nian.so.helper.TimeStore
import nian.so.helper.dfYYYY_MM_DD_HH_MM_SS
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.queryDreamById
import nian.so.model.queryStepByDreamId
import nian.so.model.queryStepById
import nian.so.model.updateSteps
import nian.so.helper.colorButtons
import app.dream.ui3.StepBaseActivity
import nian.so.view.BaseDefaultFragment
import nian.so.view.component.MenuBottomSheetFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R

class BookBelmeTraFragment : BaseDefaultFragment() {
    /**
     * Falls back to -1 when the argument is missing; newInstance always sets it.
     */
    private val dreamId: Long by lazy { arguments?.getLong("dreamId", -1L) ?: -1L }
    /**
     * Set in onViewCreated and read for text size and spacing when a note is opened.
     */
    private lateinit var baseActivity: StepBaseActivity
    private val appbarTitle: TextView by lazy { requireView().findViewById(R.id.appbar_title) }
    private val recyclerView: RecyclerView by lazy { requireView().findViewById(R.id.recyclerView) }
    private var dream: Dream? = null
    private var dreamMenu: DreamMenu? = null

    /**
     * Recorded by smoothMoveToPosition when the target lies past the last visible row.
     */
    private var mShouldScroll = false
    private var mToPosition = 0

    /**
     * This is the same list instance the adapter holds, so every change here needs a notify call;
     * its last entry is the bottom row added by updateData.
     */
    private val data = mutableListOf<StepNoteShow>()

    private val emptyContent by lazy { StepNoteContent("", "") }

    companion object {
        /**
         * Only dreamId is put into the arguments, which the lazy dreamId reads back.
         */
        fun newInstance(dreamId: Long, date: String = ""): BookBelmeTraFragment {
            return BookBelmeTraFragment().apply {
                arguments = Bundle().apply {
                    putLong("dreamId", dreamId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so both onEvent handlers run only in
        // between.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_book_dream_detail, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_books, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Handles the three book menu items and then returns whatever the superclass returns.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_export -> {
                preExportText()
            }
            R.id.menu_create -> {
                addNoteHead()
            }
            R.id.menu_list -> {
                showOutline()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws ClassCastException unless the host is a StepBaseActivity; the adapter is
        // attached before initData so the load can notify it.
        baseActivity = requireActivity() as StepBaseActivity
        setHasOptionsMenu(true)
        initAppbar(view)
        initRecyclerview()
        initData()
    }

    private fun initRecyclerview() {
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = BookDetailAdapter(data)
    }

    override fun onRefreshDataAndView() {
        super.onRefreshDataAndView()
        initData()
    }

    private fun preExportText() {
        AlertDialog.Builder(requireActivity(), R.style.NianDialogStyle)
                .setTitle("导出记本内容")
                .setMessage("按顺序导出。")
                .setPositiveButton("导出") { dialog, which ->
                    exportText()
                }
                .setNegativeButton("取消", null)
                .create()
                .colorButtons()
                .show()
    }

    /**
     * Loads first, then sets the title from the loaded dream, then refreshes the list again.
     */
    private fun initData() {
        launch {
            updateData()
            updateTitle()
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private fun updateTitle() {
        appbarTitle.text = dream?.name ?: "[异常记本]"
    }

    /**
     * Queries on Dispatchers.IO and applies the result on Main. It needs a stored dream for
     * dreamId, because the !! throws otherwise. Rows are sorted by position, built from
     * commentCount, which addNote and addNoteHead write as the note's order; commentCounts 2, 0, 1
     * display in the order 0, 1, 2.
     */
    private suspend fun updateData() = withContext(Dispatchers.IO) {
        dream = NianStore.getInstance().queryDreamById(dreamId)
        dreamMenu = dream!!.sExt2.getDreamMenu()
        val steps = NianStore.getInstance().queryStepByDreamId(dreamId)
        val list = steps.map {
            StepNoteShow(it.id!!, 1, it.commentCount ?: 0L, it.content.getNoteContent())
        }.sortedBy { it.position }
        withContext(Dispatchers.Main) {
            // The list is cleared and refilled in one Main block, then the bottom row is appended
            // (id -1, second value 2 matching BookDetailTypeBottom), so data.size - 1 equals the
            // number of steps.
            data.clear()
            data.addAll(list)

            // 添加一个空行，方便添加内容
            data.add(StepNoteShow(-1, 2, -1, emptyContent))
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private fun queryDreamID(): Long = dreamId

    /**
     * Inserts an empty note whose commentCount is the given position and reloads the list. After a
     * short pause it scrolls to row scroll and opens the editor on the new step id.
     */
    private fun addNote(position: Long, scroll: Long) {
        launch {
            val stepId = withContext(Dispatchers.IO) {
                val step = Step()
                step.createAt = System.currentTimeMillis() / 1000
                step.updateAt = step.createAt
                step.dreamId = queryDreamID()
                step.content = GsonHelper.getInstance().toJson(StepNoteContent())
                step.type = 710
                step.commentCount = position
                val stepId = NianStore.getInstance().insertStep(step)
                updateData()
                stepId
            }
            recyclerView.adapter?.notifyDataSetChanged()

            // The 200 ms pause follows the notify, so the scroll in showNoteDialog works on the
            // refreshed rows.
            delay(200)

            showNoteDialog(scroll.toInt(), stepId)
        }
    }

    /**
     * Renumbers every row in its current order to 1, 2, 3 and so on, skipping rows whose id finds
     * no stored step, and saves them. It then adds a note at position 0 so it sorts first. With
     * three notes, they become 1, 2, 3, the new one gets 0, and row 0 opens.
     */
    private fun addNoteHead() {
        launch {
            withContext(Dispatchers.IO) {
                val list = arrayListOf<Step>()
                data.forEachIndexed { index, item ->
                    val step = NianStore.getInstance().queryStepById(item.id)
                    step?.let {
                        it.commentCount = (index + 1).toLong()
                        list.add(it)
                    }
                }
                if (list.isNotEmpty()) {
                    NianStore.getInstance().updateSteps(list)
                }
            }
            addNote(0, 0)
        }
    }

    /**
     * Scrolls first and waits 300 ms before showing BookNoteFragment in the child fragment manager
     * with the activity's text size and spacing.
     */
    private fun showNoteDialog(position: Int, stepId: Long) {
        launch {
            smoothMoveToPosition(position)
            delay(300)
            val fragment = BookNoteFragment.newInstance(
                    requireActivity(),
                    stepId,
                    baseActivity.textSize,
                    baseActivity.textSpacing)
            fragment.show(childFragmentManager, "BookNoteFragment")
        }
    }

    /**
     * Size minus one skips the bottom row: three notes plus the bottom row give 3, which becomes
     * the new note's position when creating at the end.
     */
    private fun queryCurrentPosition(): Long {
        return data.size.toLong() - 1
    }

    /**
     * Replaces the row whose id matches and whose content differs with a copy holding the new
     * content. It notifies only when such a row was found, so an unknown id or identical content
     * leaves the list untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BookNoteUpdate) {
        launch {
            val change = withContext(Dispatchers.IO) {
                var change: Int = -1
                data.forEachIndexed { index, item ->
                    if (item.id == event.stepId && data[index].content != event.content) {
                        change = index
                        data[index] = item.copy(content = event.content)
                    }
                }
                change
            }
            if (change != -1) {
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Dispatches on the ItemBookDreamStep codes: 0 creates a note at the end, 1 opens the note at
     * the adapter position, 2 opens the menu sheet for that step, and 3 scrolls to a step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(clickEvent: BookNoteClick) {
        Dog.i("event=$clickEvent")
        when (clickEvent.type) {
            0 -> {
                val currentPosition = queryCurrentPosition()
                Dog.i("currentPosition=$currentPosition")
                // The scroll target is the current last index, which is the bottom row's index
                // before the insert.
                addNote(currentPosition, (data.lastIndex).toLong())
            }
            1 -> {
                val stepId = data[clickEvent.position.toInt()].id
                showNoteDialog(clickEvent.position.toInt(), stepId)
            }
            2 -> {
                val stepId = data[clickEvent.position.toInt()].id
                showMoreDialog(stepId)
            }
            // For this code the position field carries a step id, which is matched to its row
            // index; if nothing matches, nothing scrolls.
            3 -> {
                var selectIndex = -1
                data.forEachIndexed { index, item ->
                    if (item.id == clickEvent.position) {
                        selectIndex = index
                    }
                }
                if (selectIndex >= 0) smoothMoveToPosition(selectIndex)
            }
        }
    }

    private fun showMoreDialog(stepId: Long) {
        val fragment = MenuBottomSheetFragment.newInstance(stepId)
        fragment.setItemClick(listener)
        fragment.show(requireActivity().supportFragmentManager, "MenuBottomSheetFragment")
    }

    private fun showOutline() {
        val fragment = BookOutlineBottomSheetFragment.newInstance(dreamId)
        activity?.let {
            fragment.show(it.supportFragmentManager, "BookOutlineBottomSheetFragment")
        }
    }

    /**
     * Picks one of three cases from the visible range. Above it, smoothScrollToPosition. Inside
     * it, scroll by the target child's top so that row lands at the top. Below it,
     * smoothScrollToPosition and record the target. With rows 5 to 9 visible and target 7, child
     * index 2 is used and the list scrolls by its top offset. A target of -1 is ignored.
     */
    private fun smoothMoveToPosition(position1: Int) {
        val position = position1

        if (position == -1) {
            return
        }

        // 第一个可见位置
        val firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
        // 最后一个可见位置
        val lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.childCount - 1))
        if (position < firstItem) {
            // 第一種可能:跳轉位置在第一个可见位置之前
            recyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            val movePosition = position - firstItem
            if (movePosition >= 0 && movePosition < recyclerView.childCount) {
                val top = recyclerView.getChildAt(movePosition).top
                recyclerView.smoothScrollBy(0, top)
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            recyclerView.smoothScrollToPosition(position)
            mToPosition = position
            mShouldScroll = true
        }
    }


    /**
     * Runs on the IO thread from exportText, writes into a nian folder under external storage and
     * returns only the file name.
     */
    private fun export(): String {
        val timeStr = TimeStore.formatTime(System.currentTimeMillis() / 1000, dfYYYY_MM_DD_HH_MM_SS)
        val sdCardDir = Environment.getExternalStorageDirectory().path + File.separator + "nian"
        // Characters not allowed in file names become underscores, so a dream named a/b:c appears
        // as a_b_c in the name.
        val fileName = "export_" + timeStr + "_" + dream?.name?.replace(Regex("""[\\/:*?"<>|]"""), "_") + ".md"

        try {
            val filePath = "$sdCardDir/$fileName"
            val list = mutableListOf<String>()
            // Reads and sorts steps the same way as updateData, but adds no bottom row.
            val steps = NianStore.getInstance().queryStepByDreamId(dreamId)
            val stepsWrapList = steps.map {
                StepNoteShow(it.id!!, 1, it.commentCount ?: 0L, it.content.getNoteContent())
            }.sortedBy { it.position }
            for (step in stepsWrapList) {
                list.add(step.content.title)
                list.add(step.content.info)
            }
            // Each note becomes two lines, title then info, each ended by CRLF; use closes the
            // writer even when a write throws.
            FileWriter(filePath).use { writer ->
                list.forEach {
                    writer.write(it + "\r\n")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Dog.e(e.message.toString())
            // An empty name is the failure signal that exportText checks.
            return ""
        }
        return fileName
    }

    private fun exportText() {
        launch {
            App.toast("稍等，生成中...")
            val fileName = withContext(Dispatchers.IO) {
                export()
            }
            App.toast(if (fileName.isEmpty()) "导出失败" else "已保存在$fileName")
        }
    }
}

/**
 * Parses step content JSON into StepNoteContent with Gson; malformed JSON makes Gson throw.
 */
fun String.getNoteContent(): StepNoteContent {
    return GsonHelper.instance.fromJson(this, StepNoteContent::class.java)
}
