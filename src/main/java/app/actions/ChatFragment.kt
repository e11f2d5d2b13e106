/*
 * Shows the messages of one chat channel in a list that stacks from the bottom, taken from stored
 * steps of type 708 and filtered by the current channel and an optional keyword. reloadItems
 * rebuilds the shared items list and copies the four chat colours from the global config.
 * applyColors then pushes the nonzero colours into the ChatTextAdapter and redraws. EventBus
 * events either switch the channel, which reloads through loadChat, or change single colours. The
 * buttons route through chatAction to ChatActionClickListener, each with a fixed action code.
 */
package app.actions

import sa.nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import app.fragment.BackgroundResources
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import nian.so.chattext.ChatTextItem
import nian.so.chattext.ChatTextShow
import nian.so.event.ChatChannelUpdateEvent
import nian.so.event.SettingEvent
import nian.so.helper.GsonHelper
import nian.so.helper.getChatTextItem
import nian.so.helper.queryDark
import nian.so.helper.uuid
import nian.so.model.NianStore
import nian.so.model.deleteStep
import nian.so.model.Step
import nian.so.model.queryGlobalConfig
import nian.so.model.queryStepByType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Collections

class ChatFragment : NoOpStepListener() {

    /**
     * Chat colours come from the global config or from a SettingEvent. A value of 0 means unset,
     * and applyColors then leaves the adapter's colour unchanged.
     */
    var textLeftColor = 0
    var textRightColor = 0
    var textLeftDarkColor = 0
    var textRightDarkColor = 0
    /**
     * A blank keyword means reloadItems keeps every message of the channel.
     */
    var keyword = ""
    /**
     * Starts as INVALID_CHAT, whose stepId -1 selects the messages that have a blank uuid.
     */
    var channel = ChatChannel.INVALID_CHAT
    /**
     * Passed to the adapter once. reloadItems clears and refills it in place and does not notify
     * the adapter itself.
     */
    val items = ArrayList<ChatTextShow>()

    /**
     * Looked up on each access, so it throws if the fragment has no view yet.
     */
    val inputEdit: AppCompatEditText
        get() = requireView().findViewById(R.id.et_input)

