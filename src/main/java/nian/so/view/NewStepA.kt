package nian.so.view

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.event.NewStepEvent
import nian.so.event.UpdateStepEvent
import nian.so.helper.GsonHelper
import nian.so.helper.NewStepActivityDestroyEvent
import nian.so.helper.getContextLength
import nian.so.helper.toNewDream
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.getStepImages
import nian.so.model.deleteStep
import nian.so.model.insertStep
import nian.so.model.queryAllDreamCount
import nian.so.model.queryDreamById
import nian.so.model.queryDreamOfHomeFirst
import nian.so.model.queryStepById
import nian.so.model.updateStep
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate

/**
 * Writes a new step or edits one. A new step is stored as soon as the screen opens (in the dream of
 * "dreamId", or the home page's first dream when that is not positive); leaving with empty content
 * deletes it, otherwise the content is saved and NewStepEvent / UpdateStepEvent is posted.
 * Extras: "stepid" (edit), "dreamId", "wantTime" (creation time in epoch seconds), "come4"
 * ("notify" pastes the clipboard).
 */
class NewStepA : BaseActivity() {

    companion object {
        const val STEP_DREAMID = "dreamId"
        const val DEFAULT_FLAG = 0
    }

    var stepId: Long = -1L
    var dreamId: Long = -1L
    var dream: Dream? = null
    var step: Step? = null
    var isNewStep = false
    var newStepPosted = false
    var showKeyboard = false
    var imagePaths: List<String> = arrayListOf()

    val hasWantTime: Boolean
        get() = !intent.getStringExtra("wantTime").isNullOrEmpty()

    val contentEditor: EditText by lazy { findViewById(R.id.content) }
    private val hintView: TextView by lazy { findViewById(R.id.hint) }
    private val realmView: TextView by lazy { findViewById(R.id.realm) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_step)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        stepId = intent.getLongExtra("stepid", -1L)
        dreamId = intent.getLongExtra(STEP_DREAMID, -1L)
        isNewStep = stepId <= 0
        contentEditor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateCount(s)
        })
        findViewById<View>(R.id.share).setOnClickListener { saveAndFinish() }
        launch { load() }
    }

    private suspend fun load() {
        val store = NianStore.getInstance()
        if (isNewStep) {
            // With no normal dream yet, a new dream is made first.
            val count = withContext(Dispatchers.IO) { store.queryAllDreamCount(true) }
            if (count == 0L) {
                toNewDream(-1, 0)
                finish()
                return
            }
            withContext(Dispatchers.IO) { createStep(store) }
        } else {
            withContext(Dispatchers.IO) {
                step = store.queryStepById(stepId)
                dream = store.queryDreamById(step?.dreamId)
                dreamId = dream?.id ?: -1L
            }
        }
        val current = step
        if (current == null || dream == null) {
            finish()
            return
        }
        bindDream()
        imagePaths = getStepImages(current)
        contentEditor.setText(current.content ?: "")
        contentEditor.setSelection(contentEditor.text.length)
        if (isNewStep && !hasWantTime) {
            val today = LocalDate.now()
            val strWeek = arrayOf("一", "二", "三", "四", "五", "六", "天")
            contentEditor.hint = "${today.monthValue}月${today.dayOfMonth}日 星期${strWeek[today.dayOfWeek.value - 1]}"
        }
        if (intent.getStringExtra("come4") == "notify") pasteFromClipboard()
    }

    private fun createStep(store: NianStore) {
        dream = if (dreamId > 0) store.queryDreamById(dreamId) else store.queryDreamOfHomeFirst()
        dreamId = dream?.id ?: -1L
        if (dream == null) return
        val now = System.currentTimeMillis() / 1000
        val createAt = intent.getStringExtra("wantTime")?.toLongOrNull() ?: now
        val newStep = Step()
        newStep.dreamId = dreamId
        newStep.content = ""
        newStep.createAt = createAt
        newStep.updateAt = now
        step = newStep
        stepId = store.insertStep(newStep)
        newStep.id = stepId
    }

    fun bindDream() {
        realmView.text = dream?.name ?: ""
    }

    private fun pasteFromClipboard() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val content = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(this)
        if (content.isNullOrEmpty()) {
            finish()
            return
        }
        contentEditor.setText(content)
        contentEditor.setSelection(contentEditor.text.length)
    }

    private fun updateCount(content: CharSequence?) {
        if (TextUtils.isEmpty(content)) {
            hintView.visibility = View.GONE
        } else {
            hintView.visibility = View.VISIBLE
            hintView.text = content.toString().getContextLength().toString() + " 字"
        }
    }

    fun getHintView(): TextView = hintView

    fun isContentEmpty(): Boolean = contentEditor.text.toString().isBlank() && imagePaths.isEmpty()

    fun updateSelectedPath(paths: List<String>) {
        imagePaths = ArrayList(paths)
    }

    /** Writes the editor's content and images into the step. */
    fun finishEdit() {
        val current = step ?: return
        current.content = contentEditor.text.toString()
        current.images = if (imagePaths.isEmpty()) null else GsonHelper.instance.toJson(imagePaths)
        current.updateAt = System.currentTimeMillis() / 1000
        NianStore.getInstance().updateStep(current)
    }

    private fun saveAndFinish() {
        if (step == null) {
            finish()
            return
        }
        val empty = isContentEmpty()
        launch {
            withContext(Dispatchers.IO) {
                if (empty) {
                    // Empty content deletes the step instead of saving it.
                    NianStore.getInstance().deleteStep(stepId)
                } else {
                    finishEdit()
                }
            }
            if (!empty) {
                if (isNewStep && !newStepPosted) {
                    EventBus.getDefault().post(NewStepEvent(0))
                    newStepPosted = true
                } else {
                    EventBus.getDefault().post(UpdateStepEvent(stepId))
                }
            }
            finish()
        }
    }

    override fun onBackPressed() {
        saveAndFinish()
    }

    override fun onDestroy() {
        EventBus.getDefault().post(NewStepActivityDestroyEvent())
        super.onDestroy()
    }
}
