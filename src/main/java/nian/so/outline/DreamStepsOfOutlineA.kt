/*
 * Shows one dream's steps as a foldable outline. Each step stores a ContentOfOutline (index,
 * level, visibility and fold flags) as JSON in its content, and the in-memory list data mirrors
 * those steps sorted by index. Toolbar buttons push OutlineStyleEvent values into a debounced
 * subject, whose handler dispatches to cursor moves, insertion or moving a row up. An insertion
 * finishes when an OutlineStepAction arrives on EventBus. Insertions, deletions, moves and folds
 * rewrite the affected rows' index, content and updateAt in NianStore, keeping each row's position
 * equal to its stored index, which the level scans rely on; the selected row lives in
 * OutlineAdapter's shared state.
 */
package nian.so.outline

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import io.reactivex.subjects.PublishSubject

import java.io.Serializable
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.base.Dog
import nian.so.habit.DreamMenu
import nian.so.habit.getDreamMenu
import nian.so.helper.DreamStore
import nian.so.helper.GsonHelper
import nian.so.helper.NewDreamEvent
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.helper.toImageSingle
import nian.so.helper.toMainA
import nian.so.helper.toNewMoneyDream
import nian.so.helper.toSearch
import nian.so.helper.toast
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.deleteDream
import nian.so.model.deleteStep
import nian.so.model.queryAllStepByDreamId
import nian.so.model.queryDreamById
import nian.so.model.queryStepById
import nian.so.model.updateStep
import nian.so.view.BaseDefaultActivity
import nian.so.view.BaseImplActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R


/**
 * Implements SwipeRefreshLayout's listener so that onRefresh reloads the dream and its outline
 * through preInit.
 */
