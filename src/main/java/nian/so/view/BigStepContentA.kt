/*
 * Shows one step in two tabs of a ViewPager, its detail and its reply list, and both fragments get
 * the step id and keyword from the intent. onCreate picks the status bar style and layout from an
 * intent flag and the background setting. It then registers on EventBus, which onDestroy undoes,
 * and records the step among the recently opened ones. stepId starts from the intent and can be
 * replaced by an event of type 114. The menu actions read the current stepId to create a new step
 * in its dream, route to an editor, or open a bottom sheet wired to the detail fragment's
 * listener.
 */
package nian.so.view

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.dream.ui2.LongMapCache
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.helper.toNewStep
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.R
import nian.so.event.NianEvent
import nian.so.event.NianLongEvent
import nian.so.helper.ThemeStore
import nian.so.helper.dayNight
import nian.so.helper.initAppBar
import nian.so.helper.loadCenterCrop
import nian.so.helper.setStatusBarColor
import nian.so.helper.toImageViewPageA
import nian.so.helper.toMainA
import nian.so.helper.translucentStatus
import nian.so.helper.userNightMode
import nian.so.helper.userStepEditColorDay
import nian.so.helper.userStepEditColorNight
import nian.so.stepdetail.ReplyListFragment
import nian.so.stepdetail.StepDetailFragment
import nian.so.view.component.StepItemFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.dream.ui3.BaseNianActivity
import ui.ItemsClickListener
import app.dream.ui3.ProgressReplyAdapter
import app.dream.ui3.StepEditRouteCoroutine

class BigStepContentA : BaseNianActivity(), ItemsClickListener {