    val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.rv)

    fun reloadItems() {
        val all = queryStepByType(NianStore.getInstance(), 708)

        val globalConfig = queryGlobalConfig(NianStore.getInstance())
        textLeftColor = globalConfig.chatTextLeftColor
        textRightColor = globalConfig.chatTextRightColor
        textLeftDarkColor = globalConfig.chatTextLeftDarkColor
        textRightDarkColor = globalConfig.chatTextRightDarkColor

        // Channel match: stepId -1 keeps steps with a blank uuid, and a positive stepId keeps
        // steps whose uuid equals channel.uuid. Any other stepId, such as 0, keeps none.
        val groupSteps = all.filter {
            if ((channel.stepId == -1L && it.uuid().isBlank())) {
                true
            } else if ((channel.stepId > 0L && channel.uuid == it.uuid())) {
                true
            } else {
                false
            }
        }

        val chatTextShowList = groupSteps.map { it.toChatTextShow() }

        // The keyword filter is case-sensitive because ignoreCase is false. For example, the
        // keyword "Hi" keeps "Hi there" but drops "hi there".
        if (keyword.isBlank()) {
            items.clear()
            items.addAll(chatTextShowList)
        } else {
            items.clear()

            items.addAll(
                chatTextShowList.filter {
                    it.content.contains(keyword, false)
                }
            )
        }
    }

    companion object {

        /**
         * Parses the step's JSON content into a ChatTextItem and keeps the step id and creation
         * time, widened to Long.
         */
        fun Step.toChatTextShow(): ChatTextShow {
            val item = this.content.getChatTextItem()
            return ChatTextShow(this.id.toLong(), item.content, item.type, this.createAt.toLong())
        }

        /**
         * Builds a type 708 step but does not insert it. createAt and updateAt are set in seconds,
         * the content is the JSON of ChatTextItem(text, 0), and the current channel's uuid goes
         * into sExt2.
         */
        fun ChatFragment.createStep(text: String): Step {
            val timestamp = System.currentTimeMillis() / 1000
            val chatTextItem = ChatTextItem(text, 0)
            return Step().also {
                it.createAt = timestamp
                it.updateAt = timestamp
                it.type = 708
                it.content = GsonHelper.getInstance().toJson(chatTextItem)
                it.sExt2 = channel.uuid
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy. Both handlers below run on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.chat_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatChannelUpdateEvent) {

        // Types 0 and 1 switch to the event's channel, and type 2 falls back to INVALID_CHAT.
        // Other types are ignored, and each handled type reloads in a coroutine.
        if (event.type == 1 || event.type == 0) {
            channel = event.channel
            launch { loadChat() }
        } else if (event.type == 2) {
            channel = ChatChannel.INVALID_CHAT
            launch { loadChat() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "")

        val pic = view.findViewById<ImageView>(R.id.iv_pic)
        // Copies the resource ids and shuffles them, so the first id is a random background
        // picture.
        val nums = BackgroundResources.ids.toMutableList()
        Collections.shuffle(nums)
        pic.setImageResource(nums.first())

        val isDark = requireContext().queryDark()
        recyclerView.apply {
            val chatLinearLayoutManager = LinearLayoutManager(this.context)
            // Lays out rows from the bottom, so the end of the list is visible first.
            chatLinearLayoutManager.stackFromEnd = true

            layoutManager = chatLinearLayoutManager
            val context = this.context
            // The two ClickHandlerAdapter instances differ only in index, 0 and 1.
            adapter = ChatTextAdapter(context, items, isDark, NoArgReferenceAction(this@ChatFragment), ClickHandlerAdapter(0, this@ChatFragment), ClickHandlerAdapter(1, this@ChatFragment))
        }

        pic.setOnClickListener {
            launch {
                openRandomPicInContainerCoroutine()
            }
        }
        // Returning true consumes the long press, so no click follows it.
        pic.setOnLongClickListener {
            closeRandomPic(this)
            true
        }
        // Each button goes through a wrapper method below that calls chatAction with a fixed
        // action code.
        view.findViewById<View>(R.id.ib_action1).setOnClickListener {
            pickColorAction(5, null)
        }
        view.findViewById<View>(R.id.ib_action2).setOnClickListener {
            chatInputClearAction()
        }
        requireView().findViewById<TextView>(R.id.tv_channel).setOnClickListener {
            showChannelListOnClickAction()
        }
        view.findViewById<View>(R.id.ib_action_clear).setOnClickListener {
            chatFilterClearAction()
        }
        view.findViewById<View>(R.id.ib_search).apply {

            setOnClickListener {
                launch {
                    searchKeyword()
                }
            }

            setOnLongClickListener {
                true
            }
        }

        // Loads the chat list once the view exists, inside the fragment's coroutine scope.
        launch { initChatList() }
    }

    fun applyColors() {
        // When the fragment's scope is no longer active, no colour or title is applied.
        if (isActive) {

            (recyclerView.adapter as? ChatTextAdapter)?.apply {

                // Zero marks an unset colour, so the adapter keeps its current one. For example, a
                // textLeftColor of 0 leaves mineColor as it was.
                if (textLeftColor != 0) {
                    mineColor = textLeftColor
                }
                if (textRightColor != 0) {
                    theirsColor = textRightColor
                }
                if (textLeftDarkColor != 0) {
                    mineDarkColor = textLeftDarkColor
                }
                if (textRightDarkColor != 0) {
                    theirsDarkColor = textRightDarkColor
                }
                this.notifyDataSetChanged()

                // The channel name is refreshed only when the adapter is a ChatTextAdapter.
                val toolbar = requireView().findViewById<TextView>(R.id.tv_channel)
                toolbar.text = channel.name
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(updateEvent: SettingEvent) {
        // Types 2 to 5 set one colour each. Any other type changes nothing but still reapplies the
        // colours.
        when (updateEvent.type) {
            2 -> {
                textLeftColor = updateEvent.value
            }

            3 -> {
                textRightColor = updateEvent.value
            }

            4 -> {
                textLeftDarkColor = updateEvent.value
            }

            5 -> {
                textRightDarkColor = updateEvent.value
            }
        }
        applyColors()
    }

    suspend fun loadChat() = LoadChatCoroutine(this)

    /** Deletes one chat message and reloads the list. */
    fun deleteChat(stepId: Long) {
        // Deletes on the calling thread, then rebuilds items. The adapter is not notified here.
        NianStore.getInstance().deleteStep(stepId)
        reloadItems()
    }

    /** Shows another random background picture. */
    fun openRandomPicInContainerCoroutine() {
        val pic = requireView().findViewById<ImageView>(R.id.iv_pic)
        // Picks any id, so the same picture can come back. Also makes the view visible again after
        // a long press hid it.
        pic.setImageResource(BackgroundResources.ids.random())
        pic.visibility = View.VISIBLE
    }

    fun closeRandomPic(fragment: ChatFragment) {
        // Acts on the fragment passed in, not on this.
        fragment.requireView().findViewById<ImageView>(R.id.iv_pic).visibility = View.GONE
    }

    /**
     * Runs the listener directly with the root view, so each wrapper below behaves like a click
     * with its action code.
     */
    private fun chatAction(action: Int) = ChatActionClickListener(this, action).onClick(requireView())

    fun pickColorAction(type: Int, view: View?) = chatAction(1)

    fun chatInputClearAction() = chatAction(0)

    fun showChannelListOnClickAction() = chatAction(3)

    fun chatFilterClearAction() = chatAction(2)

    fun searchKeyword() = chatAction(-1)

    suspend fun initChatList() = showKeyboardOnSelectedStep()

}
