package nian.so.view

import nian.so.base.visible
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton

import calendar.range.AlertDialogBuilder

import nian.so.todolist.TodoListEditFragment

import app.core.showColorButtonsDialog

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.launch

import app.carton.ui.DismissClickListener

import logging.LoggerHolder

import nian.so.App
import nian.so.R
import nian.so.event.MultiPhotoDeleteEvent
import nian.so.event.NewDreamEvent
import nian.so.event.NianStringEvent
import nian.so.event.TodoItemEditAction
import nian.so.habit.DreamMenu
import nian.so.helper.ActionRunnable
import nian.so.helper.AnimationItem
import nian.so.helper.GsonHelper
import nian.so.helper.ImageHelper
import nian.so.helper.StepTodoWrap
import nian.so.helper.ThemeStore
import nian.so.helper.colorButtons
import nian.so.helper.dreamDeleteMessage
import nian.so.helper.getStrColor
import nian.so.helper.initAppBar
import nian.so.helper.loadImage
import nian.so.helper.pickPic
import nian.so.helper.queryImage
import nian.so.helper.setStatusBarColor
import nian.so.helper.timeToLocalDateOrNow
import nian.so.helper.toAppStorageImage
import nian.so.helper.toMainA
import nian.so.helper.toNewDream
import nian.so.helper.toPixel
import nian.so.helper.toSearch
import nian.so.helper.toToolCenter
import nian.so.helper.useAccentColor
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.updateMutableListSteps
import nian.so.view.WidgetProviderOfTodo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate

import app.dream.ui3.BaseNianActivity
import app.dream.ui3.CopyImagesTask
import app.dream.ui3.DreamStepsDialogClickListener
import app.dream.ui3.loadTodoDreamStep
import app.dream.ui3.ScrollToStepJob
import app.dream.ui3.setupRecyclerContinuation
import app.dream.ui3.ShortcutCallback
import app.dream.ui3.ShortcutCreateCallback
import app.dream.ui3.StepComparator
import app.dream.ui3.StepListAdapter
import app.dream.ui3.StepTodoRefreshJob
import app.dream.ui3.TodoPhotoDeleteTask
import app.dream.ui3.TodoRemoveListener
import app.dream.ui3.TodoStepsFilter
import app.dream.ui3.TodoStepsLoadTask
import app.dream.ui3.updateStepsJob

class DreamStepsOfTodoActivity : BaseNianActivity() {

    /**
     * Set in `onCreate` from the "dreamId" extra, which defaults to -1, and replaced by a positive
     * URI id. Menu actions use `dreamId!!` and rely on this having run.
     */
    var dreamId: Long? = null
    lateinit var todoAdapter: StepListAdapter
    lateinit var layoutManager: LinearLayoutManager

    var dream: Dream? = null
    /**
     * Ordered list behind the recycler. `selectedPosition`, `insertPosition`, the positions given
     * to dialogs and the `iExt1` order values all index into it.
     */
    val todoWraps: ArrayList<StepTodoWrap> = ArrayList()
    /**
     * Stays -1 until an edit event matches a step. `addImagesToStep` reads it when the picker
     * returns, so it must still point at the same step then.
     */
    var selectedPosition: Int = -1
    lateinit var toolbarMenu: Menu
    lateinit var dreamMenu: DreamMenu

    // flag for updating widget
    var dataChanged = false

    // for launching from app launch icon on phone home page
    var comeFrom = ""

    // for adding images to step
    var remainingPicCount = 12
    /**
     * Cleared in `onActivityResult` before each `CopyImagesTask` is launched.
     */
    val pendingImages: ArrayList<String> = ArrayList()

    /**
     * Read from the "searchId" extra, -1 when absent.
     */
    var searchId = -1L
    val fallAnimation = AnimationItem("Fall down", R.anim.layout_fall_down)

