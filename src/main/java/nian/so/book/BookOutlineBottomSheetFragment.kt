/*
 * Shows a bottom sheet that lists the Markdown headings found in the steps of one dream, filtered
 * up to a chosen heading depth. newInstance stores the dream id in the arguments. onViewCreated
 * wires the views, reads the stored level and step id, and calls loadHistory, which builds the six
 * level chips and the filtered heading list away from the main thread and then refreshes both
 * lists. Tapping a chip stores the new level and reloads. Tapping a heading marks it selected,
 * stores its step id and posts a BookNoteClick on the default EventBus.
 */
package nian.so.book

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

import nian.so.helper.getBookOutlineLevel
import nian.so.helper.getBookOutlineStepId
import nian.so.helper.setBookOutlineLevel
import nian.so.helper.setBookOutlineStepId
import nian.so.model.NianStore
import nian.so.model.queryStepByDreamId
import nian.so.view.component.BaseBottomSheetFragment

import org.greenrobot.eventbus.EventBus

import sa.nian.so.R

class BookOutlineBottomSheetFragment : BaseBottomSheetFragment() {

    /**
     * Falls back to -1 when the fragment was created without arguments, so newInstance is the
     * expected way to build it.
     */
    private val dreamId: Long by lazy {
        arguments?.getLong(DREAM_ID) ?: -1
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var historyCount: TextView
    private lateinit var sheetTitle: TextView

    /**
     * Cleared and refilled in place, never reassigned, so the list instance handed to the head
     * adapter in initView stays the same one.
     */
    private val levels = mutableListOf<BookOutlineHead>()
    private lateinit var levelRecyclerView: RecyclerView

    private val data = mutableListOf<BookOutlineBody>()


    /**
     * Maximum heading depth shown, 0 for H1 through 5 for H6. Both initLevel and initLevelContent
     * read it, so it must be set before loadHistory runs.
     */
    private var currentLevel: Int = 0
    /**
     * Step id of the selected heading. It is restored from storage in initView and compared
     * against each step id when the body list is built.
     */
    private var currentStepId: Long = -1L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_bs_game_history, container, false)
    }

    private fun initView(rootView: View) {
        recyclerView = rootView.findViewById(R.id.historyList)
        levelRecyclerView = rootView.findViewById(R.id.levelRecyclerView)
        historyCount = rootView.findViewById(R.id.historyCount)
        sheetTitle = rootView.findViewById(R.id.sheetTitle)
        sheetTitle.text = "纲要列表"

        // These are read before any loading, because onViewCreated calls initView before
        // loadHistory.
        currentLevel = getBookOutlineLevel(requireContext())
        currentStepId = getBookOutlineStepId(requireContext())

        levelRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        levelRecyclerView.adapter = BookOutlineHeadAdapter(levels) {
            levelClick(it)
        }

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = BookOutlineBodyAdapter(data) {
            bodyClick(it)
        }

    }

    /**
     * If the tapped item is already selected, the loop changes nothing and outlineId stays -1. The
     * event below is still posted, with -1.
     */
    private fun bodyClick(clickItem: BookOutlineBody) {
        var outlineId = -1L
        data.forEachIndexed { index, bookOutlineBody ->
            if (!clickItem.selected) {
                if (clickItem.id == bookOutlineBody.id) {
                    data[index] = data[index].copy(selected = true)
                    currentStepId = data[index].id
                    outlineId = currentStepId
                    setBookOutlineStepId(requireContext(), currentStepId)
                } else {
                    data[index] = data[index].copy(selected = false)
                }
            }
        }

        EventBus.getDefault().post(BookNoteClick(outlineId, 3))

        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Chip ids match their list positions (0 to 5), so the index stored here is the heading depth.
     * loadHistory then rebuilds the chips from currentLevel anyway.
     */
    private fun levelClick(clickItem: BookOutlineHead) {

        levels.forEachIndexed { index, header ->
            if (!clickItem.selected) {
                if (clickItem.id == header.id) {
                    levels[index] = header.copy(selected = true)
                    currentLevel = index
                    setBookOutlineLevel(requireContext(), currentLevel)
                } else {
                    levels[index] = header.copy(selected = false)
                }
            }
        }
        loadHistory()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        loadHistory()
    }

    private fun loadHistory() {
        // The two builders run one after the other, not in parallel. The shared lists are only
        // touched after both have returned.
        launch {
            val initLevel = withContext(Dispatchers.Default) { initLevel() }
            val initLevelContent = withContext(Dispatchers.IO) { initLevelContent() }

            levels.clear()
            levels.addAll(initLevel)

            data.clear()
            data.addAll(initLevelContent)
            // The count shown is for the filtered headings, not for all steps of the dream.
            if (data.isEmpty()) {
                historyCount.text = "暂无纲要"
            } else {
                historyCount.text = "共 ${data.size} 条"
            }

            recyclerView.adapter?.notifyDataSetChanged()
            levelRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Exactly one chip is selected while currentLevel is between 0 and 5. With any other value,
     * none is.
     */
    internal fun initLevel(): List<BookOutlineHead> {
        val mutableListOf = mutableListOf<BookOutlineHead>()
        mutableListOf.add(BookOutlineHead(0, "H1", currentLevel == 0))
        mutableListOf.add(BookOutlineHead(1, "H2", currentLevel == 1))
        mutableListOf.add(BookOutlineHead(2, "H3", currentLevel == 2))
        mutableListOf.add(BookOutlineHead(3, "H4", currentLevel == 3))
        mutableListOf.add(BookOutlineHead(4, "H5", currentLevel == 4))
        mutableListOf.add(BookOutlineHead(5, "H6", currentLevel == 5))
        return mutableListOf
    }

    /**
     * Keeps only steps whose title is a heading no deeper than currentLevel. For example, with
     * currentLevel 1, "# A" and "## B" are kept, while "### C", plain text and blank titles (level
     * -1) are dropped.
     */
    internal fun initLevelContent(): List<BookOutlineBody> {
        val mutableListOf = mutableListOf<BookOutlineBody>()
        val initStep = NianStore.getInstance().queryStepByDreamId(dreamId)
        val temp = mutableListOf<BookOutlineBody>()
        initStep.forEach {
            val title = it.content.getNoteContent().title
            // Blank titles skip parsing and get -1, which the filter below removes.
            val find = if (title.isNotBlank()) findLevel(title) else -1
            temp.add(
                BookOutlineBody(
                    it.id,
                    find,
                    it.commentCount,
                    title,
                    currentStepId == it.id
                )
            )
        }

        val tempFilter = mutableListOf<BookOutlineBody>()

        temp.forEach {
            if (it.maxLevel != -1) {
                if (it.maxLevel <= currentLevel) {
                    tempFilter.add(it)
                }
            }
        }

        // sortedBy is stable, so items with equal position keep the order in which the steps were
        // queried.
        mutableListOf.addAll(tempFilter.sortedBy { it.position }.toList())
        return mutableListOf
    }

    // Markdown heading level of the title: "# " is 0 up to "###### " is 5, otherwise -1.
    private fun findLevel(value: String): Int {
        if (value.startsWith("# ")) {
            return 0
        }
        if (value.startsWith("## ")) {
            return 1
        }
        if (value.startsWith("### ")) {
            return 2
        }

        if (value.startsWith("#### ")) {
            return 3
        }

        if (value.startsWith("##### ")) {
            return 4
        }

        if (value.startsWith("###### ")) {
            return 5
        }
        return -1
    }

    /**
     * These overrides give the base sheet its corner radius, colours and collapsed peek height
     * from resources.
     */
    override fun getCornerRadius(): Float =
        requireContext().resources.getDimension(R.dimen.dpOf16)
    override fun getStatusBarColor(): Int =
        ContextCompat.getColor(requireContext(), R.color.background)
    override fun getBackgroundColor(): Int =
        ContextCompat.getColor(requireContext(), R.color.card)
    override fun getPeekHeight(): Int =
        requireContext().resources.getDimension(R.dimen.dpOf164).toInt()

    companion object {

        private const val DREAM_ID = "dreamId"

        @JvmStatic
        fun newInstance(dreamId: Long) =
            BookOutlineBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putLong(DREAM_ID, dreamId)
                }
            }
    }

}
