package nian.so.clock

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.Build
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.base.visible
import nian.so.base.invisible
import nian.so.habit.DreamMenu
import nian.so.habit.getDreamMenu
import nian.so.helper.CircularRevealUtil
import nian.so.helper.dfHH_MM_SS
import nian.so.helper.getStrColor
import nian.so.helper.timeToLocalDateOrNow
import nian.so.helper.timeToLocalDateTime
import nian.so.helper.timeToStopwatch
import nian.so.helper.toDreamMergePart
import nian.so.helper.toMainA
import nian.so.helper.toNFC
import nian.so.helper.toNewClockDream
import nian.so.helper.toSearch
import nian.so.helper.toToolCenter
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryStepWithDream
import nian.so.money.getClockContent
import nian.so.music.helper.ThemeStore
import nian.so.view.BaseDefaultActivity
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate
import sa.nian.so.R

class DreamStepsOfClockFragment : BaseDefaultFragment(), SwipeRefreshLayout.OnRefreshListener {

    internal var dream: Dream? = null
    private var dreamMenu: DreamMenu? = null

    internal var adapter: ClockStepRecyclerViewAdapter? = null
    val data: MutableList<StepClockShow> = mutableListOf()
    private var mLayoutManager: LinearLayoutManager? = null

    private var maxClickDuration = 0
    private var lastClickTime = 0L
    private var fullScreenFlag: Boolean = false
    private lateinit var circularRevealAnim: CircularRevealUtil

    private var clockManager: ClockManager? = null
    private var connection: ServiceConnection? = null

    internal fun initData() {
        val queryDreamStepQuickly = queryStepWithDream(NianStore.getInstance(), dreamId)

        val diffs: HashMap<LocalDate, Long> = HashMap()
        val list = mutableListOf<StepClockShow>()

        // Each call rebuilds the per-day totals from scratch.
        diffs.clear()
        if (queryDreamStepQuickly.isNotEmpty()) {
            var lastStartDay: LocalDate? = null
            queryDreamStepQuickly.forEach {
                // Steps whose content getClockContent cannot read (it returns null) are skipped,
                // so they add no row and no time.
                getClockContent(it.step.content)?.let { clockContent ->
                    val start = dfHH_MM_SS.format(timeToLocalDateTime(clockContent.createTime))
                    val end = dfHH_MM_SS.format(
                        timeToLocalDateTime(
                            clockContent.createTime + clockContent.diff
                        )
                    )
                    val diffStr = timeToStopwatch(clockContent.diff)

                    // createTime is divided by 1000 here only; timeToLocalDateTime takes it as is.
                    val everyDay = timeToLocalDateOrNow(clockContent.createTime / 1000, 0)
                    // Sums every record's diff into its day. Example: records on one day with
                    // diffs 1200 and 300 give that day 1500.
                    diffs[everyDay] = (diffs[everyDay] ?: 0L) + clockContent.diff

                    // True only when this row's day differs from the previous parsed row's day. A
                    // day that comes back after another day is flagged again.
                    val everyStartDay = everyDay != lastStartDay

                    if (everyStartDay) {
                        lastStartDay = everyDay
                    }

                    list.add(
                        StepClockShow(
                            it,
                            clockContent.info,
                            start,
                            end,
                            clockContent.diff,
                            everyDay,
                            everyStartDay,
                            0L,
                            clockContent.state,
                            diffStr
                        )
                    )
                }
            }
            // data is replaced only once the new list is complete; an empty query clears it.
            data.clear()
            data.addAll(list)
            data.forEach {
                it.diffTotal = diffs[it.startDay] ?: 0L
            }
        } else {
            data.clear()
        }

    }

