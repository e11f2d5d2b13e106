package nian.so.clock

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton

import nian.so.App
import nian.so.habit.DreamMenu
import nian.so.helper.CircularRevealUtil
import nian.so.helper.getStrColor
import nian.so.helper.timeToStopwatch
import nian.so.helper.toImageSingle
import nian.so.model.Dream
import nian.so.music.helper.ThemeStore
import nian.so.view.BaseActivity
import nian.so.view.BaseDefaultFragment
import nian.so.view.component.BottomDreamInfoFragment

import org.greenrobot.eventbus.EventBus

import sa.nian.so.R

class DreamStepsOfClockFragment : BaseDefaultFragment(), SwipeRefreshLayout.OnRefreshListener {
    private var dream: Dream? = null

    companion object {
        fun newInstance(dreamId: Long, come4: String): DreamStepsOfClockFragment {
            return DreamStepsOfClockFragment().apply {
                arguments = Bundle().apply {
                    putLong("dreamId", dreamId)
                    putString("come4", come4)
                }
            }
        }
    }

    private var clockManager: ClockManager? = null
    private var connection: ServiceConnection? = null
    private lateinit var adapter: ClockStepRecyclerViewAdapter
    private lateinit var circularRevealAnim: CircularRevealUtil
    private var colorClickTime = 0L
    private var dreamMenu: DreamMenu? = null
    private var fullScreenDarkFlag = false
    private var fullScreenFlag = false
    private lateinit var mLayoutManager: LinearLayoutManager
    private val data: MutableList<StepClockShow> = ArrayList()

    /**
     * Opens the step info screen with the activity's current text size and spacing, so it matches
     * the list styling.
     */
    private val infoCreateClick: (StepClockShow, View) -> Unit = { stepShow, _ ->
        // Dream color if set, otherwise the theme accent color
        val color = dreamMenu?.color?.let { getStrColor(it) } ?: ThemeStore.storeAccentColor
        val activity = requireActivity() as BaseActivity
        ClockInfoFragment.newInstance(
            requireActivity(),
            stepShow.stepWithDream.step.id,
            activity.currentStepTextSize,
            activity.currentStepSpace,
            color
        )
    }

    private val moreClick: (StepClockShow, View) -> Unit = { stepShow, view ->
        val menu = PopupMenu(requireActivity(), view)
        menu.menuInflater.inflate(R.menu.pop_clock, menu.menu)
        menu.setOnMenuItemClickListener {
            true
        }
        menu.show()
    }

