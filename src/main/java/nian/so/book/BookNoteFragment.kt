/*
 * Edits a note (a title and a body) stored as a step's content, inside a bottom dialog with a
 * horizontal toolbar of Markdown buttons. newInstance puts the step id, text size and line spacing
 * into the arguments. onViewCreated loads the step on the IO dispatcher, decodes it into
 * StepNoteContent and fills both editors. Every text change feeds the bus subject, which is
 * debounced, so changeText serializes makeContent to JSON, writes the step and posts
 * BookNoteUpdate. Toolbar clicks go through styleClick to the perform functions, which edit
 * whichever editor has focus. Links come either from the insertLink dialog or from a
 * MarkdownInsertLinkEvent delivered through EventBus.
 */
package nian.so.book

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.base.Dog
import nian.so.helper.GsonHelper
import nian.so.helper.setSelectedTextSize
import nian.so.helper.showKeyboard
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepById
import nian.so.model.updateStep
import nian.so.view.component.BaseBottomDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sa.nian.so.R

class BookNoteFragment : BaseBottomDialog() {

    /**
     * Both text watchers push into this subject, and toSerialized makes concurrent onNext calls
     * allowed. The values 1 and 2 only mark the source editor; the debounce drops them, so only
     * the timing of changes matters.
     */
    private val bus: Subject<Int> = PublishSubject.create<Int>().toSerialized()

    /**
     * Falls back to -1 when no arguments were set, and onViewCreated treats -1 as a failed open.
     */
    val stepId: Long by lazy {
        arguments?.getLong(STEP_ID) ?: -1
    }
    /**
     * These lazy lookups call requireView, so the first access must come after onCreateView has
     * returned a view. Each lookup is then cached for as long as the fragment object lives.
     */
    private val recyclerView: RecyclerView by lazy {
        requireView().findViewById(R.id.recyclerView)
    }
    private val submit: View by lazy {
        requireView().findViewById(R.id.submit)
    }
    private val etInfo: AppCompatEditText by lazy {
        requireView().findViewById(R.id.etReply)
    }
    private val etTitle: AppCompatEditText by lazy {
        requireView().findViewById(R.id.etTitle)
    }
    /**
     * The same list instance is handed to MarkdownStyleAdapter, so initMarkdownStyle mutates it in
     * place and the adapter only needs a notify to show the change.
     */
    private val markdownStyles = mutableListOf<MarkdownStyleItem>()
    /**
     * Written by the focus listeners in onViewCreated. The toolbar actions resolve their target
     * through queryCurrentEditText instead.
     */
    private var currentEditText: EditText? = null
    /**
     * Stays null until the IO load in onViewCreated finishes. Until then, changeText still posts
     * the new content but writes nothing to the store.
     */
    var oldStep: Step? = null
    var oldContent: StepNoteContent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here pairs with the unregister in onDestroy, so onEvent can receive link
        // events for the whole fragment lifetime.
        EventBus.getDefault().register(this)