    /**
     * These views are looked up lazily on first use, so none may be touched before
     * `setContentView` in `onCreate`.
     */
    val recyclerView by lazy { findViewById<RecyclerView>(R.id.steps_rv) }
    val nameView by lazy { findViewById<TextView>(R.id.steps_name) }
    val imageView by lazy { findViewById<ImageView>(R.id.step_image) }
    val backgroundView by lazy { findViewById<ImageView>(R.id.step_background) }
    val fab by lazy { findViewById<FloatingActionButton>(R.id.todo_add_fab) }
    val descView by lazy { findViewById<TextView>(R.id.step_desc) }
    val titleView by lazy { findViewById<TextView>(R.id.step_title) }

    /**
     * `setContentView` runs before anything that reads the lazy views. Registration here is paired
     * with unregistration in `onDestroy`.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dream_steps)
        EventBus.getDefault().register(this)
        setStatusBarColor()
        initAppBar()
        dreamId = intent.getLongExtra("dreamId", -1)
        comeFrom = intent.getStringExtra("come4") ?: ""
        searchId = intent.getLongExtra("searchId", -1)

        R.dimen.tree_indent_offset.toPixel()
        val idInUri = getDreamIdFromUri("todo")
        if (idInUri > 0) {
            dreamId = idInUri
        }

        // Only the recycler setup happens here. The list data is loaded from `onResume` via
        // `loadData`, so it is refreshed on every return to this screen.
        launch { setupRecyclerContinuation() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_dream_steps, menu)
        toolbarMenu = menu
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Finds the index of the step whose id equals `event.stepId`. The loop does not stop early, so
     * the last match wins. Types: 1 replaces the step and redraws, 2 starts the image picker, 3
     * asks to delete, 4 saves, and 5 replaces the step and scrolls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TodoItemEditAction) {
        dataChanged = true
        var position = -1
        todoWraps.forEachIndexed { index, stepTodoWrap ->
            if (stepTodoWrap.step.id == event.stepId) {
                position = index
            }
        }
        // Type 4 saves the whole list, so it proceeds even without a matching step. Every other
        // type needs a found position.
        if (position == -1 && event.type != 4) return
        if (position != -1) selectedPosition = position
        when (event.type) {
            1 -> {
                // Types 1 and 5 expect `event.step` to be non-null.
                todoWraps[selectedPosition] = todoWraps[selectedPosition].copy(step = event.step!!)
                recyclerView.adapter?.notifyDataSetChanged()
            }
            // Example: a step already holding 5 images leaves 12 - 5 = 7, so `pickPic(7)` runs.
            // With 12 images the count drops to 0 and only a toast is shown.
            2 -> {
                val stepTodoWrap = todoWraps[selectedPosition]
                remainingPicCount = 12
                if (!TextUtils.isEmpty(stepTodoWrap.step.images)) {
                    val oldImages = GsonHelper.images(stepTodoWrap.step.images)
                    if (oldImages != null && oldImages.size > 0) {
                        remainingPicCount -= oldImages.size
                    }
                }
                if (remainingPicCount > 0) {
                    pickPic(remainingPicCount)
                } else {
                    App.toast("已达上限", Toast.LENGTH_SHORT)
                }
            }
            3 -> showDeleteDialog(selectedPosition)
            4 -> saveSteps(false)
            5 -> {
                todoWraps[selectedPosition] = todoWraps[selectedPosition].copy(step = event.step!!)
                recyclerView.adapter?.notifyDataSetChanged()
                // Taken now, before the coroutine runs, so the scroll target reflects the list at
                // the moment of the event.
                val newPosition = insertPosition
                launch {
                    ScrollToStepJob(
                        this@DreamStepsOfTodoActivity,
                        newPosition,
                        null
                    ).run()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewDreamEvent(event: NewDreamEvent) {
        launch { loadTodoDreamStep() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianStringEvent) {
        if (event.type == 148) {
            dataChanged = true
            val value = event.value
            if (!value.isBlank()) {
                val texts = value.lines()
                val addedSteps =
                          if (dreamMenu.todoNewPosition) texts.reversed()
                          else texts
                launch { updateStepsJob(addedSteps, this@DreamStepsOfTodoActivity) }
            }
        }
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread. It ignores events
     * that are not deletes or that have a `stepId` of 0 or less.
     */
    @Subscribe
    fun onMultiPhotoDeleteEvent(event: MultiPhotoDeleteEvent) {
        if (!event.isDelete) return

        val stepId: Long = if (event.stepId > 0) {
            event.stepId
        } else {
            return
        }

        val deleteStepWrap = Ref.ObjectRef<StepTodoWrap>()
        todoWraps.forEach { stepWrap ->
            if (stepWrap.step.id == stepId) {
               deleteStepWrap.element = stepWrap
            }
        }

        val stepNeedRefresh = deleteStepWrap.element ?: return

        // A step without an images string has nothing to delete from, so no task is started.
        if (TextUtils.isEmpty(stepNeedRefresh.step.images)) return

        launch { TodoPhotoDeleteTask(this@DreamStepsOfTodoActivity, deleteStepWrap, event).run() }
    }