    internal fun init(): Boolean {
        dream = queryDreamById(NianStore.getInstance(), dreamId)
        // No such dream: nothing is loaded and the caller gets false.
        if (dream == null) {
            return false
        }

        try {
            dreamMenu = getDreamMenu(dream!!.sExt2)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        initData()
        return true
    }

    private fun refreshData() {
        launch {
            withContext(Dispatchers.IO) {
                // The result of init() is ignored; notifyDateUpdate() runs even when no dream was
                // found.
                init()
            }
            // Runs only after the IO block has finished, so the adapter sees the finished data.
            notifyDateUpdate()
        }

    }

    private fun notifyDateUpdate() {
        updateDreamName()
        updateTimeNotify()
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Unbinding is tied to connection; clockManager is cleared only when a connection exists.
        connection?.let {
            requireActivity().unbindService(it)
            clockManager?.onClear()
            clockManager = null
        }
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dreamstep_clock, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        dream?.let {
            if (it.finish) {
                menu.findItem(R.id.menu_dreamstep_finish).title = "未完成记本"
            } else {
                menu.findItem(R.id.menu_dreamstep_finish).title = "完成记本"
            }
            // A locked dream hides the lock item instead of retitling it.
            if (dream!!.lock) {
                menu.findItem(R.id.menu_dreamstep_dream_lock).isVisible = false
            } else {
                menu.findItem(R.id.menu_dreamstep_dream_lock).title = "归档记本"
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                // Opened from a pinned shortcut ("come4" is "launcher"), so the main screen is
                // opened before this one is closed.
                if ("launcher" == this.come4) {
                    requireActivity().toMainA()
                }
                requireActivity().onBackPressed()
            }
            R.id.menu_dreamstep_create -> {
                createStep()
            }

            R.id.menu_dreamstep_edit -> {
                if (dream != null) {
                    editDream()
                }
            }
            R.id.menu_nfc -> {
                requireActivity().toNFC(dreamId)
            }
            R.id.menu_dreamstep_search -> {
                requireActivity().toSearch(dreamId)
            }

            R.id.menu_dreamstep_shortcut -> {
                addShortcut()
            }
            R.id.menu_dreamstep_delete -> {
                (requireActivity() as BaseDefaultActivity).dreamDelete(
                    requireActivity(),
                    dream!!
                )
            }
            R.id.menu_dreamstep_dream_lock -> {
                (requireActivity() as BaseDefaultActivity).dreamLock(
                    requireActivity(),
                    dream!!.lock,
                    dream!!
                )
            }
            R.id.menu_dreamstep_move_step -> {
                moveStep()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun editDream() {
        requireActivity().toNewClockDream(dream!!.id!!)
    }

    private fun addShortcut() {
        val activity = requireActivity() as BaseDefaultActivity
        val context: Context = requireActivity()
        val dreamId1 = dreamId
        val image = dream!!.image
        val name = dream!!.name
        // A shortcut needs the cover as its icon, so without an image nothing is created.
        if (image.isBlank()) {
            App.toast("抱歉，无记本封面无法添加")
        } else if (Build.VERSION.SDK_INT >= 26) {
            val manager = activity.getSystemService("shortcut") as? ShortcutManager
            val intent = Intent("android.intent.action.MAIN")
            intent.setClass(context, DreamStepsOfClockA::class.java)
            intent.addCategory("android.intent.category.LAUNCHER")
            intent.putExtra("dreamId", dreamId1)
            // Marks the launch so the home button opens the main screen first.
            intent.putExtra("come4", "launcher")
            intent.putExtra("dreamName", name)
            // Loading is async; the shortcut is requested only once the bitmap arrives, and
            // nothing happens if it never loads.
            Glide.with(activity.applicationContext).asBitmap().load(image)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The shortcut id is the dream id, so pinning the same dream again uses
                        // the same id.
                        val shortcut = ShortcutInfo.Builder(activity, dreamId1.toString())
                            .setShortLabel(name)
                            .setIcon(Icon.createWithBitmap(resource))
                            .setIntent(intent)
                            .build()
                        // requestPinShortcut asks the launcher; the user may still decline.
                        manager?.requestPinShortcut(shortcut, null)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        } else {
            // Older launchers install shortcuts through a broadcast
            val intent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
            // Lets the launcher add the shortcut again even if one with this name exists.
            intent.putExtra("duplicate", true)
            intent.putExtra("android.intent.extra.shortcut.NAME", name)
            Glide.with(activity.applicationContext).asBitmap().load(image)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val launchIntent = Intent("android.intent.action.MAIN")
                        // Targets the same activity as the branch for API 26 and above, named here
                        // by its class name string.
                        launchIntent.setClassName(context, "nian.so.clock.DreamStepsOfClockA")
                        launchIntent.putExtra("dreamId", dreamId1)
                        launchIntent.putExtra("come4", "launcher")
                        launchIntent.putExtra("dreamName", name)
                        intent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent)
                        intent.putExtra("android.intent.extra.shortcut.ICON", resource)
                        activity.sendBroadcast(intent)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }

    private fun moveStep() {
        val diarys = data.size
        // Merging steps is offered only when there is at least one timed record.
        if (diarys > 0) {
            dream?.let {
                requireActivity().toDreamMergePart(
                    it.name,
                    it.id!!,
                    it.tags
                )
            }
        } else {
            App.toast("添加一些计时吧")
        }
    }

    private fun createStep() {
        requireActivity().toToolCenter(
            "clock_step_create", dreamId,
            accentColor = dreamMenu?.color?.getStrColor() ?: ThemeStore.storeAccentColor
        )

    }

    private fun setupRecyclerView() {

        mLayoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = mLayoutManager

        clockShow.setOnClickListener {
            clickFullScreen()
        }
        clockShow2.setOnClickListener {
            clickFullScreen()
        }
    }

    private fun clickFullScreen() {
        val clickTime = System.currentTimeMillis()
        // The first click always passes; later clicks closer together than maxClickDuration ms are
        // dropped. While it is 0, every click passes.
        if (lastClickTime == 0L || (clickTime - lastClickTime >= maxClickDuration)) {
            lastClickTime = clickTime
        } else {
            return
        }

        // The mask and the clock view are shown one at a time; the flag records which one is up.
        fullScreenFlag = if (fullScreenFlag) {
            // 镂空消失
            circularRevealAnim.hideTargetView(clockMask)
            clockShow.visible()
            bottomLayoutLine.visible()
            false
        } else {
            // 镂空显示
            circularRevealAnim.showTargetView(clockMask)
            clockShow.invisible()
            bottomLayoutLine.invisible()
            true
        }
    }

    private fun setupNotify() {
        TimeNotifySettingDialog.instance(
            requireActivity(),
            dreamMenu?.color?.getStrColor() ?: ThemeStore.storeAccentColor
        )
    }

}
