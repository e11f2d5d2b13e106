package nian.so.view

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import app.dream.ui3.CopyImagesCoroutine2
import app.dream.ui3.DreamSelectedTask
import app.dream.ui3.StepClickListener
import app.template.TemplateListFragment
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.event.DreamSelectedEvent
import nian.so.event.NewStepEvent
import nian.so.event.NianStringEvent
import nian.so.event.UpdateStepEvent
import nian.so.helper.GsonHelper
import nian.so.helper.NewStepActivityDestroyEvent
import nian.so.helper.authority
import nian.so.helper.getContextLength
import nian.so.helper.copyFile
import nian.so.helper.getImageFileName
import nian.so.helper.systemPickImages
import nian.so.helper.toNewDream
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.getStepImages
import nian.so.model.getStepMenu
import nian.so.model.deleteStep
import nian.so.model.insertStep
import nian.so.model.queryAllDreamCount
import nian.so.model.queryDreamById
import nian.so.model.queryDreamOfHomeFirst
import nian.so.model.queryStepById
import nian.so.model.updateStep
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

/**
 * Writes a new step or edits one. A new step is stored as soon as the screen opens (in the dream of
 * "dreamId", or the home page's first dream when that is not positive); leaving with empty content
 * deletes it, otherwise the content is saved and NewStepEvent / UpdateStepEvent is posted.
 * Extras: "stepid" (edit), "dreamId", "wantTime" (creation time, a LocalDateTime text), "come4"
 * ("notify" pastes the clipboard).
 */
class NewStepA : BaseActivity() {

    companion object {
        const val STEP_DREAMID = "dreamId"
        const val DEFAULT_FLAG = 0
        const val REQUEST_IMAGES = 18
        const val REQUEST_CAMERA = 19
    }

    var stepId: Long = -1L
    var dreamId: Long = -1L
    var dream: Dream? = null
    var step: Step? = null
    var isNewStep = false
    var newStepPosted = false
    var showKeyboard = false
    var imagePaths: List<String> = arrayListOf()
    val tags = ArrayList<String>()
    var videoPath: String? = null
    var hasAudioAttached = false
    var isEditable = true
    var subscription: RxPermissions? = null
    private var cameraFile: File? = null

    val hasWantTime: Boolean
        get() = !intent.getStringExtra("wantTime").isNullOrEmpty()

    val contentEditor: EditText by lazy { findViewById(R.id.content) }
    @get:JvmName("hintViewLazy") private val hintView: TextView by lazy { findViewById(R.id.hint) }
    private val realmView: TextView by lazy { findViewById(R.id.realm) }
    // The view that StepClickListener fades when isEditable flips.
    val ignoredLazy: Lazy<View> = lazy { findViewById<View>(R.id.share) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_step)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        stepId = intent.getLongExtra("stepid", -1L)
        dreamId = intent.getLongExtra(STEP_DREAMID, -1L)
        isNewStep = stepId <= 0
        subscription = RxPermissions(this)
        EventBus.getDefault().register(this)
        contentEditor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateCount(s)
        })
        findViewById<View>(R.id.share).setOnClickListener { saveAndFinish() }
        realmView.setOnClickListener(StepClickListener(this, 1))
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
        tags.addAll(getStepMenu(current).tags)
        contentEditor.setText(current.content ?: "")
        contentEditor.setSelection(contentEditor.text.length)
        if (isNewStep && !hasWantTime) {
            val today = LocalDate.now()
            val strWeek = arrayOf("一", "二", "三", "四", "五", "六", "天")
            contentEditor.hint = "${today.monthValue}月${today.dayOfMonth}日 星期${strWeek[today.dayOfWeek.value - 1]}"
        }
        if (intent.getStringExtra("come4") == "notify") pasteFromClipboard(finishIfEmpty = true)
    }

    private fun createStep(store: NianStore) {
        dream = if (dreamId > 0) store.queryDreamById(dreamId) else store.queryDreamOfHomeFirst()
        dreamId = dream?.id ?: -1L
        if (dream == null) return
        val now = System.currentTimeMillis() / 1000
        val createAt = intent.getStringExtra("wantTime")?.takeIf { it.isNotEmpty() }
            ?.let { LocalDateTime.parse(it).atZone(ZoneId.systemDefault()).toEpochSecond() } ?: now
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

    /** Inserts the clipboard's text at the cursor; with nothing to paste, finishIfEmpty closes the screen. */
    fun pasteFromClipboard(finishIfEmpty: Boolean = false) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val content = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(this)
        if (content.isNullOrEmpty()) {
            if (finishIfEmpty) finish()
            return
        }
        insertText(content)
    }

    fun insertText(text: CharSequence) {
        contentEditor.text.insert(contentEditor.selectionStart.coerceAtLeast(0), text)
    }

    /** An audio recording is the one attachment besides images and video. */
    fun hasAttachment(): Boolean = hasAudioAttached

    /** Up to 12 images per step, as in BaseAddImagesActivity. */
    fun pickImage() {
        systemPickImages(12 - imagePaths.size, REQUEST_IMAGES)
    }

    fun openCamera() {
        // The photo lands in a scratch file first and is copied into the step folder on return.
        val file = File(filesDir, "camera.png")
        cameraFile = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, authority, file))
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        try {
            startActivityForResult(intent, REQUEST_CAMERA)
        } catch (e: android.content.ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_IMAGES -> {
                val clip = data?.clipData
                val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
                launch {
                    withContext(Dispatchers.IO) { CopyImagesCoroutine2(uris, this@NewStepA).copyImages() }
                    refreshView()
                }
            }
            REQUEST_CAMERA -> cameraFile?.let {
                launch {
                    withContext(Dispatchers.IO) {
                        val destination = it.absolutePath.getImageFileName("step_")
                        if (copyFile(it, destination)) imagePaths = imagePaths + "file://$destination"
                    }
                    refreshView()
                }
            }
        }
    }

    fun showTemplateSheet() {
        val sheet = TemplateListFragment()
        sheet.arguments = Bundle().apply { putBoolean("hasContent", !isContentEmpty()) }
        sheet.show(supportFragmentManager, "TemplateListFragment")
    }

    /** 144: the template picked in TemplateListFragment replaces the content. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianStringEvent) {
        if (event.type == 144) {
            contentEditor.setText(event.value)
            contentEditor.setSelection(contentEditor.text.length)
        }
    }

    /** 1: the dream picked from StepClickListener's dream list; the step moves there when saved. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDreamSelectedEvent(event: DreamSelectedEvent) {
        if (event.type == 1) launch { DreamSelectedTask(this@NewStepA, event).run() }
    }

    /** Redraws the dream header and the count after the step's content or images change. */
    fun refreshView() {
        bindDream()
        updateCount(contentEditor.text)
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
        current.dreamId = dreamId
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
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().post(NewStepActivityDestroyEvent())
        super.onDestroy()
    }
}