     override fun onOptionsItemSelected(item: MenuItem): Boolean {
         when (item.itemId) {
             // Shortcut launches carry come4 = "launcher" and start with `CLEAR_TASK`, so home
             // goes to the main screen and finishes instead of going back. Other launches go back
             // and return early.
             android.R.id.home -> {
                 if ("launcher" == comeFrom) {
                     toMainA()
                     finish()
                 } else {
                     onBackPressed()
                     return super.onOptionsItemSelected(item)
                 }
             }
             R.id.menu_search -> {
                 dreamId?.let { toSearch(it) }
             }

             // divide way
             R.id.menu_todo_divide_nothing -> {
                 if (isDivide0) {
                     item.isChecked = false
                 } else {
                     item.isChecked = true
                     updateDivideMenu(0, toolbarMenu)
                 }
                 setDivide(0, item.isChecked)
             }

             R.id.menu_todo_divide_day -> {
                 if (isDivide1) {
                     item.isChecked = false
                 } else {
                     item.isChecked = true
                     updateDivideMenu(1, toolbarMenu)
                 }
                 setDivide(1, item.isChecked)
             }

             R.id.menu_todo_divide_week -> {
                 if (isDivide2) {
                     item.isChecked = false
                 } else {
                     item.isChecked = true
                     updateDivideMenu(2, toolbarMenu)
                 }
                 setDivide(2, item.isChecked)
             }

             R.id.menu_todo_divide_month -> {
                 if (isDivide3) {
                     item.isChecked = false
                 } else {
                     item.isChecked = true
                     updateDivideMenu(3, toolbarMenu)
                 }
                 setDivide(3, item.isChecked)
             }

             // order of removed items
             R.id.menu_todo_removed_order -> {
                 // Flips the stored removed-item order, mirrors it on the menu item and rebuilds
                 // the list through `saveSteps(true)`.
                 item.isChecked = !dreamMenu.todoRemoveOrder
                 dreamMenu.todoRemoveOrder = item.isChecked
                 toolbarMenu.findItem(R.id.menu_todo_removed_order)?.isChecked = dreamMenu.todoRemoveOrder
                 saveSteps(true)
             }

             // for dream edit
             R.id.menu_todo_edit_todo -> {
                 dream?.let {
                     toNewDream(it.id, 1)
                 }
             }
             R.id.menu_todo_delete_todo -> {
                 // Nothing happens until a dream has been loaded.
                 val currentDream = dream ?: return super.onOptionsItemSelected(item)
                 AlertDialogBuilder(this, R.style.AlertDialogTheme).apply {
                     setMessage(dreamDeleteMessage(currentDream))
                     // The integer tells `DreamStepsDialogClickListener` which action to run. This
                     // item passes 2, the done-item delete passes 0, the restore passes 3 and the
                     // archive passes 1.
                     setPositiveButton("删除", DreamStepsDialogClickListener(2, this@DreamStepsOfTodoActivity))
                     setNegativeButton("取消", null)
                 }.create().colorButtons().show()
             }

             R.id.menu_todo_delete_done_todo -> {
                 AlertDialogBuilder(this, R.style.AlertDialogTheme).apply {
                     setTitle("删除全部完成项")
                     setMessage("会删除该清单记本中的所有完成项")
                     setPositiveButton("删除", DreamStepsDialogClickListener(0, this@DreamStepsOfTodoActivity))
                     setNegativeButton("取消", null)
                 }.create().colorButtons().show()
             }

             R.id.menu_todo_clear_delete_todo -> {
                 AlertDialogBuilder(this, R.style.AlertDialogTheme).apply {
                     setTitle("恢复全部完成项")
                     setMessage("会将该清单记本中的所有完成项恢复到未完成状态")
                     setPositiveButton("恢复", DreamStepsDialogClickListener(3, this@DreamStepsOfTodoActivity))
                     setNegativeButton("取消", null)
                 }.create().colorButtons().show()
             }

             R.id.menu_todo_lockDream -> {
                 // Dialog content is set only for a dream that is not locked yet.
                 // `onPrepareOptionsMenu` hides this item once `lock` is true.
                 val lock = dream?.lock
                 if (lock != null) {
                     AlertDialogBuilder(this, R.style.AlertDialogTheme).apply {
                         if (!lock) {
                             setMessage("""归档后:
记本不会在首页显示
记本的进展可正常编辑、删除和搜索。

归档后无法取消！
归档后无法取消！
归档后无法取消！
只能在「归档の记本」中查看
                            """.trimIndent())

                             setPositiveButton(
                                     "归档!",
                                     DreamStepsDialogClickListener(1, this@DreamStepsOfTodoActivity))

                             setNegativeButton("取消", null)

                         }
                     }.showColorButtonsDialog()
                 }
             }

             // for shortcut
             R.id.menu_todo_shortcut -> {
                 dream?.let {
                     val sdkInt = Build.VERSION.SDK_INT
                     // On API 26 and later the shortcut goes through `ShortcutManager`. Before
                     // that, the launcher's `INSTALL_SHORTCUT` broadcast intent is used. In both
                     // cases Glide loads the dream image as a bitmap, and the callback finishes
                     // the shortcut.
                     if (sdkInt >= Build.VERSION_CODES.O) {
                         val shortcutManager =
                                 getSystemService(Context.SHORTCUT_SERVICE) as ShortcutManager

                         val launchIntent = Intent(Intent.ACTION_MAIN).apply {
                             setClass(this@DreamStepsOfTodoActivity, DreamStepsOfTodoActivity::class.java)
                             addCategory(Intent.CATEGORY_LAUNCHER)
                             // These extras are what `onCreate` and the home-button branch read
                             // when the activity is opened from the shortcut.
                             putExtra("dreamId", dreamId)
                             putExtra("come4", "launcher")
                             flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                         }
                         Glide.with(applicationContext).asBitmap().load(dream!!.image)
                                 .into(ShortcutCreateCallback(this@DreamStepsOfTodoActivity, launchIntent, shortcutManager))

                     } else {
                         val shortcut = Intent("com.android.launcher.action.INSTALL_SHORTCUT")

                         // 不允许重复创建
                         shortcut.putExtra("duplicate", false)

                         // 快捷方式的标题
                         shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, dream!!.name)

                         Glide.with(applicationContext).asBitmap().load(dream!!.image)
                                 .into(ShortcutCallback(shortcut, this@DreamStepsOfTodoActivity))
                     }
                 }
             }

             R.id.menu_to_tool -> {
                 // Relies on `dreamId` being set in `onCreate`, since `getLongExtra` always yields
                 // a value.
                 toToolCenter("todoSort", dreamId!!)
             }

             R.id.image_of_dream -> {
                 toAppStorageImage(dreamId!!)
             }

        }
        // Every handled item reaches this return except home without a launcher origin, which
        // returned above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Menu checks are synced only once a dream is loaded, because `dreamMenu` is set together with
     * it. A locked dream hides the archive item.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        if (null != dream) {
            updateDivideMenu(dreamMenu.divide, menu)
            menu.findItem(R.id.menu_todo_removed_order)?.isChecked = dreamMenu.todoRemoveOrder
        }
        if (dream?.lock == true) {
            menu.findItem(R.id.menu_todo_lockDream)?.isVisible = false
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles the picker result for request code 18. A multi-select result reports its count
        // through `clipData`, and a single pick counts as 1.
        if (requestCode == 18 && resultCode == Activity.RESULT_OK && null != data) {
            var picCount = 1
            if (null != data.clipData) {
                picCount = data.clipData?.itemCount ?: picCount
            }

            // Example: 7 slots left and 9 picked gives `tooMuch` = 2, a toast, and only the first
            // 7 images queried.
            val tooMuch = picCount - remainingPicCount
            if (tooMuch > 0) {
                App.toast("多出 $tooMuch 张未添加", Toast.LENGTH_SHORT)
                picCount = remainingPicCount
            }

            val imagesToAdd = queryImage(data, picCount)
            if (imagesToAdd.size > 0) {
                pendingImages.clear()
                launch { CopyImagesTask(imagesToAdd, this@DreamStepsOfTodoActivity).run() }
            } else {
                addImagesToStep(ArrayList())
            }
            // Zeroed after every handled pick. The next type-2 edit event recomputes it from the
            // step's images.
            remainingPicCount = 0
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Skips all widget work unless something changed in this session.
     */
    override fun onStop() {
        super.onStop()
        if (!dataChanged) return

        val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
        val appWidgetIds = appWidgetManager?.getAppWidgetIds(
                ComponentName(
                        applicationContext,
                        WidgetProviderOfTodo::class.java))
                ?: return

        if (appWidgetIds.isNotEmpty()) {
            for (appWidgetId in appWidgetIds) {
                val it = Intent(applicationContext, WidgetProviderOfTodo::class.java)
                it.action = "nian.so.widget.UPDATE_TODO_REFRESH"
                it.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                sendBroadcast(it)
            }
        }
    }

    /**
     * Fills the header from `dream` with placeholders for missing values. The dream's own color
     * string, when not blank, takes priority over the theme accent for the add button. Needs
     * `dreamMenu` to be initialised.
     */
    fun showDream() {
        imageView.loadImage(dream?.image)
        backgroundView.loadImage(dream?.background, option = ImageHelper.optionOfRoundCorner12)
        nameView.text = dream?.name ?: "*未知记本*"
        val accentColor = if (!dreamMenu.color.isBlank()) {
            dreamMenu.color.getStrColor()
        } else {
            ThemeStore.storeAccentColor
        }
        fab.useAccentColor(accentColor)
        if (fab.visibility == View.INVISIBLE) {
            fab.visible()
        }
        // An empty description hides the view entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(dream?.desc)) {
            descView.visibility = View.GONE
        } else {
            descView.visibility = View.VISIBLE
            descView.text = dream?.desc ?: ""
        }
        updateDoneCount()
    }

    // stores each step's position in the list as its order
    fun resetStepOrder() {
        // The order takes effect only when the list is next saved, for example by
        // `saveStepsToStore`.
        todoWraps.forEachIndexed { index, todoWrap ->
            todoWrap.step.iExt1 = index
        }
    }

    /**
     * Every step is renumbered with its current index while the matching step is marked done
     * (102), with `updateAt` in epoch seconds. The whole list is then written back, so order and
     * done state are stored together.
     */
    fun markDone(wrap: StepTodoWrap) {
        todoWraps.forEachIndexed { index, todoWrap ->
            todoWrap.step.iExt1 = index
            if (todoWrap.step.id == wrap.step.id) {
                todoWrap.step.type = 102
                todoWrap.step.updateAt = System.currentTimeMillis() / 1000
            }
        }
        saveStepsToStore()
    }

    // type 101: not done, type 102: done; done steps are grouped by the date from dateKey
    fun fillTodoWraps(steps: ArrayList<Step>, dateKey: (Step) -> LocalDate) {
        if (steps.isEmpty()) return
        steps.filter { it.type == 101 }.forEach { step ->
            val date = (step.updateAt ?: step.createAt).timeToLocalDateOrNow()
            todoWraps.add(StepTodoWrap(step, date, false))
        }
        val doneSteps = steps.filter { it.type == 102 }
        val sortedDoneSteps = if (dreamMenu.todoRemoveOrder) {
            doneSteps.sortedWith(StepComparator(0))
        } else {
            doneSteps.sortedWith(StepComparator(1))
        }
        // With no done steps, `ActionRunnable` with code 2 is posted to the UI thread and no
        // groups are built.
        if (sortedDoneSteps.size == 0) {
            runOnUiThread(ActionRunnable(2, this))
            return
        }
        // `groupBy` keeps the sorted order of keys, and each group is reversed. Only the first
        // wrap of each group gets true. Example: sorted [A(d1), B(d1), C(d2)] yields B(d1, true),
        // A(d1, false), C(d2, true).
        sortedDoneSteps.groupBy { dateKey(it) }.forEach { entry ->
            var first = true
            entry.value.toMutableList().reversed().forEach { step ->
                todoWraps.add(StepTodoWrap(step, entry.key, first))
                first = false
            }
        }
    }

    /**
     * The edit sheet receives only the step id plus this screen's text size and spacing.
     * `position` must be a valid index.
     */
    fun showEditFragment(position: Int) {
        val stepId: Long = todoWraps[position].step.id
        val fragment = TodoListEditFragment()
        fragment.arguments = Bundle().apply {
            putLong("stepId", stepId)
            putInt("stepTextSize", textSize)
            putDouble("stepSpace", textSpacing)
        }
        fragment.show(supportFragmentManager, "TodoListEditFragment")
    }

    fun showDeleteDialog(position: Int) {
        AlertDialogBuilder(this, R.style.AlertDialogTheme).apply {
            setTitle("要删除吗？")
            // The listener gets a position, not a step, so the list must not shift between showing
            // the dialog and confirming.
            setPositiveButton("删除", TodoRemoveListener(position, this@DreamStepsOfTodoActivity))
            setNegativeButton("不删除", DismissClickListener(1))
        }.create().colorButtons().show()
    }

    /**
     * These four flags are exclusive. With divide -1 none of them is true.
     */
    val isDivide0: Boolean
        get() = dreamMenu.divide == 0

    val isDivide1: Boolean
        get() = dreamMenu.divide == 1

    val isDivide2: Boolean
        get() = dreamMenu.divide == 2

    val isDivide3: Boolean
        get() = dreamMenu.divide == 3

    // new steps go first, or before the first done step
    val insertPosition: Int
        get() {
            if (dreamMenu.todoNewPosition) return ZERO_VALUE

            var insertPos = -1
            todoWraps.forEachIndexed { index, it ->
                if (insertPos == -1 && it.step.type == 102) {
                   insertPos = index
                }
            }
            insertPos = if (insertPos == -1) todoWraps.size else insertPos
            return insertPos
        }

    fun saveSteps(clear: Boolean) {
        try {
            launch { TodoStepsFilter(clear, this@DreamStepsOfTodoActivity).filterSteps() }
        } catch (e: Exception) {
            e.printStackTrace()
            LoggerHolder.logger.info(e.message)
        }
    }

    fun addImagesToStep(addedImages: ArrayList<String>) {
        // Does nothing for an empty list, no selection, or a selection past the end of the list.
        if (addedImages.size == 0 || selectedPosition == -1 || selectedPosition > todoWraps.lastIndex) return

        val stepTodoWrap = todoWraps[selectedPosition] ?: return

        // With no images string, the added paths become the whole JSON list. Otherwise they are
        // appended to the decoded existing list and re-encoded. Example: ["a"] plus ["b", "c"]
        // gives ["a", "b", "c"].
        if (TextUtils.isEmpty(stepTodoWrap.step.images)) {
            stepTodoWrap.step.images = GsonHelper.instance.toJson(addedImages)
        } else {
            val oldImages = GsonHelper.images(stepTodoWrap.step.images)
            if (oldImages != null && oldImages.size >= ZERO_VALUE) {
                oldImages.addAll(addedImages)
            }
            stepTodoWrap.step.images = GsonHelper.instance.toJson(oldImages)
        }

        launch { StepTodoRefreshJob(stepTodoWrap, this@DreamStepsOfTodoActivity).run() }
    }

    /**
     * Turning a mode off stores -1 rather than restoring a previous mode. Either way the list is
     * rebuilt via `saveSteps(true)`.
     */
    fun setDivide(divide: Int, on: Boolean) {
        if (on) {
            dreamMenu.divide = divide
        } else {
            dreamMenu.divide = -1
        }
        saveSteps(true)
    }

    fun updateDoneCount() {
        // Counts done (102) wraps over the whole list. For example, 3 done steps among 10 give 3.
        val doneCount = todoWraps.filter { it.step.type == 102 }.size
        launch { TodoStepsLoadTask(doneCount, this@DreamStepsOfTodoActivity).run() }
    }

    /**
     * Writes the same `Step` objects held by the wraps, in list order, to `NianStore`, then
     * refreshes the done count.
     */
    fun saveStepsToStore() {
        val steps = ArrayList<Step>()
        for (todoWrap in todoWraps) {
            steps.add(todoWrap.step)
        }
        NianStore.getInstance().updateMutableListSteps(steps)
        updateDoneCount()
    }

    companion object {
        private const val ZERO_VALUE = 0

        /**
         * Checks only the item for the given mode, and -1 unchecks all four. Any other value, or a
         * null menu, leaves the menu untouched. Each `findItem` result is assumed to exist in
         * `menu_dream_steps`.
         */
        private fun updateDivideMenu(divide: Int, menu: Menu?) {
            if (menu == null) return
            when (divide) {
                 -1 -> {
                     menu.findItem(R.id.menu_todo_divide_nothing).isChecked = false
                     menu.findItem(R.id.menu_todo_divide_day).isChecked = false
                     menu.findItem(R.id.menu_todo_divide_week).isChecked = false
                     menu.findItem(R.id.menu_todo_divide_month).isChecked = false
                 }
                 0 -> {
                     menu.findItem(R.id.menu_todo_divide_nothing).isChecked = true
                     menu.findItem(R.id.menu_todo_divide_day).isChecked = false
                     menu.findItem(R.id.menu_todo_divide_week).isChecked = false
                     menu.findItem(R.id.menu_todo_divide_month).isChecked = false
                 }
                 1 -> {
                     menu.findItem(R.id.menu_todo_divide_nothing).isChecked = false
                     menu.findItem(R.id.menu_todo_divide_day).isChecked = true
                     menu.findItem(R.id.menu_todo_divide_week).isChecked = false
                     menu.findItem(R.id.menu_todo_divide_month).isChecked = false
                 }
                 2 -> {
                     menu.findItem(R.id.menu_todo_divide_nothing).isChecked = false
                     menu.findItem(R.id.menu_todo_divide_day).isChecked = false
                     menu.findItem(R.id.menu_todo_divide_week).isChecked = true
                     menu.findItem(R.id.menu_todo_divide_month).isChecked = false
                 }
                 3 -> {
                     menu.findItem(R.id.menu_todo_divide_nothing).isChecked = false
                     menu.findItem(R.id.menu_todo_divide_day).isChecked = false
                     menu.findItem(R.id.menu_todo_divide_week).isChecked = false
                     menu.findItem(R.id.menu_todo_divide_month).isChecked = true
                 }
             }
         }
    }
}
