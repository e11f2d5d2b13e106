/*
 * Shows short notes as a two-sided chat: each note is a Step of type 708 whose content is a
 * ChatTextItem stored as JSON, and its type (0 or 1) picks the side of the bubble. Saves, deletes
 * and side swaps all go through NianStore and then reread the whole list with initListData.
 * initListData also reloads the four bubble colours from the global config. notifyList pushes
 * those colours into the adapter and redraws, and SettingEvent messages change single colours
 * while the screen is open. The adapter sends taps, double taps and delete requests back to the
 * fragment through the callbacks it is built with.
 */
package nian.so.tools

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.copyTextToClipboard
import nian.so.helper.getChatTextItem
import nian.so.helper.dfMMDD_EEE_HHMM
import nian.so.helper.GsonHelper
import nian.so.helper.queryDark
import nian.so.helper.showKeyboard
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.*
import nian.so.helper.colorButtons
import nian.so.random.PetPlankton
import nian.so.view.BaseDefaultFragment
import nian.so.view.ThrowableSingleConsumer
import nian.so.view.component.NianRelativeLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R

class ChatTextFragment : BaseDefaultFragment() {
    /**
     * Bubble colours read from the global config or set by SettingEvent; 0 means unset, and the
     * adapter then keeps its own default for that slot.
     */
    private var leftColor: Int = 0
    private var rightColor: Int = 0
    private var leftDarkColor: Int = 0
    private var rightDarkColor: Int = 0

    lateinit var rootView: View
    /**
     * Looked up from rootView on each access, so these work only after onViewCreated has set it.
     */
    private val recyclerView: RecyclerView get() = rootView.findViewById(R.id.recyclerView)
    private val chatEditText: AppCompatEditText get() = rootView.findViewById(R.id.chatEditText)
    private val pb: ProgressBar get() = rootView.findViewById(R.id.pb)


    /**
     * The same list object is handed to the adapter, so it is only ever changed in place (clear
     * then addAll) and the adapter always reads the current rows.
     */
    private val data = mutableListOf<ChatTextShow>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so SettingEvent reaches onEvent for as long as the
        // fragment exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_tools_chat_text, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView = view

        initAppbar(view, "")

        val submit = view.findViewById<ImageView>(R.id.submit)
        submit.setImageResource(PetPlankton.getRandomPetRes())

