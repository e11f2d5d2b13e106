/*
 * Hosts the chat selection screen, whose mode is chosen by hasDream. The mode sets the app bar
 * title and whether the action button shows, and ChatItemLoader branches on it too. onViewCreated
 * attaches ChatMenuClickListener with codes 0–2 and two SelectAdapter instances, then launches
 * ChatRefreshTask to fill and display the shared lists.
 */
package app.actions

import nian.so.helper.gone
import nian.so.helper.visible
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.BaseStepFragment
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.useAccentColor
import nian.so.chattext.ChatTextSelected
import nian.so.model.Dream
import nian.so.view.DreamSelected

class ChatSelectFragment : BaseStepFragment() {

    /**
     * Bundle.getLong returns 0 for a missing key, so -1 appears only when there are no arguments
     * at all. A missing dreamId therefore reads as 0, which hasDream also treats as no dream.
     */
    val stepIdLazy = lazy { arguments?.getLong("stepId") ?: -1L }
    val dreamIdLazy = lazy { arguments?.getLong("dreamId") ?: -1L }
    /**
     * The anchor argument holds a view id as a string, which is looked up in the activity on first
     * read.
     */
    val anchorViewLazy = lazy { arguments?.getString("anchor")?.let { requireActivity().findViewById<View>(it.toInt()) } }

    val viewLazyA = lazy { requireView().findViewById<RecyclerView>(R.id.dream_horizontal_view) }
    val viewLazyB = lazy { requireView().findViewById<RecyclerView>(R.id.actions_step_list) }

    val actionButton: MaterialButton get() = requireView().findViewById(R.id.chat_action)

    fun getDreamId() = dreamIdLazy.value
    fun getStepList() = requireView().findViewById<RecyclerView>(R.id.actions_step_list)
    @get:JvmName("stepListView") val stepList: RecyclerView get() = getStepList()
    fun hasDream() = getDreamId() > 0L
    var selectedDream: Dream? = null
    val selectedItems = mutableListOf<DreamSelected>()
    val chatItems = mutableListOf<ChatTextSelected>()
    /**
     * Starts as INVALID_CHAT, and ChatItemLoader replaces it in the no-dream mode.
     */
    var selectedChat: ChatChannel = ChatChannel.INVALID_CHAT

    override fun notifyStepDataSetChanged() {
        // do nothing
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_chat_text_select, container, false)
    }

    override fun onRefreshDataAndView() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, if (hasDream()) "转移或删除" else "导出到对话本")

        val bButton = requireView().findViewById<MaterialButton>(R.id.chat_button_right)
        bButton.useAccentColor()
        actionButton.useAccentColor()

        if (hasDream()) actionButton.visible() else actionButton.gone()

        bButton.setOnClickListener(ChatMenuClickListener(this, 0))
        view.findViewById<View>(R.id.chat_view_end).setOnClickListener(ChatMenuClickListener(this, 1))
        actionButton.setOnClickListener(ChatMenuClickListener(this, 2))

        requireView().findViewById<RecyclerView>(R.id.dream_horizontal_view).apply {
            // The horizontal list gets SelectAdapter mode 0 and the step list gets mode 1.
            // ChatRefreshTask notifies both through these same view ids after loading.
            layoutManager = LinearLayoutManager(requireContext()).apply { setOrientation(LinearLayoutManager.HORIZONTAL) }
            adapter = SelectAdapter(this@ChatSelectFragment, 0)
        }

        getStepList().apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = SelectAdapter(this@ChatSelectFragment, 1)
        }

        // Launched last so that both adapters exist before the refresh calls notifyDataSetChanged
        // on them.
        launch { ChatRefreshTask(this@ChatSelectFragment).run() }
    }

    companion object {
        fun getAnchorView(c: ChatSelectFragment): View {
            // Throws if no anchor argument was passed, or if no view in the activity has that id.
            return c.anchorViewLazy.value!!
        }
    }
}
