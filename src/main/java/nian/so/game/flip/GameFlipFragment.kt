/*
 * Runs a card-flip game screen: it binds the views, creates a timer that reports back through this
 * fragment, and builds the card grid after card data and flip animators are prepared on the IO
 * dispatcher. The start button's text doubles as game state. Timer callbacks update the stopwatch
 * text, and done() saves the result as a Step, then shows the history sheet. EventBus delivers
 * animator-end and level-selected events on the main thread between onCreate and onDestroy.
 */
package nian.so.game.flip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.base.gone
import nian.so.base.visible
import nian.so.game.GameHistory
import nian.so.game.GameHistoryBottomSheetFragment
import nian.so.helper.GsonHelper
import nian.so.helper.timeToStopwatch
import nian.so.helper.userHabitOldCheck
import nian.so.helper.setUserHabitOldCheck
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.helper.useAccentColor
import nian.so.view.BaseDefaultFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate

import sa.nian.so.R

class GameFlipFragment : BaseDefaultFragment(), GameTimerListener {

    private var recyclerView: RecyclerView? = null
    private var start: MaterialButton? = null
    private var timeShow: TextView? = null
    private var levelPick: TextView? = null

    /**
     * Assigned only inside initRecyclerView's coroutine, after data and animators are ready, so
     * onAnimatorEnd must not be reached before the first grid is attached.
     */
    lateinit var rvAdapter: FlipRecyclerViewAdapter

    lateinit var gameTimer: GameTimer
    private lateinit var flipCardStore: FlipCardStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration lives for the fragment, not its view, which is why the handlers reach views
        // through nullable fields.
        EventBus.getDefault().register(this)

        setHasOptionsMenu(true)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Assumes onViewCreated has run, since gameTimer is lateinit.
        gameTimer.clear()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_game_flip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recyclerView)
        start = view.findViewById(R.id.start)
        start?.useAccentColor()

        timeShow = view.findViewById(R.id.timeShow)

        levelPick = view.findViewById(R.id.levelPick)

        flipCardStore = FlipCardStore()

        // When the view is recreated on the same instance, the previous timer is cleared before
        // being replaced, so one timer reports to this listener.
        if (::gameTimer.isInitialized) gameTimer.clear()
        gameTimer = GameTimer()
        gameTimer.setListener(this)

        initStartClick()

        initLevelPick(view)

        initRecyclerView()

        // 加载默认等级的标题
        val level = FlipLevelStore.currentLevel()
        levelPick?.text = level.show

    }

    private fun initLevelPick(view: View) {
        levelPick?.setOnClickListener {
            chooseLevel()
        }
        view.findViewById<View>(R.id.levelPickTitle).setOnClickListener {
            chooseLevel()
        }
    }

    private fun chooseLevel() {
        // The level sets the grid columns and the saved level id, so it is locked while timing.
        if (gameTimer.isRunning()) {
            // 运行中，禁止切换等级
        } else {
            // 如果未计时，那么可以切换等级
            FlipLevelBottomSheet.newInstance(requireActivity())
        }
    }

    private fun initStartClick() {
        // A press while running always stops. Otherwise "开始" only starts the timer, while "重新开始"
        // (set by stopTime) also rebuilds the cards.
        start?.setOnClickListener {
            if (gameTimer.isRunning()) {
                stopTime()
            } else {
                if (start?.text == "开始") {
                    start?.text = "结束"

                    gameTimer.start()
                } else if (start?.text == "重新开始") {
                    start?.text = "结束"

                    gameTimer.start()

                    // 重置卡片...
                    initRecyclerView()
                }
            }
        }
    }

    private fun initRecyclerView() {
        recyclerView?.let {
            launch {
                // Card data and the animator store are prepared off the main thread; only the
                // returned store is used on the main thread.
                val flipAnimatorStore = withContext(Dispatchers.IO) {
                    flipCardStore.initData()

                    val ant = FlipAnimatorStore(requireContext())
                    ant.animatorReady()
                    return@withContext ant
                }

                delay(200) // 动画预处理完成...

                // The level's column count becomes the grid span, e.g. col 4 lays cards out four
                // per row.
                val spanCount = FlipLevelStore.currentLevel().col
                it.layoutManager = GridLayoutManager(requireContext(), spanCount)
                // Each call builds a fresh adapter over the store, so restart and level change
                // discard the previous grid's adapter.
                rvAdapter = FlipRecyclerViewAdapter(
                    flipCardStore,
                    it,
                    flipAnimatorStore,
                    gameTimer,
                    object : GameStateListener {
                        override fun onFinish() {
                            stopTime()
                        }
                    }
                )
                it.adapter = rvAdapter
                it.visible()
            }
        }
    }

    /**
     * Called from the button and from the adapter's onFinish; the "重新开始" text makes the next press
     * rebuild the cards.
     */
    fun stopTime() {
        start?.text = "重新开始"

        // 重置计时器文本
        timeShow?.text = "00:00"

        // 重置计时器
        gameTimer.stop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AnimatorEndEvent) {
        rvAdapter.onAnimatorEnd(event.viewPositionId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FlipLevelSelectedEvent) {
        // 清理后再开始
        recyclerView?.gone()

        // 点击了新的等级，需要更新对应的标题
        val level = FlipLevelStore.currentLevel()
        levelPick?.text = level.show

        // 开始游戏
        initRecyclerView()
    }

    override fun start(time: Long) {
        App.toast("GO!")
    }

    override fun go(time: Long) {
        timeShow?.text = timeToStopwatch(time)
    }

    /**
     * Completion of the timer is what triggers saving, whatever the outcome.
     */
    override fun done() {
        saveStep()
    }

    private fun saveStep() {

        val isFinish = flipCardStore.checkOver()
        // 判定为成功
        if (isFinish) {
            activity?.apply {
                // A stored date equal to today is cleared to an empty string and earns the special
                // toast; a blank value or another date gives the plain one.
                userHabitOldCheck.let {
                    if (it.isNotBlank()) {
                        val lastDay = LocalDate.parse(it)
                        val now = LocalDate.now()
                        if (lastDay == now) {
                            setUserHabitOldCheck(this, "")
                            App.toast("恭喜! (打卡本可补卡 1 次)")
                        } else {
                            App.toast("完成!")
                        }
                    } else {
                        App.toast("完成!")
                    }
                }
            }
        } else {
            App.toast("下次一定!")
        }

        // 保存结果

        val levelId = FlipLevelStore.currentLevel().level

        // Stop time and count are read from the timer and recorded with the level id and outcome.
        val time = gameTimer.queryStopTime()
        val count = gameTimer.queryCount()
        val history =
            GameHistory(
                1,
                levelId,
                time,
                count, isFinish
            )

        // 构建对应的 Step，保存对应的数据
        val step = Step()
        // Seconds since the epoch; updateAt matches createAt on a new record.
        step.createAt = System.currentTimeMillis() / 1000
        step.updateAt = step.createAt
        step.content = GsonHelper.instance.toJson(history)
        step.type = 703

        // The insert runs on IO and its returned id opens the history sheet; if the activity is
        // gone, the coroutine returns without showing it.
        launch {
            val stepId = withContext(Dispatchers.IO) {
                NianStore.getInstance().insertStep(step)
            }

            // 显示历史弹框
            GameHistoryBottomSheetFragment.newInstance(
                1,
                stepId,
                FlipLevelStore.currentLevel().level
            ).show(activity?.supportFragmentManager ?: return@launch, "GameHistoryBottomSheetFragment")
        }
    }


}
