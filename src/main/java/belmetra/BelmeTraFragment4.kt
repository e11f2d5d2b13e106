/*
 * Shows one dream's steps in a pull-to-refresh list, under a header with its description, step
 * count, total content length and a seven-day progress bar for the current week. onRefresh runs
 * loadDreamData on the IO dispatcher. That reads the dream and its steps from NianStore and fills
 * stepList, processList and the two count texts, and bindDreamInfo then pushes those into the
 * views on the main thread. EventBus events for new or updated steps and dreams lead back to
 * onRefresh, and others scroll the list to a chosen step. The options menu changes the dream's
 * sort order, finish state or archive state, or opens other screens. The fragment is registered
 * with EventBus from onCreate until onDestroy.
 */
package belmetra

import app.actions.ViewClickHandler
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.habit.DreamLockIgnoreError as EmptyErrorConsumer
import app.dream.ui.BelmeTraClickListener
import app.dream.ui.DreamDialogClickListener
import app.dream.ui.DreamMutationHandler
import app.dream.ui.DreamPageInputFragment
import app.dream.ui.bindDreamAfterLoad
import app.dream.ui3.StepBaseActivity
import app.fragment.StepDetailFragment2
import androidx.core.os.bundleOf
import app.dream.ui3.NoOpStepListener
import app.dream.ui3.ShortcutBitmapCallback
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding3.view.clicks
import app.core.showColorButtonsDialog
import nian.so.habit.getDreamMenu
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import java.util.concurrent.TimeUnit
import nian.so.App
import nian.so.R
import nian.so.event.NewDreamEvent
import nian.so.event.NewStepEvent
import nian.so.event.NianInt2Event
import nian.so.event.NianIntEvent
import nian.so.event.NormalDreamPickDateEvent
import nian.so.event.RandomDialogEvent
import nian.so.event.UpdateStepEvent
import nian.so.habit.DreamMenu
import nian.so.helper.GsonHelper
import nian.so.helper.StepWithDream
import nian.so.helper.ThemeStore
import nian.so.helper.colorButtons
import nian.so.helper.dreamDeleteMessage
import app.dream.ui.ExportDreamAction
import nian.so.helper.getContextLength
import nian.so.helper.getStrColor
import nian.so.helper.scrollToIndexHard
import nian.so.helper.timeToLocalDateOrNow
import nian.so.helper.toAppStorageImage
import nian.so.helper.toDreamMerge
import nian.so.helper.toDreamMergePart
import nian.so.helper.toMainA
import nian.so.helper.toNewDream
import nian.so.helper.toPixel
import nian.so.helper.toSameWeek
import nian.so.helper.toSearch
import nian.so.helper.toToolCenter
import nian.so.helper.useAccentColor
import nian.so.helper.useDivide
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.StepMenu
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamById
import nian.so.model.queryStepWithDreamBy
import nian.so.view.DreamStepsA
import nian.so.view.component.DreamProcess
import nian.so.view.component.ProcessBar
import nian.so.view.component.WrapContentLinearLayoutManager
import app.reply.ReplyCountCache
import toast.showToast

/**
 * Implements OnRefreshListener so the swipe layout can call onRefresh on this fragment directly;
 * onViewCreated registers it.
 */
