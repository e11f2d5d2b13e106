/*
 * Shows a bottom sheet listing stored game records for one game, with a horizontal strip of level
 * filters above the list. onViewCreated binds the views and adapters, sets the title, then loads
 * the history. loadHistory reads and parses the records off the main thread, keeps those that
 * match gameId and the selected levelId, sorts and numbers them, then rebuilds the level strip and
 * refreshes both lists on the main thread. Tapping a level sets levelId and reloads. Only gameId 1
 * produces a title, level entries or rows.
 */
package nian.so.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.game.flip.FlipLevelStore
import nian.so.helper.dfYYYYMMDDHHMMSS
import nian.so.helper.timeToLocalDateTime1000
import nian.so.helper.timeToStopwatchLong
import nian.so.model.NianStore
import nian.so.model.queryStepByType
import nian.so.money.getGameHistoryContent
import nian.so.view.component.BaseBottomSheetFragment
import sa.nian.so.R

class GameHistoryBottomSheetFragment : BaseBottomSheetFragment() {
    /**
     * This is null only when the fragment has no arguments bundle; a bundle without the key gives
     * 0, which matches no game branch below.
     */
    private val gameId: Int? by lazy {
        arguments?.getInt(GAME_ID)
    }

    /**
     * Identifies the record to highlight in the list; it falls back to -1 when there are no
     * arguments.
     */
    private val stepId: Long by lazy {
        arguments?.getLong(STEP_ID) ?: -1
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var levelRecyclerView: RecyclerView
    /**
     * A value of -1 means all levels. It is read from the arguments in initView and overwritten by
     * each level tap.
     */
    private var levelId: Int = -1
    private lateinit var historyCount: TextView
    private lateinit var sheetTitle: TextView

    /**
     * The adapters hold these exact list instances, so they are cleared and refilled, never
     * reassigned, before each notify.
     */
    private val data = mutableListOf<GameHistoryShow>()
    private val levels = mutableListOf<GameHistoryLevelShow>()

    companion object {
        private const val GAME_ID = "gameId"
        private const val STEP_ID = "stepId"
        private const val LEVEL_ID = "levelId"


        // All three keys are always written, so the defaults of -1 reach the fragment as no
        // highlight and no level filter.
        @JvmStatic
        fun newInstance(
            gameId: Int,
            stepId: Long = -1L,
            levelId: Int = -1
        ): GameHistoryBottomSheetFragment {
            val fragment = GameHistoryBottomSheetFragment()
            val bundle = Bundle()
            bundle.putInt(GAME_ID, gameId)
            bundle.putLong(STEP_ID, stepId)
            bundle.putInt(LEVEL_ID, levelId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_bs_game_history, container, false)
    }

    private fun initView(v: View) {
        recyclerView = v.findViewById(R.id.historyList)
        levelRecyclerView = v.findViewById(R.id.levelRecyclerView)
        historyCount = v.findViewById(R.id.historyCount)
        sheetTitle = v.findViewById(R.id.sheetTitle)
        levelId = arguments?.getInt(LEVEL_ID) ?: -1

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = GameHistoryAdapter(data)

        levelRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // A tap on a level entry passes that entry back here, which changes the filter and reloads
        // the history.
        levelRecyclerView.adapter = GameHistoryLevelAdapter(levels) {
            selectedLevel(it)
        }
    }

    /**
     * This reloads everything from storage rather than filtering the current rows, and the reload
     * rebuilds the level strip so the selected mark follows the new levelId.
     */
    private fun selectedLevel(item: GameHistoryLevelShow) {
        levelId = item.id
        loadHistory()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        showTitle()
        loadHistory()
    }

    /**
     * Any game id other than 1 leaves the title empty.
     */
    private fun showTitle() {
        var title = ""
        if (gameId == 1) {
            title = NianGame.GameFlip.title
        }
        sheetTitle.text = title
    }

    /**
     * The first entry, with id -1, is the "all" choice. Each entry is flagged selected when its id
     * equals the current levelId. For other games the levels list is left untouched.
     */
    private fun initLevels() {
        if (gameId == 1) {
            val flipLevels = FlipLevelStore.queryLevels()
            levels.clear()
            levels.add(GameHistoryLevelShow(-1, "全部", levelId == -1))
            flipLevels.forEach {
                levels.add(
                    GameHistoryLevelShow(
                        it.level, it.show,
                        levelId == it.level
                    )
                )
            }
        }
    }

    private fun loadHistory() {
        launch {
            val historys = withContext(Dispatchers.IO) {
                // All type-703 steps are read, then filtered by game and level in memory.
                val steps = NianStore.getInstance().queryStepByType(703)
                val history = mutableListOf<GameHistoryShow>()
                steps.forEach { step ->
                    val content = getGameHistoryContent(step.content)
                    if (content.gameId == gameId) {
                        if (gameId == 1) {
                            val level = FlipLevelStore.queryLevel(content.level)
                            val levelShow = level.show
                            val userTime = timeToStopwatchLong(content.totalTime)
                            val time = timeToLocalDateTime1000(step.createAt!!)
                            val format = dfYYYYMMDDHHMMSS.format(time)
                            val highLight = stepId == step.id
                            // The level looked up from the record is compared, so a chip's id
                            // filters on the stored level number.
                            if (levelId == -1 || levelId == level.level) {
                                history.add(
                                    GameHistoryShow(
                                        step.id!!,
                                        0, format,
                                        content.totalTime, userTime,
                                        content.totalCount, content.finish,
                                        levelShow,
                                        highLight
                                    )
                                )
                            }
                        }

                    }
                }
                // Finished records come first because false sorts before true, then the lower
                // useTime, then the higher useCount. For example, finished records with useTime 30
                // and 45 rank ahead of an unfinished one with useTime 10.
                val sorted = history.sortedWith(
                    compareBy(
                        { !it.finish },
                        { it.useTime },
                        { -it.useCount }
                    )
                )
                // The 1-based rank is assigned after sorting, so it matches the row's position.
                sorted.forEachIndexed { index, p ->
                    p.index = index + 1
                }
                sorted
            }
            // This runs after the background work, back in the fragment's coroutine, so the level
            // flags reflect the levelId used for this load.
            initLevels()
            data.clear()
            if (historys.isEmpty()) {
                historyCount.text = "暂无记录"
            } else {
                historyCount.text = "共 ${historys.size} 条"
                data.addAll(historys)
            }
            // Both adapters get a full refresh because both lists were rebuilt wholesale.
            recyclerView.adapter?.notifyDataSetChanged()
            levelRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * This and the following styling hooks read resources through requireContext, so they need the
     * fragment to be attached.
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
        return requireContext().resources.getDimension(R.dimen.dpOf392).toInt()
    }
}
