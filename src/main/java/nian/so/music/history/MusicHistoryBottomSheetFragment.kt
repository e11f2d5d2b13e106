/*
 * Shows a bottom sheet of music play history. onViewCreated binds the views and adapter, then
 * loadHistory reads every type-707 step on the IO dispatcher and decodes each step's JSON into a
 * MusicHistoryItem. It then groups the plays by title and artist and sorts the groups by play
 * count. The data list is filled in place before the adapter redraws, and initView must run first
 * because loadHistory writes to its lateinit views.
 */
package nian.so.music.history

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
import nian.so.model.NianStore
import nian.so.model.queryStepByType
import nian.so.view.component.BaseBottomSheetFragment
import sa.nian.so.R

class MusicHistoryBottomSheetFragment : BaseBottomSheetFragment() {

  companion object {
    private const val GAME_ID = "gameId"
    private const val STEP_ID = "stepId"
    private const val LEVEL_ID = "levelId"

    @JvmStatic
    fun newInstance(): MusicHistoryBottomSheetFragment {
      return MusicHistoryBottomSheetFragment()
    }
  }

  private lateinit var recyclerView: RecyclerView
  private lateinit var historyCount: TextView
  private lateinit var sheetTitle: TextView

  /**
   * newInstance sets no arguments, so these lazy reads fall back: gameId becomes null and stepId
   * becomes -1.
   */
  private val gameId by lazy { arguments?.getInt(GAME_ID) }
  private val stepId by lazy { arguments?.getLong(STEP_ID) ?: -1L }
  private var levelId: Int = -1

  val data: MutableList<MusicHistoryShow> = mutableListOf()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    return inflater.inflate(R.layout.fragment_bs_music_history, container, false)
  }

  private fun initView(view: View) {
    recyclerView = view.findViewById(R.id.historyList)
    historyCount = view.findViewById(R.id.historyCount)
    sheetTitle = view.findViewById(R.id.sheetTitle)

    // This is read again on each view creation, and it stays -1 when there are no arguments.
    levelId = arguments?.getInt(LEVEL_ID) ?: -1

    recyclerView.layoutManager = LinearLayoutManager(requireContext())
    recyclerView.adapter = HistoryAdapter(data)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    initView(view)
    loadHistory()
  }

  private fun loadHistory() {
    launch {
      val loaded = withContext(Dispatchers.IO) {
        // 707: step type used for music play history records
        val stepList = NianStore.getInstance().queryStepByType(707)
        val list = mutableListOf<MusicHistoryShow>()
        if (stepList.isNotEmpty()) {

          // group plays by title + artist and count them
          stepList.map {
            MusicHistoryStore.convertStringToMusicHistoryItem(it.content)
          }.groupBy {
            it.title + it.artistName
          }.forEach { (_, v) ->
            list.add(MusicHistoryShow(v.first(), v.size))
          }
          // For example, plays X, Y, X, X give [X with 3, Y with 1]; groupBy keeps first-seen
          // order and the sort is stable, so equal counts stay in that order.
          if (list.size > 1) {
            list.sortByDescending {
              it.count
            }
          }
        }
        list
      }
      // An empty result leaves earlier data in place rather than clearing it.
      if (loaded.isNotEmpty()) {
        data.clear()
        data.addAll(loaded)
      }

      // A placeholder message shows only when nothing is listed, and it is cleared otherwise.
      if (data.size == 0) {
        historyCount.text = "暂无记录"
      } else {
        historyCount.text = ""
      }
      recyclerView.adapter?.notifyDataSetChanged()
    }
  }

  /**
   * Corner radius and peek height come from dimension resources in pixels, and the peek height is
   * truncated to Int.
   */
  override fun getCornerRadius(): Float = requireContext().resources.getDimension(R.dimen.dpOf16)

  override fun getStatusBarColor(): Int = ContextCompat.getColor(requireContext(), R.color.background)

  override fun getBackgroundColor(): Int = ContextCompat.getColor(requireContext(), R.color.card)

  override fun getPeekHeight(): Int = requireContext().resources.getDimension(R.dimen.dpOf392).toInt()

}