        // Each burst of edits yields one save, 800 ms after the last change. For example, typing
        // one key every 100 ms for 3 s produces a single changeText call at about 3.8 s.
        bus.debounce(800, TimeUnit.MILLISECONDS)
            .subscribe({
                changeText()
            }, { e ->
                e.printStackTrace()
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_book_note, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Dog.i("stepId $stepId")
        // A missing id ends the dialog at once, before any view setup or loading.
        if (stepId == -1L) {
            App.toast("创建失败")
            dismiss()
            return
        }
        // Both values are read with !!, so the fragment must be created through newInstance.
        // Without arguments the nullable result throws at the !! below.
        val stepTextSize = arguments?.getInt("stepTextSize")
        val stepSpace = arguments?.getDouble("stepSpace")
        etTitle.setSelectedTextSize(stepTextSize!!)
        etTitle.setLineSpacing(0F, stepSpace!!.toFloat())
        etInfo.setSelectedTextSize(stepTextSize)
        etInfo.setLineSpacing(0F, stepSpace.toFloat())
        etTitle.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    currentEditText = etTitle
                }
            }
        }
        etInfo.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    currentEditText = etInfo
                }
            }
        }

        // afterTextChanged also fires for the setText calls in the load block below, so opening
        // the dialog schedules one save of the loaded text.
        etTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                bus.onNext(1)
            }

        })
        etInfo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                bus.onNext(2)
            }

        })
        submit.setOnClickListener {
            preExit()
        }
        initRecyclerview()

        // The step is read and decoded off the main thread, and the views are filled only after
        // withContext returns.
        launch {
            withContext(Dispatchers.IO) {
                oldStep = NianStore.getInstance().queryStepById(stepId)
                oldContent = oldStep?.content?.getNoteContent()
            }
            // Fills the toolbar list on the main thread and notifies the adapter right away.
            initMarkdownStyle()
            recyclerView.adapter?.notifyDataSetChanged()
            val content = oldStep?.content?.getNoteContent()
            etTitle.setText(content?.title ?: "")
            etInfo.setText(content?.info ?: "")
            // The cursor goes to the end of the title only when a note exists and its body is
            // blank. Otherwise it goes to the end of the body, or to 0 when nothing was loaded,
            // and that editor then gets the keyboard.
            if (content?.info?.isBlank() == true) {
                etTitle.setSelection(content.title.length)

                // The selection is set first, then 200 ms pass before the keyboard is requested
                // for that same editor.
                delay(200)

                etTitle.showKeyboard()
            } else {
                etInfo.setSelection(content?.info?.length ?: 0)

                delay(200)
                etInfo.showKeyboard()
            }
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * changeText only launches its own coroutine, so the second 200 ms delay is the gap between
     * starting that save and dismissing the dialog.
     */
    private fun preExit() {
        launch {
            delay(200)
            changeText()
            delay(200)
            dismiss()
        }
    }

    private fun initRecyclerview() {
        // The toolbar is a single horizontal row, filled from markdownStyles.
        recyclerView.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = MarkdownStyleAdapter(markdownStyles, ::styleClick)
    }

    /**
     * Maps toolbar ids to actions. Id 7 has no branch and no toolbar item, and any unknown id does
     * nothing.
     */
    private fun styleClick(item: MarkdownStyleItem) {
        Dog.i("item=$item")
        when (item.id) {
            0L -> performBold()
            1L -> performItalic();
            2L -> performStrikethrough();
            3L -> performQuote();
            4L -> performList("* ");
            5L -> performList("1. ");
            6L -> insertLink();
            8L -> insertHeading(1);
            9L -> insertHeading(2);
            10L -> insertHeading(3);
            11L -> insertHeading(4);
            12L -> insertHeading(5);
            13L -> insertHeading(6);
            14L -> performMinus();
            15L -> performCode();
            16L -> performConsole();
        }
    }


    /**
     * ThreadMode.MAIN delivers this on the main thread. The key becomes the link text and the
     * value the URL, through the two-element branch of performInsertLink.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MarkdownInsertLinkEvent) {
        performInsertLink(arrayOf(event.key, event.value))
    }


    /**
     * The title is checked first. The result is null when neither editor has focus, and then every
     * toolbar action returns without editing.
     */
    private fun queryCurrentEditText(): EditText? {
        return if (etTitle.isFocused) {
            etTitle
        } else if (etInfo.isFocused) {
            etInfo
        } else null
    }

    /**
     * Wraps the selection as " **text** " and puts the cursor before the closing stars. For
     * example, "ab" selected at 0..2 gives " **ab** " of length 8, and the cursor lands at
     * 0+8-3=5, just after "b". With an empty selection the cursor sits between the two pairs of
     * stars.
     */
    private fun performBold() {
        val editText = queryCurrentEditText() ?: return;
        val source = editText.text.toString()
        val selectionStart = editText.selectionStart;
        val selectionEnd = editText.selectionEnd;
        val text = source.substring(selectionStart, selectionEnd)
        val result = " **${text}** "
        editText.text.replace(selectionStart, selectionEnd, result)
        editText.setSelection(selectionStart + result.length - 3)
        completed()
    }

    /**
     * Wraps the selection as " *text* ". For example, "hi" gives length 6, so the cursor lands at
     * start+4, before the closing star.
     */
    private fun performItalic() {
        val editText = queryCurrentEditText() ?: return;
        val source = editText.text.toString()
        val selectionStart = editText.selectionStart;
        val selectionEnd = editText.selectionEnd;

        val text = source.substring(selectionStart, selectionEnd)
        val result = " *${text}* "
        editText.text.replace(selectionStart, selectionEnd, result)
        editText.setSelection(selectionStart + result.length - 2)
        completed()
    }

    /**
     * Uses the same layout as bold, with tildes: the result has length text+6, and the cursor at
     * start+length-3 lands before the closing "~~".
     */
    private fun performStrikethrough() {
        val editText = queryCurrentEditText() ?: return;
        val source = editText.text.toString()
        val selectionStart = editText.selectionStart;
        val selectionEnd = editText.selectionEnd;

        val text = source.substring(selectionStart, selectionEnd)
        val result = " ~~${text}~~ "
        editText.text.replace(selectionStart, selectionEnd, result)
        editText.setSelection(selectionStart + result.length - 3)
        completed()
    }

    /**
     * Adds a leading newline when the cursor is not already at a line start, so the "> " always
     * begins a line. The cursor ends after the quoted text.
     */
    private fun performQuote() {
        val editText = queryCurrentEditText() ?: return;
        val source = editText.text.toString()
        val selectionStart = editText.selectionStart;
        val selectionEnd = editText.selectionEnd;

        val text = source.substring(selectionStart, selectionEnd)
        val result = if (hasNewLine(source, selectionStart)) {
            "> ${text}"
        } else {
            "\n> ${text}"
        }
        editText.text.replace(selectionStart, selectionEnd, result)
        editText.setSelection(selectionStart + result.length)
        completed()
    }

    /**
     * For example, level 2 on the selected "Title" in mid-line builds "\n## Title". builder.length
     * counts the added newline, so the cursor lands right after "Title".
     */
    private fun insertHeading(level: Int) {
        val editText = queryCurrentEditText() ?: return;
        val source = editText.text.toString()
        val selectionStart = editText.selectionStart;
        val selectionEnd = editText.selectionEnd;
        val builder = StringBuilder()

        val text = source.substring(selectionStart, selectionEnd)
        Dog.i(
            "source=$source " +
                    "selectionStart=$selectionStart " +
                    "selectionEnd=$selectionEnd"
        )
        if (!hasNewLine(source, selectionStart)) {
            builder.append("\n")
        }

        if (level > 0) {
            for (i in 0 until level) {
                builder.append("#")
            }
        }
        builder.append(" ")
        builder.append(text)

        editText.text.replace(selectionStart, selectionEnd, builder.toString())
        editText.setSelection(selectionStart + builder.length)
        completed()
    }

    /**
     * Rewrites whole lines, from the line holding the selection start to the selection end. For
     * example, source "a\nb" with the selection 2..3 and tag "* " gives firstMine 2 and "* b",
     * while the selection 0..3 gives "* a\n* b". A line that already starts with the tag after
     * trimming is kept as is. An empty line after the first one stays blank, without a tag.
     */
    private fun performList(tag: String?) {
        val editText = queryCurrentEditText() ?: return;
        val source = editText.text.toString()
        val selectionStart = editText.selectionStart;
        val selectionEnd = editText.selectionEnd;

        //查找选中开始前最近的换行符。从而确保完整的将所有行包裹。
        val preCursorText = source.substring(0, selectionStart)
        // lastIndexOf returns -1 when no newline precedes the cursor, and then the range starts at
        // 0.
        val lastLineIndex = preCursorText.lastIndexOf('\n')
        val firstMine = if (lastLineIndex != -1)
            lastLineIndex + 1
        else
            0
        var need = source.substring(firstMine, selectionEnd)
        val strings = need.split("\n".toRegex()).toTypedArray()
        val stringBuffer = StringBuffer()
        if (strings.isNotEmpty()) {
            for (string in strings) {
                if (string.isEmpty() && stringBuffer.isNotEmpty()) {
                    stringBuffer.append("\n")
                    continue
                }
                // trim with it <= ' ' removes spaces and control characters at both ends before
                // the tag is compared.
                if (string.trim { it <= ' ' }.startsWith(tag!!)) {
                    if (stringBuffer.isNotEmpty()) stringBuffer.append("\n")
                    stringBuffer.append(string)
                } else {
                    if (stringBuffer.isNotEmpty()) stringBuffer.append("\n")
                    stringBuffer.append(tag).append(string)
                }
            }
        }
        if (stringBuffer.isEmpty()) stringBuffer.append(tag)
        need = stringBuffer.toString()
        editText.text.replace(
            firstMine,
            selectionEnd, need
        )
        editText.setSelection(firstMine + need.length)
        completed()
    }

    /**
     * @param param 0标题 1 链接
     */
    private fun performInsertLink(param: Array<String>?) {
        // With no parameters, "[]()\n" is inserted and the cursor is placed at start+1, inside the
        // brackets. One parameter serves as both text and URL, and two give text and URL.
        // trimIndent turns each raw string into "[text](url)" plus one newline, for example
        // "[n](u)\n" of length 7, and the cursor ends after that newline.
        val editText = queryCurrentEditText() ?: return
        val selectionStart = editText.selectionStart
        if (param.isNullOrEmpty()) {
            editText.text.insert(selectionStart, "[]()\n")
            editText.setSelection(selectionStart + 1)
        } else if (param.size == 1) {
            val l = """
                [${param[0]}](${param[0]})
                
                """.trimIndent()
            editText.text.insert(selectionStart, l)
            editText.setSelection(selectionStart + l.length)
        } else {
            val l = """
                [${param[0]}](${param[1]})
                
                """.trimIndent()
            editText.text.insert(selectionStart, l)
            editText.setSelection(selectionStart + l.length)
        }
        completed()
    }

    /**
     * Returns true for empty text, a cursor at 0, or a newline just before the cursor. The block
     * inserters use it to decide whether to prepend "\n".
     */
    private fun hasNewLine(source: String, selectionStart: Int): Boolean {
        if (source.isEmpty()) return true
        if (selectionStart == 0) return true
        val substring = source.substring(0, selectionStart)
        // character right before the cursor
        val index = substring.length - 1
        if (index >= substring.length) return false
        return substring[index] == '\n'
    }

    /**
     * Inserts at the cursor only: replace with equal bounds keeps any selected text, which then
     * follows the "***" line.
     */
    private fun performMinus() {
        val editText = queryCurrentEditText() ?: return;
        val source = editText.text.toString()
        val selectionStart = editText.selectionStart;

        val result = if (hasNewLine(source, selectionStart)) {
            "***\n"
        } else {
            "\n***\n"
        }
        editText.text.replace(selectionStart, selectionStart, result)
        editText.setSelection(selectionStart + result.length)
        completed()
    }

    /**
     * Wraps the selection in a fenced block. With "x" at a line start the result "```\nx\n```\n"
     * has length 10, so start+10-5 puts the cursor right after "x".
     */
    private fun performConsole() {
        val editText = queryCurrentEditText() ?: return;
        val source = editText.text.toString()
        val selectionStart = editText.selectionStart;
        val selectionEnd = editText.selectionEnd;
        val text = source.substring(selectionStart, selectionEnd)
        val result = if (hasNewLine(source, selectionStart))
            "```\n${text}\n```\n"
        else "\n```\n${text}\n```\n"

        editText.text.replace(selectionStart, selectionEnd, result)

        editText.setSelection(selectionStart + result.length - 5)
        completed()
    }

    /**
     * Wraps the selection in backticks, and length-1 puts the cursor before the closing backtick.
     */
    private fun performCode() {
        val editText = queryCurrentEditText() ?: return;
        val source = editText.text.toString()
        val selectionStart = editText.selectionStart;
        val selectionEnd = editText.selectionEnd;
        val text = source.substring(selectionStart, selectionEnd)
        val result = "`${text}`";
        editText.text.replace(selectionStart, selectionEnd, result)
        editText.setSelection(selectionStart + result.length - 1)
        completed()
    }

    /**
     * The order of the adds is the toolbar order, left to right: headings 1 to 3, then the
     * formatting buttons, then headings 4 to 6. clear() first keeps repeated calls from adding
     * duplicates.
     */
    fun initMarkdownStyle() {
        markdownStyles.clear()
        markdownStyles.add(MarkdownStyleItem(8L, R.drawable.ic_head1))
        markdownStyles.add(MarkdownStyleItem(9L, R.drawable.ic_head2))
        markdownStyles.add(MarkdownStyleItem(10L, R.drawable.ic_head3))

        markdownStyles.add(MarkdownStyleItem(0L, R.drawable.ic_outline_format_bold_24))
        markdownStyles.add(MarkdownStyleItem(1L, R.drawable.ic_outline_format_italic_24))
        markdownStyles.add(MarkdownStyleItem(2L, R.drawable.ic_outline_format_strikethrough_24))
        markdownStyles.add(MarkdownStyleItem(3L, R.drawable.ic_outline_format_quote_24))
        markdownStyles.add(MarkdownStyleItem(4L, R.drawable.ic_outline_format_list_bulleted_24))
        markdownStyles.add(MarkdownStyleItem(5L, R.drawable.ic_outline_format_list_numbered_24))
        markdownStyles.add(MarkdownStyleItem(6L, R.drawable.ic_outline_insert_link_24))
        markdownStyles.add(MarkdownStyleItem(14L, R.drawable.ic_outline_horizontal_rule_24))
        markdownStyles.add(MarkdownStyleItem(15L, R.drawable.ic_outline_code_24))
        markdownStyles.add(MarkdownStyleItem(16L, R.drawable.ic_blockcode))

        markdownStyles.add(MarkdownStyleItem(11L, R.drawable.ic_head4))
        markdownStyles.add(MarkdownStyleItem(12L, R.drawable.ic_head5))
        markdownStyles.add(MarkdownStyleItem(13L, R.drawable.ic_head6))
    }

    /**
     * makeContent reads the editors before the switch to IO. updateAt is stored in seconds. The
     * trimmed content is posted even when no step was loaded.
     */
    private fun changeText() {
        launch {
            val updateContent = makeContent()
            val result = withContext(Dispatchers.IO) {
                oldStep?.let {
                    it.updateAt = System.currentTimeMillis() / 1000
                    it.content = GsonHelper.instance.toJson(updateContent)
                    NianStore.getInstance().updateStep(it)
                }
                updateContent
            }
            EventBus.getDefault().post(BookNoteUpdate(stepId, result))
        }
    }

    /**
     * Both fields are trimmed, so saved text loses leading and trailing whitespace and blank
     * lines.
     */
    fun makeContent(): StepNoteContent {
        val title = etTitle.text.toString().trim()
        val info = etInfo.text.toString().trim()
        return StepNoteContent(title, info)
    }

    /**
     * The link field is required: an empty link turns on its error and keeps the dialog open. An
     * empty name sends only the link, so it is used as both text and URL.
     */
    private fun insertLink() {
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.view_common_input_link_view,null)
        val dialog = AlertDialog.Builder(requireActivity(),R.style.NianDialogStyle)
            .setTitle("插入链接")
            .setView(dialogView)
            .show()
        val linkName = dialogView.findViewById<View>(R.id.inputNameHint) as TextInputLayout
        val linkContent = dialogView.findViewById<View>(R.id.inputHint) as TextInputLayout
        val name = dialogView.findViewById<View>(R.id.name) as EditText
        val text = dialogView.findViewById<View>(R.id.text) as EditText
        dialogView.findViewById<View>(R.id.sure).setOnClickListener {
            val nameText = name.text.toString().trim()
            val linkText = text.text.toString().trim()
            if (linkText.isEmpty()) {
                linkContent.isErrorEnabled = true
                return@setOnClickListener
            }
            linkName.isErrorEnabled = false
            linkContent.isErrorEnabled = false
            performInsertLink(if (nameText.isEmpty()) arrayOf(linkText) else arrayOf(nameText, linkText))
            dialog.dismiss()
        }
        dialogView.findViewById<View>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun completed() {
    }

    /**
     * The argument keys written here must match the keys read in onViewCreated; the text size and
     * spacing keys are plain string literals repeated in both places.
     */
    companion object {
        private const val STEP_ID = "stepId"

        @JvmStatic
        fun newInstance(activity: FragmentActivity, stepId: Long, stepTextSize: Int, stepSpace: Double) =
            BookNoteFragment().apply {
                val args = Bundle()
                args.putLong(STEP_ID, stepId)
                args.putInt("stepTextSize", stepTextSize)
                args.putDouble("stepSpace", stepSpace)
                arguments = args
            }
    }
}