    override fun notifyStepDataSetChanged() {
        // This redraws the whole list because no range of changes is tracked.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onRefreshDataAndView() {
        onRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setHasOptionsMenu(true)

        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // In full screen, back only leaves full screen and keeps the fragment open.
                    if (fullScreenFlag) {
                        clickFullScreen()
                        fullScreenFlag = false
                    } else {

                        // Disable this callback before re-dispatching, so the back press goes to
                        // the next handler instead of coming back here.
                        isEnabled = false
                        activity?.onBackPressed()
                    }
                }
            }
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dreamsteps_clock, container, false)
    }

    private var lastClickTime = 0L
    private var maxClickDuration = 500
    private var colorClickMaxDuration = 500

    /**
     * Falls back to -1 only when there are no arguments at all. A bundle without the key yields 0.
     */
    private val dreamId: Long by lazy { arguments?.getLong("dreamId") ?: -1L }
    private val come4 by lazy { arguments?.getString("come4") ?: "" }

    /**
     * Each lookup runs once and the result is cached. Reading it when the fragment has no view
     * throws from requireView.
     */
    private val dreamCover by lazy { requireView().findViewById<ImageView>(R.id.dreamCover) }
    private val dreamName by lazy { requireView().findViewById<TextView>(R.id.dreamName) }
    private val dreamDesc by lazy { requireView().findViewById<TextView>(R.id.dreamDesc) }
    private val dreamImage by lazy { requireView().findViewById<ImageView>(R.id.dreamImage) }

    private val recyclerView: RecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerView) }
    private val emptyMsg: View by lazy { requireView().findViewById<View>(R.id.emptyMsg) }

    private val clockStart: MaterialButton by lazy { requireView().findViewById<MaterialButton>(R.id.clockStart) }

    private val clockStop: MaterialButton by lazy { requireView().findViewById<MaterialButton>(R.id.clockStop) }

    /**
     * The same intent is used by initService, startClock and stopClock, so it targets ClockService
     * for both binding and commands.
     */
    private val serviceIntent: Intent by lazy { Intent(requireActivity(), ClockService::class.java) }
    private val clockMask by lazy { requireView().findViewById<View>(R.id.clockMask) }

    private val bottomLayout by lazy { requireView().findViewById<View>(R.id.bottomLayout) }

    private val bottomLayoutLine by lazy { requireView().findViewById<View>(R.id.bottomLayoutLine) }

    private val clockShow by lazy { requireView().findViewById<TextView>(R.id.clockShow) }
    private val clockShow2 by lazy { requireView().findViewById<TextView>(R.id.clockShow2) }
    private val timeNotify by lazy { requireView().findViewById<TextView>(R.id.timeNotify) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initAppbar(view, "")

        circularRevealAnim = CircularRevealUtil()

        setupRecyclerView()

        dreamImage.setOnClickListener {
            toImageSingle(requireActivity(), dream?.image)
        }
        dreamCover.setOnClickListener {
            toImageSingle(requireActivity(), dream?.background)
        }

        clockStart.setOnClickListener {
            startClock()
        }
        clockStop.setOnClickListener {
            stopClock()
        }

        timeNotify.setOnClickListener {
            setupNotify()
        }

        dreamDesc.setOnClickListener { _ ->
            val bottomDreamInfoFragment = BottomDreamInfoFragment.newInstance(dreamId)
            bottomDreamInfoFragment.show(childFragmentManager, "BottomDreamInfoFragment")
        }

        initService()

        createInit()
    }

    private fun startClock() {
        // One Intent instance serves binding and every command, so each putExtra overwrites the
        // earlier value under that key and any extra not set again stays from the last call.
        serviceIntent.putExtra("action", 1)

        serviceIntent.putExtra("dreamId", dreamId)
        // Needs dream and dreamMenu loaded before the button is tapped, otherwise this throws a
        // NullPointerException.
        serviceIntent.putExtra("dreamName", dream!!.name)
        serviceIntent.putExtra("gap", dreamMenu!!.clockDefaultGap)

        requireActivity().startService(serviceIntent)
    }

    private fun stopClock() {
        serviceIntent.putExtra("action", 2)
        serviceIntent.putExtra("dreamId", dreamId)
        serviceIntent.putExtra("dreamName", dream!!.name)
        requireActivity().startService(serviceIntent)
    }

    private fun initService() {
        connection = object : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                // The service's binder must be a ClockManager. The listener is attached only once
                // the connection exists.
                clockManager = iBinder as ClockManager
                initListener()
            }

            override fun onServiceDisconnected(componentName: ComponentName) {
            }
        }
        // BIND_AUTO_CREATE starts the service if it is not already running, so the connection is
        // made even before any start command.
        requireActivity().bindService(serviceIntent, connection!!, Context.BIND_AUTO_CREATE)
    }

    private fun initListener() {
        clockManager?.initListener(object : ClockListener {
            override fun onStart(did: Long) {}

            override fun onGoing(did: Long, duration: Long) {
                // The service reports for any dream, so only ticks for this fragment's dream
                // update the labels.
                if (dreamId == did) {
                    clockShow.text = timeToStopwatch(duration)
                    clockShow2.text = timeToStopwatch(duration)

                }
            }

            override fun onStop(did: Long, stepId: Long) {
                if (dreamId == did) {
                    // If refreshTime throws, the error is logged and the toast is not shown.
                    try {
                        refreshTime()
                        App.toast("已发布")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onError(msg: String) {
                App.toast(msg)
            }

        })
    }
}