    /**
     * Time of the last new-step tap in milliseconds, used to drop taps that come within 500 ms of
     * the one before.
     */
    private var lastClickTime: Long = 0
    private var detailFragment: StepDetailFragment? = null
    /**
     * Starts from the "stepId" extra (0 when missing) and is replaced by type 114 events, so each
     * menu action uses the latest value.
     */
    @JvmField
    var stepId: Long = 0
    /**
     * When true, the background-image layout is never used, even if a background is set.
     */
    private val isTransparentStatus by lazy { intent.getBooleanExtra("transparentStatus", false) }
    private val coverImage by lazy { findViewById<ImageView>(R.id.coverImage) }
    private val viewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }
    private val tabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout) }

    private val replyId by lazy { intent.getLongExtra("replyId", 0L) }
    private val openReplies by lazy { intent.getBooleanExtra("openReplies", false) }
    private val keyword by lazy { intent.getStringExtra("keyword") ?: "" }

    /**
     * Forwards the image list and the tapped index to the image pager, with false as the third
     * argument.
     */
    override fun onItemsUpdated(imageList: ArrayList<String>, currIndex: Int) {
        toImageViewPageA(imageList, currIndex, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyCustomBackground(dayNight, userNightMode, userStepEditColorDay, userStepEditColorNight)

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
        // layoutColor must hold a color string such as #RRGGBB.
        val color = Color.parseColor(layoutColor)
        if (isTransparentStatus) {
            setStatusBarColor(color)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setContentView(R.layout.activity_big_step_content)
            findViewById<View>(R.id.layoutTop).setBackgroundColor(color)
        } else {
            // A non-blank backgroundColor is used as an image URL: the status bar goes translucent
            // and the image is loaded center-cropped into coverImage, which is looked up lazily
            // and so resolves in the layout just set.
            if (!backgroundColor.isNullOrBlank()) {
                translucentStatus()
                setContentView(R.layout.activity_big_step_content_with_background_image)

                val imgUrl = backgroundColor!!
                coverImage.loadCenterCrop(imgUrl)
            } else {
                setStatusBarColor(color)
                setContentView(R.layout.activity_big_step_content)
                findViewById<View>(R.id.layoutTop).setBackgroundColor(color)
            }
        }

        // Registered after the layout is set and balanced by unregister in onDestroy, so the bus
        // keeps no reference to a finished activity.
        EventBus.getDefault().register(this)

        initAppBar("")

        // A missing extra gives 0, which still builds both tabs but skips the recent-steps record
        // below.
        stepId = intent.getLongExtra("stepId", 0)
        val adapter = ProgressReplyAdapter(supportFragmentManager)
        detailFragment = StepDetailFragment.newInstance(stepId, keyword)
        // Tab order matters here: index 0 is the detail and index 1 is the replies, which
        // openReplies selects.
        adapter.fragments = arrayOf<Fragment>(
            detailFragment!!,
            ReplyListFragment.newInstance(stepId, keyword, replyId, ThemeStore.storeAccentColor)
        )
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)

        if (openReplies) {
            viewPager.currentItem = 1
        }

        // remember recently opened steps, dropping the oldest beyond 30
        if (stepId > 0) {
            // Example: with 30 ids stored, opening a 31st removes the first key in iteration order
            // and then adds the new one, so the size stays 30. An id already present is
            // overwritten in place after that eviction check.
            val recentSteps = LongMapCache.recentStepIds
            if (recentSteps.size >= 30) {
                recentSteps.remove(recentSteps.keys.iterator().next())
            }
            recentSteps[stepId] = stepId
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.content_big_step_detail, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianLongEvent) {
        // Type 114 carries a new step id in value, so later menu actions act on that step.
        if (event.type == 114) {
            stepId = event.value
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_progress -> {
                // Only posts type 127; whatever subscribes decides what happens.
                EventBus.getDefault().post(NianLongEvent(127))
                true
            }
            R.id.action_content_new -> {
                val currentTime = System.currentTimeMillis()
                // lastClickTime updates on every tap, so a burst of taps keeps being dropped. Taps
                // at 0, 300 and 600 ms create only one step, because each later gap is 300 ms.
                if (currentTime - lastClickTime > 500) {
                    // Runs in this activity's coroutine scope; the lookup inside createStep moves
                    // to the IO dispatcher.
                    launch { createStep(stepId) }
                }
                lastClickTime = currentTime
                true
            }
            R.id.action_content_detail -> {
                launch { editStep(stepId) }
                true
            }
            R.id.nianMenuMore -> {
                val fragment = StepItemFragment()
                val bundle = Bundle()
                bundle.putLong("stepId", stepId)
                bundle.putBoolean("belmeTra", true)
                fragment.arguments = bundle
                // Hands the sheet the detail fragment's listener, so picks made in the sheet reach
                // that fragment; it stays null if the fragment has none.
                fragment.clickListener = detailFragment?.listener
                fragment.show(supportFragmentManager, "MenuBottomSheetFragment")
                true
            }
            android.R.id.home -> {
                // When come4 is "launcher", this opens the main screen and finishes; in any other
                // case it behaves as back.
                val come4 = intent.getStringExtra("come4") ?: ""
                if ("launcher" == come4) {
                    toMainA()
                    finish()
                } else {
                    onBackPressed()
                }
                // Returns the super result rather than true, after the navigation above has
                // already run.
                return super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /** Opens a new step in the dream of the given step. */
    private suspend fun createStep(stepId: Long) {
        // The query runs off the main thread; a missing step or a null dreamId opens nothing.
        val step = withContext(Dispatchers.IO) { NianStore.getInstance().queryStepById(stepId) }
        step?.dreamId?.let { toNewStep(it) }
    }

    /** Opens the editor that fits the step's type (the money editor for a money step). */
    private suspend fun editStep(stepId: Long) {
        // Stores the id on the activity first, because routeEdit receives only the activity.
        this.stepId = stepId
        StepEditRouteCoroutine(this).routeEdit()
    }

    /**
     * Rebroadcasts a step change as NianEvent 103.
     */
    override fun onStepChanged() {
        EventBus.getDefault().post(NianEvent(103))
    }
}