class DreamStepsOfOutlineA :
    BaseDefaultActivity(),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Checked by insertStep, which returns without opening the add dialog while it is true.
     */
    private var actioning = false

    /**
     * 记录当前dream id
     */
    var dreamId = -1L

    /**
     * Loaded by init. It stays null until then, and also when the id matches no dream, in which
     * case preInit closes the screen.
     */
    var dream: Dream? = null
    /**
     * Parsed from the dream's sExt2 in init.
     */
    var dreamMenu: DreamMenu? = null

    private var isASC = false

    /**
     * Rows in display order. The same list object is handed to OutlineAdapter, so a change here
     * shows only after an adapter notify. Position i is expected to hold the row whose
     * contentOfOutline.index is i.
     */
    val data = ArrayList<OutlineItem>()

    /**
     * 记录从哪里跳转过来
     * launcher=桌面快捷方式
     */
    private var come4: String? = null

    /** 相册选择 */
    private val mSelectPath = ArrayList<String>()

    //bus同步
    private val eventBus = PublishSubject.create<OutlineStyleEvent>()

    /**
     * These views are looked up on first use, which must come after setContentView in onCreate.
     */
    val dreamBg by lazy { findViewById<ImageView>(R.id.dreamBg) }
    private val dreamName by lazy { findViewById<TextView>(R.id.dreamName) }
    val dreamImage by lazy { findViewById<ImageView>(R.id.dreamimage) }
    val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val emptyMsg by lazy { findViewById<View>(R.id.emptyMsg) }

    /**
     * Base-class hook that redraws all rows without reloading data.
     */
    override fun notifyStepDataSetChanged() {
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Base-class hook that reloads the dream and its steps through onRefresh and preInit.
     */
    override fun onRefreshDataAndView() {
        onRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dreamsteps_outline)

        //注册订阅者
        EventBus.getDefault().register(this)

        //沉浸式状态栏
        setStatusBarColor()

        initAppBar("")

        // dreamId falls back to -1 when the extra is absent, and init then looks up that id.
        dreamId = intent.getLongExtra("dreamId", -1L)
        come4 = intent.getStringExtra("come4")

        //bus同步
        initBus()
        // The adapter is attached before preInit fills data, so preInit can take it from
        // recyclerView.
        setupRecyclerView()

        preInit()
    }

    /**
     * Debounce passes an event on only after 300 ms with no newer one, so a burst of taps acts
     * once, with the last event. RxJava's debounce emits on its computation scheduler by default,
     * so handleEvent runs off the main thread.
     */
    private fun initBus() {
        eventBus.debounce(300L, TimeUnit.MILLISECONDS)
            .subscribe({ event ->
                // 处理事件
                handleEvent(event)
            }, { error ->
                error.printStackTrace()
            })
    }

    /**
     * Types 1 to 3 are the insertion kinds handed to the add dialog: 1 adds a child, 2 goes after
     * the selected row's block and 3 goes at the selected row. Type 10 moves the row up, and 21 to
     * 24 move the cursor.
     */
    private fun handleEvent(event: OutlineStyleEvent) {
        when (event.type) {
            1 -> insertStep(1)
            2 -> insertStep(2)
            3 -> insertStep(3)
            10 -> moveUpStep()
            21 -> cursorUp()
            22 -> cursorDown()
            23 -> cursorLeft()
            24 -> cursorRight()
        }
    }

    /**
     * Passes the selected index to exe and selects the index it returns. A return of -1 is out of
     * range, so updateSelected leaves the selection as it was.
     */
    private fun cursorV(exe: (item: Int) -> Int) {
        val lastIndex = exe(OutlineAdapter.querySelectedIndex())
        updateSelected(lastIndex)
    }

    /**
     * Forces the selected row open (true) or closed (false). updateItemChild changes nothing when
     * the row is already in that state.
     */
    private fun cursorH(openOrClose: Boolean) {
        val selectedIndex = OutlineAdapter.querySelectedIndex()
        expandChild(selectedIndex, openOrClose)
    }

    /**
     * 更新选中位置
     */
    private fun updateSelected(position: Int) {

        // Out-of-range positions, including -1, return before the adapter or the rows are touched.
        // Otherwise the adapter's index and every row's selected flag are set together, so only
        // that one row is flagged.
        val lastIndex = data.lastIndex
        if (position < 0 || lastIndex < position) {
            return
        }
        OutlineAdapter.updateSelectedIndex(position)
        data.forEachIndexed { index, outlineItem ->
            outlineItem.selected = index == position
        }
        Dog.i("notify position=${position}")
        // Reached from the debounce thread through cursor events, so the redraw is posted to the
        // UI thread.
        runOnUiThread {
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 将光标上移
     * 注意已被隐藏的项目同层级跳过
     */
    private fun cursorUp() = cursorV {
        // Scans back from the row above for the nearest row with showTitle, skipping folded-away
        // rows. Example: with row 3 selected, row 2 hidden and row 1 shown, the result is 1. With
        // nothing shown above, -1 keeps the cursor still. With no selection (-1), nextIndex is -2
        // and nothing moves.
        val nextIndex = it - 1
        val lastIndex = data.lastIndex
        if (nextIndex < 0 || lastIndex < nextIndex) {
            return@cursorV -1
        }
        var moveTo = -1
        for (i in nextIndex downTo 0) {
            if (data[i].contentOfOutline.showTitle) {
                moveTo = i
                break

            }
        }
        moveTo
    }

    private fun cursorDown() = cursorV {
        // With no selection (-1), nextIndex is 0, so moving down from nothing selects the first
        // visible row. The loop walks past hidden rows and gives -1 if it runs off the end.
        // Example: with 4 rows, row 2 selected and row 3 hidden, the cursor stays put.
        val nextIndex = it + 1
        val lastIndex = data.lastIndex
        if (nextIndex < 0 || lastIndex < nextIndex || nextIndex > data.size) {
            return@cursorV -1
        }

        var moveTo = nextIndex
        while (!data[moveTo].contentOfOutline.showTitle) {
            moveTo++
            if (moveTo == data.size) {
                moveTo = -1
                break
            }
        }

        moveTo
    }

    private fun cursorLeft() = cursorH(false)

    private fun cursorRight() = cursorH(true)


    /**
     * 在等级数相同处，插入子项
     */
    fun insertBelow(view: View) {
        // A child needs a row to hang under, so an empty outline is refused here. Types 2 and 3
        // can still start an empty outline at index 0.
        if (data.isEmpty()) {
            toast("空状态下无法添加子条目")
            return
        }
        eventBus.onNext(OutlineStyleEvent(type = 1))
    }

    /**
     * 在等级数相同处，插入项目
     */
    fun insertUnder(view: View) = eventBus.onNext(OutlineStyleEvent(type = 2))

    /**
     * 在等级数相同处，插入项目
     */
    fun insertAbove(view: View) = eventBus.onNext(OutlineStyleEvent(type = 3))


    /**
     * In cursor-move mode (an adapter flag) the cursor type is sent, otherwise the item-move type.
     * Left and right need a valid selection. Up and down pass mustAbove0 = false so that -1 gets
     * through, which lets a downward cursor move start from no selection.
     */
    private fun preMove(cursorAction: Int, moveAction: Int, mustAbove0: Boolean = true) {
        if (data.isEmpty()) {
            return
        }
        val index = OutlineAdapter.querySelectedIndex()
        if (mustAbove0) {
            if (index < 0 || index >= data.size) {
                return
            }
        } else {
            if (index >= data.size) {
                return
            }
        }
        if (OutlineAdapter.queryCursorMoveMode()) {
            eventBus.onNext(OutlineStyleEvent(type = cursorAction))
        } else {
            eventBus.onNext(OutlineStyleEvent(type = moveAction))
        }
    }

    /**
     * As cursor moves, left and right fold and unfold the selected row through cursorH.
     */
    fun moveLeft(view: View) = preMove(23/*光标<*/, 12/*项目<*/)
    fun moveRight(view: View) = preMove(24/*光标>*/, 13/*项目>*/)

    fun moveUp(view: View) = preMove(21/*光标^*/, 10/*项目^*/, false)
    fun moveDown(view: View) = preMove(22/*光标v*/, 11/*项目v*/, false)


    /**
     * 删除光标所在项
     */
    fun deleteItem(view: View) {
        // Only a real selection can be deleted. The dialog shows the row's title, and the step id
        // is read only when the user confirms.
        val index = OutlineAdapter.querySelectedIndex()
        if (index < 0 || index >= data.size) {
            return
        }
        val item = data[index]


        AlertDialog.Builder(this, R.style.NianDialogStyle)
            .setCancelable(true)
            .setMessage("确定删除 ${item.contentOfOutline.title}?")
            .setPositiveButton("删除") { dialog, which ->
                deleteStep(item.step.id!!, index)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Deletes the stored step, then on the main thread removes the row and renumbers everything
     * below it. Only this one row goes: any deeper rows under it shift up and keep their levels.
     */
    private fun deleteStep(stepId: Long, position: Int) {

        launch {

            val step = NianStore.getInstance().queryStepById(stepId)
            if (step != null) {
                NianStore.getInstance().deleteStep(step.id)
            }
            withContext(Dispatchers.Main) {
                // The cursor moves to the row just above if that row is visible. Otherwise -1 is
                // passed, which updateSelected ignores.
                val nextIndex = position - 1
                var selectedIndex = -1
                if (data.getOrNull(nextIndex)?.contentOfOutline?.showTitle == true) {
                    selectedIndex = nextIndex
                }

                data.removeAt(position)
                val now = System.currentTimeMillis() / 1000
                // Example: deleting position 2 of 5 moves the old rows 3 and 4 to positions 2 and
                // 3. Each is saved with its new index, so the order survives a reload.
                for (i in position..data.lastIndex) {
                    data[i].contentOfOutline.index = i
                    data[i].step.content = GsonHelper.getInstance().toJson(data[i].contentOfOutline)
                    data[i].step.updateAt = now
                    NianStore.getInstance().updateStep(data[i].step)
                }
                recyclerView.adapter?.notifyItemRemoved(position)

                updateSelected(selectedIndex)
                emptyView()
            }
        }
    }

    /**
     * 唤起添加项目的弹窗
     */
    private fun insertStep(type: Int) {

        if (actioning) {
            return
        }
        // Nothing is inserted here. The dialog gets the selection, its level (0 with none) and its
        // step id (-1 with none), and the result comes back through onEvent.
        val selectedIndex = OutlineAdapter.querySelectedIndex()
        val selectedItem = data.getOrNull(selectedIndex)
        val curLevel = selectedItem?.contentOfOutline?.level ?: 0

        val selectedStepId = selectedItem?.step?.id ?: -1L

        // currentStepTextSize and currentStepCursorHeight are inherited from the base activity and
        // passed through to the dialog.
        AddOutlineFragment.newInstance(this,
            dreamId, selectedStepId,
            currentStepTextSize, currentStepCursorHeight, selectedIndex, type, curLevel)
    }

    /**
     * 项目整体向上
     */
    private fun moveUpStep() {

        // With no selection nothing moves. A row that is last, or whose next row has the same
        // level, moves alone through moveUpStepSelf. A row followed by a deeper or shallower row
        // goes to moveUpWithChild instead.
        val selectedIndex = OutlineAdapter.querySelectedIndex()
        if (selectedIndex < 0) {
            return
        }
        val currentIndex = selectedIndex + 1
        if (currentIndex > data.lastIndex) {
            moveUpStepSelf(selectedIndex)
            return
        }

        val item = data[selectedIndex]
        val next = data[currentIndex]
        if (item.contentOfOutline.level == next.contentOfOutline.level) {
            moveUpStepSelf(selectedIndex)
        } else {
            moveUpWithChild(selectedIndex)
        }
    }

    private fun moveUpStepSelf(currentIndex: Int) {
        // Example: levels [0,1,2,1] with row 3 selected. findPreSameLevel skips the level-2 row
        // and finds row 1, which is not adjacent, so row 3 moves to position 1 and rows 1 and 2
        // shift down; the level-2 row stays under its parent. Had row 2 been level 1, the two rows
        // would simply swap.
        val preIndex = findPreSameLevel(currentIndex, true)
        Dog.i("preIndex=${preIndex}")
        if (preIndex < 0) { //前面没有则忽略
            return
        }
        if (preIndex + 1 == currentIndex) {
            swapStep(preIndex, currentIndex)
        } else {
            moveCurrentToPre(currentIndex, preIndex)
        }
    }

    /**
     * 轮换2项
     */
    private fun swapStep(preIndex: Int, currentIndex: Int) {
        // Example: preIndex 2 holds A (index 2) and currentIndex 3 holds B (index 3). After the
        // swap, data[2] is B and data[3] is A, and trading the index fields gives B index 2 and A
        // index 3, matching their positions.
        launch {
            //交换整体
            val tempItem = data[currentIndex]
            data[currentIndex] = data[preIndex]
            data[preIndex] = tempItem

            //修改内容: the two rows trade their places (index), each keeping its own text, so the
            // swap survives a reload.
            val tempIndex = data[currentIndex].contentOfOutline.index
            data[currentIndex].contentOfOutline.index = data[preIndex].contentOfOutline.index
            data[preIndex].contentOfOutline.index = tempIndex
            data[currentIndex].step.content = GsonHelper.getInstance().toJson(data[currentIndex].contentOfOutline)
            data[preIndex].step.content = GsonHelper.getInstance().toJson(data[preIndex].contentOfOutline)

            //修改更新时间
            val now = System.currentTimeMillis() / 1000
            // updateAt is stored in seconds, and both rows share one timestamp. They are written
            // in a single transaction.
            data[preIndex].step.updateAt = now
            data[currentIndex].step.updateAt = now

            NianStore.getInstance()
                .queryStepDao()
                .updateInTx(data[currentIndex].step, data[preIndex].step)

            // The adapter field stays null until preInit has finished; until then the range redraw
            // below is skipped.
            withContext(Dispatchers.Main) {
                if (OutlineAdapter.queryCursorMoveMode()) { //光标模式下光标跟随移动
                    updateSelected(preIndex)
                } else {
                    OutlineAdapter.updateSelectedIndex(-1) //取消选中
                    data.forEach { it.selected = false }
                    adapter?.notifyItemRangeChanged(0, data.size)
                }
            }
        }
    }

    /**
     * 直接移动到某个位置
     * 需要非常注意index
     */
    private fun moveCurrentToPre(currentIndex: Int, preIndex: Int) {
        // Removing first and then inserting at preIndex is valid because preIndex lies below
        // currentIndex, so the removal does not shift preIndex.
        launch {
            //移动数据
            val item = data.removeAt(currentIndex)
            data.add(preIndex, item)
            // The rows from preIndex to currentIndex changed places: each stores its new one, so
            // the move survives a reload.
            val now = System.currentTimeMillis() / 1000
            // Only rows preIndex to currentIndex change position. Rows outside that range keep
            // their index and are not rewritten.
            for (i in preIndex..currentIndex) {
                data[i].contentOfOutline.index = i
                data[i].step.content = GsonHelper.getInstance().toJson(data[i].contentOfOutline)
                data[i].step.updateAt = now
                NianStore.getInstance().updateStep(data[i].step)
            }

            withContext(Dispatchers.Main) {
                if (OutlineAdapter.queryCursorMoveMode()) { //光标模式下光标跟随移动
                    updateSelected(preIndex)
                } else {
                    OutlineAdapter.updateSelectedIndex(-1) //取消选中
                    data.forEach { it.selected = false }
                    // The count is the size of the changed range. Example: preIndex 1 and
                    // currentIndex 3 redraw three rows.
                    adapter?.notifyItemRangeChanged(preIndex, currentIndex - preIndex + 1)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        resumeCheckDayNightMode()
    }


    /**
     * Runs init inside launch. Then, on the main thread, it either closes the screen when the
     * dream is gone or takes the adapter and redraws. It is called at creation, on pull to refresh
     * and on NewDreamEvent.
     */
    private fun preInit() {
        launch {
            val isDataExit = init()

            withContext(Dispatchers.Main) {
                if (!isDataExit) {
                    finish()
                    toast("项目不存在，请刷新后再试")
                    return@withContext
                }
                adapter = recyclerView.adapter as? OutlineAdapter
                notifyDateUpdate()
            }
        }
    }

    /**
     * Shows the empty message exactly when data has no rows. It is called after title updates and
     * deletions.
     */
    fun emptyView() {
        if (data.isEmpty()) {
            emptyMsg.visibility = View.VISIBLE
        } else {
            emptyMsg.visibility = View.GONE
        }
    }

    /**
     * 更新标题
     */
    fun updateDreamName() {
        val dreamName = dream?.name ?: ""
        this.dreamName.text = dreamName
        // setStatusBarColor receives whatever dreamColors holds for the dream's id, which may be
        // nothing.
        val color = DreamStore.dreamColors[dream?.id]
        setStatusBarColor(color)
        //emptyview
        emptyView()
    }

    /**
     * 添加项目后的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OutlineStepAction) {
        // Runs after the add dialog has saved a new step. It works out the step's place, stores
        // its outline JSON, shifts every row at or after that place down by one, then reloads data
        // from the store and redraws.
        launch {
            // targetStepId must be set. If the step cannot be found, the handler ends without
            // touching the list.
            val step = NianStore.getInstance().queryStepById(event.targetStepId!!) ?: return@launch
            when (event.type) {
                1, 2, 3 -> {
                    val contentOfOutline = makeStepContentOfOutline(event.value, event.type, event.level)
                    step.content = GsonHelper.getInstance().toJson(contentOfOutline)
                    step.updateAt = System.currentTimeMillis() / 1000
                    NianStore.getInstance().updateStep(step)
                    // Rows from the new item's slot on move down by one (the list does not hold
                    // the new step yet).
                    data.forEachIndexed { position, current ->
                        if (position >= contentOfOutline.index) {
                            current.contentOfOutline.index = position + 1
                            current.step.content = GsonHelper.getInstance().toJson(current.contentOfOutline)
                            current.step.updateAt = step.updateAt
                            NianStore.getInstance().updateStep(current.step)
                        }
                    }
                }
            }
            // Reloading builds new OutlineItem objects from the store, so items held from before
            // no longer belong to data.
            updateList()
            withContext(Dispatchers.Main) {
                notifyDateUpdate()
            }
        }
    }

    /**
     * 制作一个 outline配置项
     */
    fun makeStepContentOfOutline(
        title: String,
        targetType: Int,
        targetLevel: Int
    ): ContentOfOutline {

        //判断是否需要插入
        var selectedIndex = OutlineAdapter.querySelectedIndex()

        // The returned index is where the new row goes. Types 2 and 3 keep the given level, and
        // type 1 adds one to it.
        var level = targetLevel
        when (targetType) {
            2 -> {//要插入
                //找到同层级的最新的
                val lastItemSameLevel = findNextSameLevel(selectedIndex, true)
                // -1 means the selected row is the last one or nothing is selected. The row then
                // goes right after the selection, which is index 0 when nothing is selected.
                if (lastItemSameLevel == -1) { //越界了
                    selectedIndex += 1
                } else if (data[lastItemSameLevel].contentOfOutline.level > data[selectedIndex].contentOfOutline.level) {
                    selectedIndex = lastItemSameLevel + 1
                } else {
                    selectedIndex = lastItemSameLevel
                }
            }
            // Type 3 takes the selected row's own index and pushes that row down. With no
            // selection the new row goes first.
            3 -> {
                if (selectedIndex == -1) {
                    selectedIndex = 0
                }
            }
            // Type 1 puts a child directly under the selected row, one level deeper.
            1 -> {
                selectedIndex += 1
                level += 1
            }
        }

        //update add index
        OutlineAdapter.updateSelectedIndex(selectedIndex)
        // The new row starts visible and unfolded. Its index was made the adapter's selection just
        // above, so updateList flags it once the list is reloaded.
        return ContentOfOutline(
            index = selectedIndex,
            title = title,
            translate = "",
            level = level,
            showTitle = true,
            showChild = true,
        )
    }


    /**
     * Tapping a row only moves the selection.
     */
    private fun listItemClick(position: Int) {
        updateSelected(position)
    }

    /**
     * Adapter callback for the fold toggle. null means flip the current state rather than force
     * one.
     */
    private fun expandChild(position: Int) {
        expandChild(position, null)
    }

    /**
     * 子项目expand/fold
     * @param position 项目的index
     * @param clearOpenOrCloseParam 强制状态
     */
    private fun expandChild(position: Int, clearOpenOrCloseParam: Boolean? = null) {

        // This sets the adapter's selection to position before the range check, but it leaves the
        // rows' selected flags unchanged.
        OutlineAdapter.updateSelectedIndex(position)
        val lastIndex = data.lastIndex
        if (position < 0 || lastIndex < position) {
            return
        }

        launch {
            val item = data[position]
            // Children are changed in memory and stored first. The redraw waits in updateListView.
            val needUpdateListView = updateItemChild(position, clearOpenOrCloseParam)
            if (needUpdateListView) {
                // The row's own fold state flips with its children, so the next tap reverses it.
                updateItemShowTitle(item)
                updateListView()
            }
        }
    }

    /**
     * Collects the rows to show or hide between position and the next row at the same or a
     * shallower level, then applies the change. Returns false when no row follows position, or
     * when clearOpenOrClose asks for the state the row already has.
     */
    fun updateItemChild(position: Int, clearOpenOrClose: Boolean?): Boolean {

        var needUpdateListView = false
        val targetItem = this.data[position]
        val currLevel = targetItem.contentOfOutline.level

        val indexStart = findNextSameLevel(position)
        // Here indexEnd is the first row after position and indexStart is the boundary row from
        // findNextSameLevel. For a last row that boundary is -1, which fails the first test.
        val indexEnd = position + 1
        if (indexEnd > indexStart || indexStart > this.data.lastIndex) {
            return false
        }

        //通过循环，直接提取
        val needUpdates = mutableListOf<OutlineItem>()
        // The sublist includes the boundary row, and the loop stops there when that row has the
        // same level. Example: levels [0,1,2,1,0] at position 1 give boundary 3, so the sublist
        // holds rows 2 and 3.
        val subList = this.data.subList(indexEnd, indexStart + 1)
        val showChildOpenOrClose = targetItem.contentOfOutline.showChild
        Dog.i("indexStart=$indexEnd indexEnd=$indexStart subList.size=${subList.size}")
        for (next2 in subList) {
            val nextLevel2 = next2.contentOfOutline.level
            Dog.i("foreach ${next2.contentOfOutline.index} level=${next2.contentOfOutline.level}")
            // Example with levels [0,1,2,1,0] at position 0. Folding collects rows 1, 2 and 3, all
            // of them deeper. Unfolding collects only rows 1 and 3, the direct children, and row 2
            // reappears only if row 1's own showChild flag is set.
            if (showChildOpenOrClose) { //收起：所有更深层级的子项
                if (nextLevel2 - 1 >= currLevel) {

                    needUpdates.add(next2)
                } else if (nextLevel2 == currLevel) {
                    break
                }
            } else { //展开：只处理下一级的子项
                if (nextLevel2 - 1 == currLevel) {
                    needUpdates.add(next2)
                } else if (nextLevel2 == currLevel) {
                    break
                }
            }
        }

        //设定子类全部open/close
        val tempOpen = targetItem.contentOfOutline.showChild
        val openOrClose = !tempOpen
        // With no forced state, the fold is flipped. Forcing true on an open row, or false on a
        // closed one, changes nothing and returns false.
        needUpdateListView = if (clearOpenOrClose == null) {
            openOrCloseAndChild(
                needUpdates = needUpdates, //同级 对 showTitle 直接同步
                showUpdate = openOrClose,
                currentLevel = currLevel
            )
        } else {
            if (clearOpenOrClose == true && tempOpen) {
                false
            } else if (clearOpenOrClose == false && !tempOpen) {
                false
            } else {
                openOrCloseAndChild(
                    needUpdates = needUpdates, //同级 对 showTitle 直接同步
                    showUpdate = openOrClose,
                    currentLevel = currLevel
                )
            }
        }

        return needUpdateListView
    }


    /**
     * Sets showTitle on each collected row and saves it with one shared timestamp. When showing,
     * each shown row's descendants follow that row's own fold flag, through openChild or
     * closeChild. Returns true once any row was updated, and false for an empty list.
     */
    private fun openOrCloseAndChild(
        needUpdates: List<OutlineItem>,
        showUpdate: Boolean,
        currentLevel: Int
    ): Boolean {
        var needUpdateListView = false

        //update time
        val now = System.currentTimeMillis() / 1000

        needUpdates.forEach { next ->
            Dog.i("update =${next.contentOfOutline.index}")
            next.contentOfOutline.showTitle = showUpdate
            next.step.content = GsonHelper.getInstance().toJson(next.contentOfOutline)
            next.step.updateAt = now
            if (showUpdate && next.contentOfOutline.level > currentLevel) { //手动更新子标题
                if (next.contentOfOutline.showChild) {
                    openChild(next.contentOfOutline.index)
                } else {
                    closeChild(next.contentOfOutline.index)
                }
            }
            NianStore.getInstance().updateStep(next.step)
            needUpdateListView = true
        }
        return needUpdateListView
    }

    /**
     * 复杂递归 要终止
     */
    private fun openChild(posi: Int) {
        // Shows the direct children of posi up to the next row at its level or shallower,
        // recursing into each child whose showChild is set. Deeper rows under a folded child stay
        // hidden. The first row at posi's level or shallower ends the walk, which bounds the
        // recursion.
        val start = posi + 1
        val indexEnd = findNextSameLevel(posi)
        Dog.i("open child=$posi endIndex=${indexEnd}")
        val selfItem = data[posi]
        val now = System.currentTimeMillis() / 1000
        // A last row gets -1 from findNextSameLevel, which is below start, so it has nothing to
        // open.
        if (start < 0 || indexEnd < start) {
            return
        }
        val firstChild = data[start]
        for (i in start..indexEnd) {
            val next2 = data[i]
            if (next2.contentOfOutline.level - 1 == selfItem.contentOfOutline.level) {
                Dog.i("open child update =${next2.contentOfOutline.index}")
                next2.contentOfOutline.showTitle = true
                next2.step.content = GsonHelper.getInstance().toJson(next2.contentOfOutline)
                next2.step.updateAt = now
                NianStore.getInstance().updateStep(next2.step)
                if (next2.contentOfOutline.showChild) { //递归遍历子项目
                    openChild(next2.contentOfOutline.index)
                }
            } else if (next2.contentOfOutline.level <= selfItem.contentOfOutline.level) { //都是次等级
                return
            }
        }
    }

    private fun closeChild(posi: Int) {
        // Hides every row deeper than posi, up to the next row at its level or shallower, and
        // stores each one. The walk ends at the first row at posi's level or shallower.
        val start = posi + 1
        val indexEnd = findNextSameLevel(posi)
        val selfItem = data[posi]
        val now = System.currentTimeMillis() / 1000
        if (start < 0 || indexEnd < start) {
            return
        }
        val firstChild = data[start]
        for (i in start..indexEnd) {
            val next2 = data[i]
            if (next2.contentOfOutline.level > selfItem.contentOfOutline.level) {
                next2.contentOfOutline.showTitle = false
                next2.step.content = GsonHelper.getInstance().toJson(next2.contentOfOutline)
                next2.step.updateAt = now
                NianStore.getInstance().updateStep(next2.step)
            } else if (next2.contentOfOutline.level <= selfItem.contentOfOutline.level) { //都是次等级
                return
            } else { //递归遍历子项目
                closeChild(next2.contentOfOutline.index)
            }
        }
    }

    /**
     * Scans forward from index for the first row at the same or a shallower level and returns its
     * index, or the last row's index when none follows. With afterUpOrDown it passes over hidden
     * rows of that kind and stops at a visible one. Example: levels [0,1,2,1,0] give 4 for index 0
     * and 3 for index 1. The value read is contentOfOutline.index, so it relies on indexes
     * matching positions.
     */
    private fun findNextSameLevel(index: Int, afterUpOrDown: Boolean = false): Int {
        // No row selected (-1, as in an empty outline): nothing follows, like the last row.
        val item = data.getOrNull(index) ?: return -1
        val next = index + 1
        val currLevel = item.contentOfOutline.level
        val curSize = data.lastIndex
        if (next < 0 || curSize < next) {
            return -1
        }
        val lastIndex = data.lastIndex
        if (curSize < next || next > lastIndex) {
            return -1
        }
        var indexEnd = 0
        for (i in next..lastIndex) {
            val next2 = data[i]
            val nextLevel2 = next2.contentOfOutline.level
            if (nextLevel2 <= currLevel) {
                indexEnd = next2.contentOfOutline.index
                if (afterUpOrDown) {
                    if (next2.contentOfOutline.showTitle) {
                        break
                    }
                } else {
                    break
                }
            }
            indexEnd = next2.contentOfOutline.index
        }
        return indexEnd
    }


    /**
     * Walks backwards to the nearest earlier row of exactly the same level; with afterUpOrDown, it
     * takes the nearest visible one. Returns -1 when no such row comes after the parent row.
     */
    private fun findPreSameLevel(index: Int, afterUpOrDown: Boolean = false): Int {
        val item = data[index]
        val pre = index - 1
        val currLevel = item.contentOfOutline.level
        if (pre < 0 || index <= pre) {
            return -1
        }
        var indexEnd = -1
        // Example: levels [0,1,2,1] from index 3. Row 2 is deeper and is skipped, and row 1
        // matches. From index 1, row 0 is shallower and gives -1.
        for (i in pre downTo 0) {
            val preItem2 = data[i]
            val nextLevel2 = preItem2.contentOfOutline.level
            if (nextLevel2 == currLevel) {
                indexEnd = preItem2.contentOfOutline.index
                if (afterUpOrDown) {
                    if (preItem2.contentOfOutline.showTitle) {
                        break
                    }
                } else {
                    break
                }
            }
            if (nextLevel2 < currLevel) { //到达上级
                indexEnd = -1
                break
            }
        }
        return indexEnd
    }


    /**
     * 快速操作展开/收起
     */
    fun updateItemShowTitle(item: OutlineItem) {
        // Only showChild changes here. The children's showTitle flags were already set by
        // updateItemChild.
        val dbItemStep = item.step
        val currentTime = System.currentTimeMillis() / 1000

        val tempOpen = item.contentOfOutline.showChild
        item.contentOfOutline.showChild = !tempOpen
        val json = GsonHelper.getInstance().toJson(item.contentOfOutline)
        dbItemStep.content = json
        dbItemStep.updateAt = currentTime
        NianStore.getInstance().updateStep(dbItemStep)
    }


    fun updateListView() {
        // The redraw happens on the main thread after a 100 ms wait. data is not reloaded, so the
        // in-memory flags set by the fold code are what gets drawn.
        launch {
            delay(100L)
            withContext(Dispatchers.Main) {
                notifyDateUpdate()
            }
        }
    }

    /**
     * Set in preInit from recyclerView's adapter. It is null before the first load finishes, and
     * the adapter?. calls do nothing until then.
     */
    var adapter: OutlineAdapter? = null


    /**
     * Reloads rows from the store and redraws. It is used by the order menu item.
     */
    private fun refreshData() {
        launch {
            updateList()
            withContext(Dispatchers.Main) {
                notifyDateUpdate()
            }
        }
    }


    /**
     * Refreshes the title, status bar and empty message as well as every row.
     */
    fun notifyDateUpdate() {
        updateDreamName() //title
        adapter?.notifyDataSetChanged()
    }

    /**
     * Returns false when dreamId matches no dream, leaving data as it was. Otherwise it loads the
     * menu settings and the rows. It runs inside launch from preInit.
     */
    fun init(): Boolean {
        dream = NianStore.getInstance().queryDreamById(dreamId)
        if (dream == null) {
            return false
        }
        dreamMenu = dream!!.sExt2.getDreamMenu()

        updateList()


        return true
    }

    /**
     * Rebuilds data from the store: each step of the dream becomes an OutlineItem, the items are
     * sorted by stored index, and the row at the adapter's selected index is flagged. data is
     * cleared before the query, so the shared list stays empty until addAll.
     */
    fun updateList() {
        data.clear()

        val steps = NianStore.getInstance().queryAllStepByDreamId(dreamId)
        val dataList = mutableListOf<OutlineItem>()
        steps.forEach {
            val contentOfOutline = it.getContentOfOutline()
            dataList.add(OutlineItem(it, contentOfOutline))
        }

        //按大纲位置排序
        if (dataList.size > 1) {
            // sortBy is stable, so rows with equal index keep the store's order.
            dataList.sortBy { it.contentOfOutline.index }
        }

        val index = OutlineAdapter.querySelectedIndex();
        val lastIndex = dataList.lastIndex
        // A selected index beyond the new list flags no row here, but it stays in the adapter.
        if (index in 0..lastIndex) {
            dataList[index].selected = true
        }

        data.addAll(dataList)
    }

    /**
     * The selected index lives in OutlineAdapter's shared state and outlives this activity, so it
     * is reset here before the next outline screen opens.
     */
    override fun onDestroy() {
        OutlineAdapter.updateSelectedIndex(-1)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        //加载menu布局

        menuInflater.inflate(R.menu.dreamstep_money, menu)
        return true
    }

    //动态更换菜单栏text
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {

        // Menu titles follow the dream's finished flag, and a locked dream hides the lock item.
        // Before the dream is loaded, the menu keeps its inflated titles.
        dream?.let {
            if (it.finish) {
                menu.findItem(R.id.menu_dreamstep_finish).title = "未完成记本"
            } else {
                menu.findItem(R.id.menu_dreamstep_finish).title = "完成记本"
            }


            if (it.lock) {
                menu.findItem(R.id.menu_dreamstep_dream_lock).isVisible = false
            } else {
                menu.findItem(R.id.menu_dreamstep_dream_lock).title = "归档记本"
            }


        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                // When opened from a home-screen shortcut (come4 is launcher), Up first starts the
                // main screen and then leaves this one as usual.
                if ("launcher" == come4) {
                    this.toMainA()
                }
                onBackPressed()
            }


            R.id.menu_dreamstep_delete -> {
                // Deleting the dream closes the screen once the store call returns.
                AlertDialog.Builder(this, R.style.NianDialogStyle)
                    .setCancelable(true)
                    .setMessage("再见了，记本 #${dream!!.id}")
                    .setPositiveButton("删除") { _, _ ->
                        launch {
                            NianStore.getInstance().deleteDream(dream!!.id)
                            withContext(Dispatchers.Main) {
                                finish()
                            }
                        }
                    }
                    .setNegativeButton("取消", null)
                    .show()
            }


            R.id.menu_dreamstep_edit -> {
                if (dream != null) {
                    editDream()
                }
            }


            R.id.menu_dreamstep_dream_lock -> {
                // dreamLock receives the current lock flag and the dream itself.
                dreamLock(this, dream!!.lock, dream!!)
            }
            R.id.menu_dreamstep_dream_merge_part -> {
                if (dream != null) {
                    val queryAll = data.size
                }
            }
            // Flips isASC, reloads the rows and scrolls to the top.
            R.id.menu_dreamstep_order -> {
                isASC = !isASC
                refreshData()
                recyclerView.scrollToPosition(0)

            }
            R.id.menu_dreamstep_search -> {
                toSearch(dreamId)
            }
            R.id.menu_dreamstep_shortcut -> {
                addShortcut()
            }

        }
        // The selection is still passed to the base class after it is handled here.
        return super.onOptionsItemSelected(item)
    }


    /**
     * 编辑梦
     * 使用原有UI
     */
    private fun editDream() {
        // Opens the existing dream editor for this id.
        this.toNewMoneyDream(dream!!.id)
    }

    /**
     * Both branches wait for Glide to load the dream image as a bitmap, so no shortcut is created
     * until the bitmap is ready. On API 26 and up, a pinned shortcut is requested with dreamId as
     * its id, so pinning the same dream again reuses that id. Older launchers get the
     * INSTALL_SHORTCUT broadcast instead.
     */
    private fun addShortcut() {
        val activity: BaseImplActivity = this
        val context: Context = this
        val dreamId = this.dreamId
        val icon = dream!!.image
        val name = dream!!.name
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val shortcutManager = activity.getSystemService("shortcut") as? ShortcutManager
            //点击快捷方式时打开当前记本
            val intent = Intent("android.intent.action.MAIN")
            // The intent carries dreamId and come4 = launcher, which onCreate reads back. A
            // shortcut therefore opens this dream, and Up then goes to the main screen.
            intent.setClass(context, DreamStepsOfOutlineA::class.java)
            intent.addCategory("android.intent.category.LAUNCHER")
            intent.putExtra("dreamId", dreamId)
            intent.putExtra("come4", "launcher")

            Glide.with(activity.applicationContext)
                .asBitmap()
                .load(icon as Any?)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val shortcutInfo = ShortcutInfo.Builder(activity, dreamId.toString())
                            .setShortLabel(name)
                            .setIcon(Icon.createWithBitmap(resource))
                            .setIntent(intent)
                            .build()
                        shortcutManager?.requestPinShortcut(shortcutInfo, null)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        } else { //适配老手机上的快捷方式
            val intent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
            //是否允许重复创建(不一定会有效果，具体还是要看不同的厂商的Rom)
            intent.putExtra("duplicate", false)
            //桌面显示的名字
            intent.putExtra("android.intent.extra.shortcut.NAME", name)
            Glide.with(activity.applicationContext)
                .asBitmap()
                .load(icon as Any?)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        //桌面显示的图片
                        intent.putExtra("android.intent.extra.shortcut.ICON", resource)
                        val launchIntent = Intent("android.intent.action.MAIN")
                        // The class is named by string here, with the same extras as in the newer
                        // branch.
                        launchIntent.setClassName(context, "nian.so.outline.DreamStepsOfOutlineA")
                        launchIntent.putExtra("dreamId", dreamId)
                        launchIntent.putExtra("come4", "launcher")
                        intent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent)
                        activity.sendBroadcast(intent)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }

    private fun setupRecyclerView() {
        // OutlineAdapter receives data itself, plus callbacks for row taps and fold toggles.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = OutlineAdapter(
            data, this::listItemClick, this::expandChild
        )


        dreamImage.setOnClickListener {//点击图标
            this.toImageSingle(dream?.image)
        }

        dreamBg.setOnClickListener {//点击背景图
            this.toImageSingle(dream?.background)
        }
    }


    /**
     * Any NewDreamEvent reloads the dream and the outline from the store.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewDreamEvent(event: NewDreamEvent) {
        onRefresh()
    }

    override fun onRefresh() {
        preInit()
    }

    private fun moveUpWithChild(currentIndex: Int) {

    }


    companion object {
        /**
         * dreamId is stored as a boxed Long, which getLongExtra in onCreate reads back; a null id
         * leaves -1 there. come4 is blank, so Up does not start the main screen. bg is added only
         * when it is non-empty.
         */
        fun newIntent(activity: Activity, dreamId: Long?, bg: String?): Intent {
            val note = Intent(activity, DreamStepsOfOutlineA::class.java)
            note.putExtra("dreamId", dreamId as Serializable?)
            note.putExtra("come4", "")
            if (!TextUtils.isEmpty(bg)) {
                note.putExtra("bg", bg)
            }
            return note
        }
    }

}