class BelmeTraFragment4 : NoOpStepListener(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned in onViewCreated and nullable, so every use goes through a safe call.
     */
    var refreshLayout: SwipeRefreshLayout? = null
    var bgImage: ImageView? = null
    var emptyText: TextView? = null

    /**
     * Each lazy lookup goes through requireView on first access, so it must not be read before
     * onCreateView has returned the layout; after that the first view found is kept.
     */
    private val fab by lazy { requireView().findViewById<FloatingActionButton>(R.id.f_a_b) }

    internal val headerImage by lazy { requireView().findViewById<ImageView>(R.id.headerImage) }
    private val titleView by lazy { requireView().findViewById<TextView>(R.id.titleView) }
    private val subtitleView by lazy { requireView().findViewById<TextView>(R.id.subtitleView) }
    internal val moreView by lazy { requireView().findViewById<TextView>(R.id.moreView) }

    /**
     * -1 stands for "no dream given"; onViewCreated reads it from the arguments, and paste and
     * storage-image only act when it is zero or more.
     */
    var dreamId = -1L
    var layoutManager: WrapContentLinearLayoutManager? = null
    private var firstLoad = true

    internal val processBar by lazy { requireView().findViewById<ProcessBar>(R.id.process_bar) }
    internal val stepCountView by lazy { requireView().findViewById<TextView>(R.id.step_count) }
    private val lengthView by lazy { requireView().findViewById<TextView>(R.id.length) }
    internal val descView by lazy { requireView().findViewById<TextView>(R.id.descView) }

    /**
     * Both texts are computed off the main thread in loadDreamData and only shown when
     * bindDreamInfo copies them into their views.
     */
    private var stepCountText = ""
    private var contentLengthText = ""

    /**
     * Reset to zero at the start of every load, then summed over the contents of the loaded steps.
     */
    private var totalContentLength = 0L

    /**
     * Cleared and refilled in place inside a Main-dispatcher block rather than reassigned, and the
     * adapter is notified right after.
     */
    internal val stepList = mutableListOf<StepWithDream>()
    /**
     * Rebuilt on every load with seven entries, one per day starting from now.toSameWeek().
     */
    private val processList = mutableListOf<DreamProcess>()
    var dream: Dream? = null
    private val tags = arrayListOf<String>()
    var source = ""

    /**
     * The spinner is stopped whether or not loading worked, but views are bound only when
     * loadDreamData returns true; invalidateOptionsMenu makes onPrepareOptionsMenu retitle the
     * finish and archive items from the freshly loaded dream.
     */
    override fun onRefresh() {
        launch {
            val loaded = withContext(Dispatchers.IO) { loadDreamData(this@BelmeTraFragment4) }
            refreshLayout?.isRefreshing = false
            if (loaded) {
                bindDreamInfo()
                notifyStepDataSetChanged()
                activity?.invalidateOptionsMenu()
            }
        }
    }

    var lastUpdate = 0L

    companion object {

        /**
         * Runs off the main thread (onRefresh calls it inside Dispatchers.IO) and fills the
         * fragment's fields, the step list that the adapter reads on the main thread; returns false
         * when the dream can't be loaded or throws, so the caller skips binding.
         */
        suspend fun loadDreamData(belmeTraFragment4: BelmeTraFragment4): Boolean {
            // The reply-count load is started in its own MainScope and not awaited, so the dream
            // query does not wait on it; any exception from the query leaves the dream null and
            // the function returns false.
            belmeTraFragment4.dream =
                try {
                    MainScope().launch { app.reply.loadReplyCountsCoroutine() }
                    NianStore.getInstance().queryDreamById(belmeTraFragment4.dreamId)
                } catch (e: Exception) {

                    e.printStackTrace()
                    null
                }
            if (belmeTraFragment4.dream != null) {
                // The menu parsed from sExt2 must be set before the step query, because the query
                // takes its isASC sort order.
                belmeTraFragment4.dreamMenu = belmeTraFragment4.dream!!.sExt2.getDreamMenu()
            } else {
                return false
            }

            if (belmeTraFragment4.dream != null) {

                var stepList: List<StepWithDream> = NianStore.getInstance().queryStepWithDreamBy(
                    belmeTraFragment4.dream!!.id,
                    belmeTraFragment4.dreamMenu!!.isASC, true
                )
                // Positions count down from the list size, so with 5 steps, indexes 0 to 4 get
                // positions 5, 4, 3, 2, 1. Numbering happens before the image-mode filter, so
                // steps that are kept retain their number from the full list.
                val size = stepList.size
                stepList.forEachIndexed { index, stepWithDream ->
                    stepWithDream.position = (size - index).toLong()
                }

                // image mode keeps only steps that carry images
                if (belmeTraFragment4.imageMode) {
                    stepList = stepList.filter {
                        it.step.images?.isNotBlank() ?: false
                    }
                }

                // The shared list is only swapped on the main thread, where the adapter reads it.
                withContext(Dispatchers.Main) {
                    belmeTraFragment4.stepList.clear()
                    belmeTraFragment4.stepList.addAll(stepList)
                    belmeTraFragment4.adapter?.notifyDataSetChanged()
                }
            } else {
                return false
            }

            // Totals and week marks below are computed from the list just swapped in, so in image
            // mode they cover only steps with images.
            belmeTraFragment4.totalContentLength = 0L
            val now = LocalDate.now()

            val sameWeek = now.toSameWeek()

            // Starts with all seven days of the week, and each step's creation date is removed.
            // For example, steps created on the second and fourth day leave five days in the set,
            // and only those two days are marked done.
            val localLists = mutableSetOf<LocalDate>()
            for (i in 0..6) {
                localLists.add(sameWeek.plusDays(i.toLong()))
            }

            belmeTraFragment4.stepList.forEach {
                localLists.remove(it.step.createAt.timeToLocalDateOrNow(0L))
                // Steps with empty content add nothing to the length total.
                if (!TextUtils.isEmpty(it.step.content)) {
                    belmeTraFragment4.totalContentLength += it.step.content.getContextLength()
                }
            }

            belmeTraFragment4.stepCountText = belmeTraFragment4.stepList.size.toString()
            belmeTraFragment4.contentLengthText = belmeTraFragment4.totalContentLength.toString()

            // Cleared first so repeated loads never add a second set of seven days.
            belmeTraFragment4.processList.clear()


            // a day of this week counts as done when it has at least one step
            for (input in 0..6) {
                val localDate = sameWeek.plusDays(input.toLong())
                belmeTraFragment4.processList.add(
                    DreamProcess(
                        localDate,
                        !localLists.contains(localDate)
                    )
                )
            }

            return true
        }
    }

    /**
     * Goes through the RecyclerView's current adapter rather than the adapter field.
     */
    override fun notifyStepDataSetChanged() {
        recyclerView.adapter?.notifyDataSetChanged()
    }


    /**
     * Looked up anew on each access, so it is only valid while the fragment has a view.
     */
    val recyclerView: RecyclerView
        get() {
            return requireView().findViewById(R.id.recyclerView)
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscriptions last from creation to destruction, not only while the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        inflater.inflate(R.menu.menu_dream_detail, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_dream_detail4, container, false)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(it: RandomDialogEvent) {
        when (it.value) {
            else -> {

            }
        }

        // Picks one loaded step at random and opens its detail dialog; with no steps a toast is
        // shown instead.
        launch {
            if (stepList.isEmpty()) {
                App.instance.showToast("先写点什么")

            } else {
                val stepWithDream = stepList.random()

                val stepDialog = StepDetailFragment2()
                // The host activity must be a StepBaseActivity for this cast; its textSpacing is
                // passed on as the dialog's line spacing.
                stepDialog.arguments = bundleOf("stepId" to stepWithDream.step.id, "lineSpace" to (requireActivity() as StepBaseActivity).textSpacing)
                stepDialog.show(parentFragmentManager, "step")
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewDreamEvent(it: NewDreamEvent) {
        when (it.type) {
            else -> {
                // Every NewDreamEvent type reloads the dream and its steps.
                onRefresh()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewStepEvent(it: NewStepEvent) {
        // Any new step reloads the list; type 0 also shows a toast.
        onRefresh()
        if (it.type == 0) {
            App.instance.showToast("已发布")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Step count is read once up front; every branch then falls through to the superclass
        // result.
        val stepCount = stepList.size

        when (item.itemId) {
            android.R.id.home -> {
                // "launcher" matches the come4 extra that req puts into shortcut intents, so the
                // main screen is opened before going back.
                if (source == "launcher") {
                    requireActivity().toMainA()
                }
                requireActivity().onBackPressed()
            }
            R.id.action_search -> {
                requireActivity().toSearch(dreamId)
            }
            // The merge actions need a loaded dream and at least one step; with zero steps only a
            // toast is shown.
            R.id.action_merge -> {
                if (dream != null) {
                    if (stepCount > 0) {
                        requireActivity().toDreamMerge(dream!!.name, dream!!.id)
                    } else {
                        App.instance.showToast("发布一些新进展吧")
                    }
                }
            }
            R.id.action_merge_part -> {
                if (dream != null) {
                    if (stepCount > 0) {
                        requireActivity().toDreamMergePart(dream!!.name, dream!!.id)
                    } else {
                        App.instance.showToast("发布一些新进展吧")
                    }
                }
            }
            R.id.action_merge_step -> {
                if (dream != null) {
                    if (stepCount > 0) {
                        val hostActivity = requireActivity()
                        val stepJumpDialog = DreamPageInputFragment()
                        val bundle = Bundle()
                        // The page-input dialog is told the total step count.
                        bundle.putInt("total", stepCount)
                        stepJumpDialog.arguments = bundle
                        stepJumpDialog.show(hostActivity.supportFragmentManager, "StepJumpDialog")
                    } else {
                        App.instance.showToast("发布一些新进展吧")
                    }
                }
            }
            R.id.action_merge_part_step -> {
                dream?.let { requireActivity().toDreamMergePart(it.name, it.id, "step") }
            }
            R.id.action_change_sort -> {
                // With no menu loaded the toggle does nothing. Otherwise the flipped order is
                // saved as JSON into the dream's sExt2 on IO, and only then reloaded, so the step
                // query sees the new order.
                val currentMenu = dreamMenu ?: return super.onOptionsItemSelected(item)
                currentMenu.isASC = !currentMenu.isASC
                launch {
                    withContext(Dispatchers.IO) {
                        dream?.let {
                            it.sExt2 = GsonHelper.instance.toJson(dreamMenu)
                            NianStore.getInstance().insertDream(it)
                        }
                    }
                    onRefresh()
                }
            }
            R.id.action_edit_dream -> {
                if (dream != null) {
                    requireActivity().toNewDream(dream!!.id, 0)
                }
            }
            R.id.action_toggle_finish -> {

                if (dream != null) {
                    // The flag is flipped in memory before saving, so the next
                    // onPrepareOptionsMenu shows the matching title.
                    dream!!.finish = !dream!!.finish
                    launch {
                        NianStore.getInstance().insertDream(dream!!)
                    }
                }
            }
            R.id.action_delete -> {
                deleteDream()
            }
            R.id.action_move_to_archive -> {
                dream?.run {
                    // The dialog is only built when lock is set; an unlocked dream gets the
                    // confirm button with listener code 1.
                    if (lock != null) {
                        val alertDialogBuilder =
                            AlertDialog.Builder(requireActivity(), R.style.AlertDialogStyle)
                        if (!lock) {
                            alertDialogBuilder.setCancelable(true)
                            alertDialogBuilder.setMessage("归档后:\n记本不会在首页显示\n记本的进展可正常编辑、删除和搜索。\n\n归档后无法取消！\n归档后无法取消！\n归档后无法取消！\n只能在「归档记本」中查看")
                            alertDialogBuilder.setPositiveButton("归档", DreamDialogClickListener(this@BelmeTraFragment4, 1))
                            alertDialogBuilder.setNegativeButton("取消", null)
                        }
                        alertDialogBuilder.showColorButtonsDialog()
                    }
                }
            }
            R.id.action_create_shortcut -> {
                req()
            }
            R.id.action_move_to_export -> {
                dream?.run {
                    val dreamToExport = this
                    launch {
                        ExportDreamAction(dreamToExport).run()
                    }
                }

            }
            R.id.action_image_mode -> {
                // The toast is chosen from the mode before it flips; the reload then applies or
                // drops the image filter.
                if (imageMode) {
                    App.instance.showToast("已切换为正常模式")
                } else {
                    App.instance.showToast("已切换为带图片进展")
                }
                imageMode = !imageMode
                onRefresh()
            }

            R.id.action_storage_image -> {
                // Only a valid, non-negative dream id opens the image storage screen.
                if (dreamId >= 0L) {
                    activity?.toAppStorageImage(dreamId)
                }
            }
            R.id.action_paste -> {
                pasteFromClipboard()
            }
            R.id.action_photo_calendar -> {
                activity?.toToolCenter("photoCalendar", dreamId)
            }
            R.id.action_tag_change -> {
                activity?.toToolCenter("tagsChange", dreamId)
            }
            R.id.action_step_tag_use -> {
                activity?.toToolCenter("stepTagUse", dreamId)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Adds a launcher shortcut for the dream shown by the host activity, using its cover image as icon.
     */
    private fun req() {
        // Reads the dream and id from the host DreamStepsA, not from this fragment's fields, so
        // the host must have its dream loaded.
        val dreamStepsA = requireActivity() as DreamStepsA
        val dreamId = dreamStepsA.dreamId
        val lastShortcut = dreamStepsA.dream!!.image
        val dreamName = dreamStepsA.dream!!.name

        // Without a cover image there is no icon, so a toast is shown and no shortcut is made.
        if (lastShortcut.isBlank()) {
            App.instance.showToast("抱歉，无记本封面无法添加")
            return
        }

        // From API 26 the shortcut goes through ShortcutManager; the intent reopens DreamStepsA in
        // a new, cleared task with come4 set to "launcher". Glide loads the cover as a bitmap and
        // the callback receives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val systemService = dreamStepsA.getSystemService(Context.SHORTCUT_SERVICE)
            // Becomes null when the service is not a ShortcutManager, and is passed on as null.
            val shortcutManager =
                if (systemService is ShortcutManager) systemService else null
            val shortcutIntent = Intent(Intent.ACTION_MAIN)
            shortcutIntent.setClass(dreamStepsA, DreamStepsA::class.java)
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            shortcutIntent.putExtra("dreamId", dreamId)
            shortcutIntent.putExtra("come4", "launcher")
            shortcutIntent.putExtra("dreamName", dreamName)
            shortcutIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            Glide.with(dreamStepsA.applicationContext)
                .asBitmap()
                .load(lastShortcut)
                .into(
                    ShortcutBitmapCallback(
                        dreamStepsA,
                        dreamId,
                        dreamName,
                        shortcutIntent,
                        shortcutManager,
                    )
                )
        } else {
            // Below API 26 the older launcher install-shortcut intent is used, with the dream name
            // as the shortcut label.
            val shortcutIntent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
            shortcutIntent.putExtra("duplicate", true)
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, dreamName)
            Glide.with(dreamStepsA.applicationContext)
                .asBitmap()
                .load(lastShortcut)
                .into(
                    ShortcutBitmapCallback(shortcutIntent, dreamStepsA,
                        dreamId,
                        dreamName, dreamStepsA
                    )
                )
        }
    }

    /**
     * Shows a confirm dialog whose delete button uses listener code 0; nothing happens when no
     * dream is loaded.
     */
    private fun deleteDream() {
        val builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialogStyle)
        builder.setCancelable(true)
        val currentDream = dream ?: return
        builder.setMessage(dreamDeleteMessage(currentDream)).setPositiveButton("删除", DreamDialogClickListener(this, 0)).setNegativeButton("取消", null)
        builder.create().colorButtons().show()
    }


    override fun onPrepareOptionsMenu(menu: Menu) {
        // With no dream loaded the menu keeps its inflated titles and visibility.
        dream?.run {
            if (dream!!.finish) {
                menu.findItem(R.id.action_toggle_finish).title = "未完成记本"
            } else {
                menu.findItem(R.id.action_toggle_finish).title = "完成记本"
            }

            // Locked dreams hide the archive item entirely.
            if (lock) {
                menu.findItem(R.id.action_move_to_archive).isVisible = false
            } else {
                menu.findItem(R.id.action_move_to_archive).title = "归档记本"
            }
        }

        super.onPrepareOptionsMenu(menu)
    }

    override fun onRefreshDataAndView() {
        onRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)

        initAppbar(view, "")

        bgImage = view.findViewById(R.id.bg_image)
        emptyText = view.findViewById(R.id.emptyText)
        emptyText?.setOnClickListener(BelmeTraClickListener(this, 0))

        toPixel(R.dimen.vw_45)

        refreshLayout = view.findViewById(R.id.refresh_layout)

        // Missing arguments leave the id at -1.
        dreamId = arguments?.getLong("dreamId", -1L) ?: -1L

        source = arguments?.getString("come4") ?: ""

        // dreamId and source are set before the first load is launched at the end of this method.
        layoutManager = WrapContentLinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager

        recyclerView.useDivide()

        descView.setOnClickListener(BelmeTraClickListener(this, 2))
        bgImage?.setOnClickListener(BelmeTraClickListener(this, 1))

        // clicks are collected until 200 ms pass without another one
        val headerClicks = headerImage.clicks().share()
        headerClicks.buffer(headerClicks.debounce(200L, TimeUnit.MILLISECONDS))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DreamMutationHandler(this, 1), EmptyErrorConsumer)

        refreshLayout?.setOnRefreshListener(this)

        refreshLayout?.setColorSchemeColors(ThemeStore.accentColor(requireActivity()))
        refreshLayout?.setProgressBackgroundColorSchemeResource(R.color.light_background)

        val fabClicks = fab.clicks().share()
        fabClicks.buffer(fabClicks.debounce(200L, TimeUnit.MILLISECONDS))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DreamMutationHandler(this, 2), EmptyErrorConsumer)
        // A long press on the button goes to handler code 3, separate from the buffered taps.
        fab.setOnLongClickListener(ViewClickHandler(3, this))

        // The first load creates the steps adapter and binds the header; later loads refresh it.
        lifecycleScope.launch {
            bindDreamAfterLoad()
        }
    }

    /**
     * Needs a non-null dream; onRefresh only calls it after loadDreamData returned true.
     */
    fun bindDreamInfo() {

        if (!TextUtils.isEmpty(dream!!.desc)) {
            descView.visibility = View.VISIBLE
            descView.text = dream!!.desc
        } else {
            descView.visibility = View.GONE
        }


        stepCountView.text = stepCountText
        lengthView.text = contentLengthText

        // Uses the dream menu's color when one is set, otherwise the stored accent color, for both
        // the button and the progress bar.
        val color = if (dreamMenu != null && !dreamMenu!!.color.isNullOrBlank()) {
            dreamMenu!!.color.getStrColor()
        } else {
            ThemeStore.storeAccentColor
        }


        fab.useAccentColor(color)

        // The button is made visible once the first binding has happened.
        if (fab.visibility == View.INVISIBLE) {
            fab.visibility = android.view.View.VISIBLE
        }
        processBar.setMainColor(color)
        processBar.setDreamProcess(processList)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(it: NianIntEvent) {
        // Only value 103 triggers a reload; every other value is ignored.
        when (it.value) {
            103 -> {
                onRefresh()
            }
            else -> return
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateStepEvent(it: UpdateStepEvent) {
        onRefresh()
    }


    /**
     * Takes the text of the first clip item and saves it as a new step of this dream; a missing
     * service, clip or text, or blank text, ends with a toast and no step.
     */
    fun pasteFromClipboard() {
        var clipboard: ClipboardManager? = null
        // The first let only stores the manager; its lambda yields Unit, which is non-null, so the
        // chain goes on and the next step reads the stored clipboard.
        val content = activity?.getSystemService(Context.CLIPBOARD_SERVICE)?.let {
            clipboard = it as ClipboardManager
        }?.let {
            clipboard?.primaryClip
        }?.let {
            it.getItemAt(0)
        }?.run {
            if (text != null && text.toString().isNotEmpty()) {
                text.toString()
            } else {
                App.instance.showToast("剪切板上没内容(1)")
                null
            }
        }
        if (content.isNullOrBlank()) {
            App.instance.showToast("剪切板上没内容(3)")
            return
        }
        if (dreamId >= 0L) {
            val step = Step()

            // Both timestamps are the current time in whole seconds.
            val millis = System.currentTimeMillis()

            step.type = 0
            step.dreamId = dreamId
            step.content = content
            step.updateAt = millis.div(1000)
            step.createAt = millis.div(1000)
            // Content longer than 160 characters is flagged as too big.
            step.tooBig = content.length > 160
            val stepMenu = StepMenu()
            stepMenu.tags = tags
            // The step's sExt1 holds a StepMenu JSON carrying the fragment's tags list.
            step.sExt1 = GsonHelper.instance.toJson(stepMenu)
            step.images = ""

            launch {
                // Inserted on the IO dispatcher; this method does not reload the list itself.
                withContext(Dispatchers.IO) {
                    NianStore.getInstance().insertStep(step)
                }
            }
        }
    }

    /**
     * Set by loadDreamData from the dream's sExt2; holds the sort order and color used here.
     */
    var dreamMenu: DreamMenu? = null
    /**
     * When true, loadDreamData keeps only steps whose images string is not blank.
     */
    private var imageMode = false
    /**
     * loadDreamData notifies it after swapping the list; while it is null no notification happens
     * there.
     */
    var adapter: RecyclerView.Adapter<*>? = null
    // True while the header views show, so the first tap on the header hides them.
    var isImmersive = true
    var lastClickTime = 0L

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(it: NianInt2Event) {
        when (it.int1) {
            // int2 is a position number as set in loadDreamData, so the index is size minus int2.
            // With 10 steps, int2 10 scrolls to index 0 and int2 1 to index 9.
            140 -> {

                val position = stepList.size - it.int2
                if (it.int2 >= 0) {
                    recyclerView.scrollToIndexHard(position, 0)
                }
            }
            else -> return

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(it: NormalDreamPickDateEvent) {
        launch {
            // Scrolls to the first step in list order created on the picked date; when none
            // matches, the list stays where it is.
            val index = stepList.indexOfFirst { stepWithDream ->
                stepWithDream.step.createAt.timeToLocalDateOrNow(0L) == it.date
            }
            if (index >= 0) {
                recyclerView.scrollToIndexHard(index, 0)
            }
        }
    }


}