        val isDark = requireContext().queryDark()
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context).apply {
                // Reverse layout draws data[0] at the bottom and each later item above it.
                this.reverseLayout = true
            }
            // The callbacks are references to this fragment's methods, so the adapter itself never
            // touches the store.
            adapter = ItemRecyclerViewAdapter(context, data, isDark, ::click, ::doubleClick, ::deleteClick)
        }

        submit.setOnClickListener {
            preSubmit()
        }

        view.findViewById<View>(R.id.chatTextSetting).setOnClickListener {
            showBottomSheetChatTextSetting()
        }

        view.findViewById<View>(R.id.chatTextClear).setOnClickListener {
            preClearAll()
        }

        // The spinner stays up while the store is read; notifyList afterwards redraws with the
        // colours just loaded.
        launch {
            pb.visible()

            withContext(Dispatchers.IO) {
                initListData()
            }
            pb.gone()

            notifyList()
        }

        launch {
            // Waits 800 ms before raising the keyboard on the input field.
            delay(800)
            chatEditText.showKeyboard()
        }
    }

    private fun preClearAll() {
        // Asks for confirmation first; only the positive button reaches deleteAll.
        AlertDialog.Builder(requireActivity(), R.style.NianDialogStyle).apply {
            setCancelable(true)
            setMessage("删除所有临时文本？")
            setPositiveButton("删除") { _, _ ->
                deleteAll()
            }
            setNegativeButton("取消", null)
        }.create().colorButtons().show()
    }

    private fun deleteAll() {
        launch {
            // Deletes by the ids currently shown, then empties the local list without rereading
            // the store.
            data.forEach {
                NianStore.getInstance().deleteStep(it.id)
            }
            data.clear()
            recyclerView.adapter?.notifyDataSetChanged()
            App.toast("已清空")
        }
    }

    /**
     * Receives a step id from the long-press menu, not a list position.
     */
    private fun deleteClick(id: Long) {
        launch {
            withContext(Dispatchers.IO) {
                NianStore.getInstance().deleteStep(id)
                initListData()
            }
            notifyList()
        }
    }

    private fun doubleClick(position: Int) {
        // The position indexes the same data list the adapter binds from.
        val item = data[position]
        updateStep(item)
    }

    private fun click(position: Int) {

    }

    private fun preSubmit() {
        // Trimmed, so input made only of spaces counts as blank and "  hi " is saved as "hi".
        val textInput = chatEditText.text.toString().trim()
        if (textInput.isBlank()) {
            App.toast("先填写内容")
            return
        }

        saveStep(makeStepWithContent(textInput))
    }

    private fun saveStep(step: Step) {
        launch {
            withContext(Dispatchers.IO) {
                NianStore.getInstance().insertStep(step)
                initListData()
            }
            // The input is cleared only after the insert and the reload have finished.
            chatEditText.setText("")
            notifyList()
        }
    }

    /**
     * Colours are pushed before the redraw; update skips zeros, so bubbles keep the adapter
     * defaults until a nonzero colour arrives.
     */
    private fun notifyList() {
        (recyclerView.adapter as? ItemRecyclerViewAdapter)?.also {
            it.update(leftColor, rightColor, leftDarkColor, rightDarkColor)
            it.notifyDataSetChanged()
        }
    }

    /**
     * Called on Dispatchers.IO; it rewrites the four colour fields off the main thread and swaps
     * data and notifies the adapter on the main thread. Callers still follow it with notifyList
     * or notifyDataSetChanged on the main thread.
     */
    suspend fun initListData() {
        // The same type value that makeStepWithContent writes, so new notes show up here.
        val chatTextList = NianStore.getInstance().queryStepByType(708)
        val chatTextConfig = NianStore.getInstance().queryGlobalConfig()
        leftColor = chatTextConfig.chatTextLeftColor
        rightColor = chatTextConfig.chatTextRightColor
        leftDarkColor = chatTextConfig.chatTextLeftDarkColor
        rightDarkColor = chatTextConfig.chatTextRightDarkColor

        val showData = chatTextList.map {
            convertStepToShow(it)
        }
        // The shared list is replaced only on Main, where the adapter reads it.
        withContext(Dispatchers.Main) {
            data.run {
                clear()
                addAll(showData)
            }
            notifyList()
        }
    }

    /**
     * Text and side come from the JSON content; the time comes from the step's createAt.
     */
    private fun convertStepToShow(it: Step): ChatTextShow {
        val content = it.content.getChatTextItem()
        return ChatTextShow(
            id = it.id,
            content = content.content,
            type = content.type,
            time = it.createAt
        )
    }

    private fun makeStepWithContent(textInput: String): Step {
        // Seconds, not milliseconds: 1,700,000,123,456 ms becomes 1,700,000,123.
        val now = System.currentTimeMillis() / 1000
        // New notes start with type 0, which the adapter draws with the default layout and the
        // right-hand colours.
        val c = ChatTextItem(textInput, 0)
        return Step().apply {
            createAt = now
            updateAt = now
            type = 708
            content = GsonHelper.instance.toJson(c)
        }
    }

    private fun showBottomSheetChatTextSetting() {
        ChatTextSettingBottomDialog.instance(requireActivity())
    }

    /**
     * Delivered on the main thread, so the colour fields and the adapter can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SettingEvent) {
        // Types 2 to 5 each set one colour; any other type changes nothing but still triggers a
        // redraw.
        when (event.type) {
            2 -> {
                leftColor = event.value
            }
            3 -> {
                rightColor = event.value
            }
            4 -> {
                leftDarkColor = event.value
            }
            5 -> {
                rightDarkColor = event.value
            }
        }
        notifyList()
    }

    private fun updateStep(item: ChatTextShow) {
        launch {
            withContext(Dispatchers.IO) {
                // The step is read again from the store, so the swap works on the saved content
                // rather than on the shown copy.
                val step = NianStore.getInstance().queryStepById(item.id)
                step?.also { s ->
                    val c = s.content.getChatTextItem()
                    // switch the bubble to the other side
                    val cNew = when (c.type) {
                        0 -> {
                            c.copy(type = 1)
                        }
                        1 -> {
                            c.copy(type = 0)
                        }
                        else -> {
                            // Types other than 0 and 1 are left unchanged; the list is still
                            // reloaded below.
                            null
                        }
                    }
                    if (cNew != null) {
                        s.content = GsonHelper.instance.toJson(cNew)
                        NianStore.getInstance().updateStep(s)
                    }
                }
                initListData()
            }
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    class ItemRecyclerViewAdapter(
        val context: Context,
        val data: MutableList<ChatTextShow>,
        private val isDark: Boolean,
        val click: (position: Int) -> Unit,
        private val doubleClick: (position: Int) -> Unit,
        val deleteClick: (id: Long) -> Unit
    ) :
        RecyclerView.Adapter<ItemRecyclerViewAdapter.ViewHolderItem>() {

        /**
         * Defaults that stay in use until update receives a nonzero colour.
         */
        private var leftColor: Int = ContextCompat.getColor(context, R.color.red_100)
        private var rightColor: Int = ContextCompat.getColor(context, R.color.blue_100)
        private var leftDarkColor: Int = ContextCompat.getColor(context, R.color.red_900)
        private var rightDarkColor: Int = ContextCompat.getColor(context, R.color.blue_900)

        init {
            // Stable ids come from getItemId, which returns the step id, so rows keep their
            // identity across full reloads.
            setHasStableIds(true)
        }

        private fun getValueAt(position: Int): ChatTextShow {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            return getValueAt(position).id
        }

        fun update(lColor: Int, rColor: Int, lDColor: Int, rDColor: Int) {
            // 0 counts as "not set": update(0, c, 0, 0) changes only rightColor.
            if (lColor != 0) {
                leftColor = lColor
            }
            if (rColor != 0) {
                rightColor = rColor
            }
            if (lDColor != 0) {
                leftDarkColor = lDColor
            }
            if (rDColor != 0) {
                rightDarkColor = rDColor
            }
        }

        /**
         * The item's side value doubles as the view type, so the two sides get different row
         * layouts.
         */
        override fun getItemViewType(position: Int): Int {
            return getValueAt(position).type
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderItem {
            // Type 1 gets the left layout; 0 and any other value fall through to the default
            // layout.
            return if (viewType == 1) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_tools_chat_text_left, parent, false)
                ViewHolderItem(view)
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_tools_chat_text, parent, false)
                ViewHolderItem(view)
            }
        }

        override fun onBindViewHolder(holder: ViewHolderItem, position: Int) {
            val item = getValueAt(position)
            val type = getItemViewType(position)

            holder.name.text = item.content

            // Side and theme pick one of four colours: type 1 in dark mode uses leftDarkColor, and
            // type 0 in light mode uses rightColor.
            if (type == 1) {
                if (isDark) {
                    holder.textBg.useSolidAccent(leftDarkColor)
                } else {
                    holder.textBg.useSolidAccent(leftColor)
                }
            } else {
                if (isDark) {
                    holder.textBg.useSolidAccent(rightDarkColor)
                } else {
                    holder.textBg.useSolidAccent(rightColor)
                }
            }

            // item.time holds the step's createAt, which makeStepWithContent stores in seconds.
            holder.time.text = dfMMDD_EEE_HHMM.format(item.time.timeToLocalDateTime1000())
            // clicks collected until 200ms of quiet; more than one counts as a double click
            RxView.clicks(holder.textBg).share().let {
                // share lets a single click listener feed both the buffered stream and the
                // debounce that closes each buffer.
                it.buffer(it.debounce(200, TimeUnit.MILLISECONDS))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ buffer ->
                        if (buffer.size > 1) {
                            doubleClick(position)
                        } else {
                            click(position)
                        }
                    }, ThrowableSingleConsumer)
            }
            // A long press opens a menu to copy the text or delete the note; returning true
            // consumes the press.
            holder.textBg.setOnLongClickListener {
                val popupMenu = PopupMenu(it.context, it)
                popupMenu.menuInflater
                    .inflate(R.menu.pop_chat_text_item, popupMenu.menu)
                popupMenu.setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        R.id.menu_copy -> {
                            context.copyTextToClipboard(msg = item.content)
                        }
                        R.id.menu_delete -> {
                            // Only the id is passed up; the fragment deletes the step and reloads
                            // the list.
                            deleteClick(item.id)
                        }
                    }
                    true
                }
                popupMenu.show()
                true
            }
        }

        override fun getItemCount(): Int = data.size

        /**
         * One holder class serves both row layouts, so each layout must contain all three of these
         * views.
         */
        inner class ViewHolderItem(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.name)
            val time: TextView = view.findViewById(R.id.time)
            val textBg: NianRelativeLayout = view.findViewById(R.id.textBg)
        }
    }

}
