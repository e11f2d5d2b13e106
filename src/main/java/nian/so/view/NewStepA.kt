package nian.so.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import app.dream.ui2.DebouncedTextWatcher
import app.dream.ui3.CharCountUpdater
import app.dream.ui3.ClipboardPasteTask
import app.dream.ui3.DeleteStepCoroutine
import app.dream.ui3.DelayedSelectionTask
import app.dream.ui3.DreamDialogs
import app.dream.ui3.DreamSelectedTask
import app.dream.ui3.ImageCopyCallback
import app.dream.ui3.NewStepCallback
import app.dream.ui3.NewStepCheckJob
import app.dream.ui3.NewStepPopupCoroutine
import app.dream.ui3.NewStepRefreshCoroutine
import app.dream.ui3.NewStepViewFinder
import app.dream.ui3.StepClickListener
import app.dream.ui3.StepMediaLoader
import app.dream.ui3.StepViewsCollector
import app.dream.ui3.setHintDateJob
import nian.so.audio.AudioFileEntity
import app.template.TemplateListFragment
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.base.LineHeightEditText
import nian.so.event.DreamSelectedEvent
import nian.so.event.NianStringEvent
import nian.so.event.TagListEvent
import nian.so.helper.GsonHelper
import nian.so.helper.NewStepActivityDestroyEvent
import nian.so.helper.authority
import nian.so.helper.getClipContent
import nian.so.helper.setSelectedTextSize
import nian.so.helper.showTags
import nian.so.helper.systemPickImages
import nian.so.helper.timeToLocalDate1000
import nian.so.view.component.KeyboardPopupWindow
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.StepMenu
import nian.so.model.getStepMenu
import nian.so.model.updateStep
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDateTime
import org.threeten.bp.MonthDay
import org.threeten.bp.ZoneId

/**
 * Writes a new step or edits one. A new step is stored as soon as the screen opens (in the dream of
 * "dreamId", or the home page's first dream when that is not positive); leaving with empty content
 * deletes it, otherwise the content, images and tags are saved and NewStepEvent / UpdateStepEvent is
 * posted. Extras: "stepid" (edit), "dreamId", "wantTime" (creation time, a LocalDateTime text),
 * "come4" ("notify" pastes the clipboard). The work is done by the app.dream.ui3 pieces that take
 * this screen as owner: NewStepCheckJob starts the load, StepViewsCollector the toolbar.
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
    var stepMenu: StepMenu? = null
    var isNewStep = false
    var newStepPosted = false
    var showKeyboard = false
    var imagePaths: List<String> = arrayListOf()
    val imageList = ArrayList<String>()
    val tags = ArrayList<String>()
    var videoPath: String? = null
    var videoPreviewPath: String? = null
    var videoHeight = 0
    var videoWidth = 0
    var videoRotation: String? = null
    var videoFragment: Fragment? = null
    var audioEntity: AudioFileEntity? = null
    var audioPath: String? = null
    var audioFragment: Fragment? = null
    var hasAudioAttached = false
    var isEditable = true
    var subscription: RxPermissions? = null
    var stepItemMenu: KeyboardPopupWindow? = null
    private var cameraFile: File? = null

    val hasWantTime: Boolean
        get() = !intent.getStringExtra("wantTime").isNullOrEmpty()

    /** The dream's day of the year: on it the date hint says the dream has grown up. */
    val anniversaryDay: MonthDay?
        get() = dream?.createTime?.let { MonthDay.from(it.timeToLocalDate1000()) }

    val paths: ArrayList<String>
        get() = ArrayList(imagePaths)

    val contentEditor: LineHeightEditText by lazy { NewStepViewFinder(this, 1)() as LineHeightEditText }
    @get:JvmName("hintViewLazy") private val hintView: TextView by lazy { findViewById(R.id.hint) }
    private val realmView: TextView by lazy { NewStepViewFinder(this, 4)() as TextView }
    // The view that StepClickListener fades when isEditable flips.
    val ignoredLazy: Lazy<View> = lazy { NewStepViewFinder(this, 2)() as View }
    // The scroll view that the text box scrolls above the keyboard.
    val dateContainer: Lazy<Any?> = lazy(NewStepViewFinder(this, 8))
    val tagsView: View by lazy { NewStepViewFinder(this, 3)() as View }
    @Suppress("UNCHECKED_CAST")
    val tagContainer: List<TextView?> by lazy { NewStepViewFinder(this, 9)() as List<TextView?> }
    // Below the text, as high as the keyboard while it is open.
    val tagsContainer: View by lazy { NewStepViewFinder(this, 10)() as View }
    val videoContainer: View by lazy { findViewById(R.id.videoContainer) }
    private val imageContainer: View by lazy { NewStepViewFinder(this, 25)() as View }
    val toolbarView: AppCompatImageView by lazy { NewStepViewFinder(this, 12)() as AppCompatImageView }
    val dateView: AppCompatImageView by lazy { NewStepViewFinder(this, 13)() as AppCompatImageView }
    val timeView: AppCompatImageView by lazy { NewStepViewFinder(this, 14)() as AppCompatImageView }
    val weatherView: AppCompatImageView by lazy { NewStepViewFinder(this, 15)() as AppCompatImageView }
    val moodView: AppCompatImageView by lazy { NewStepViewFinder(this, 16)() as AppCompatImageView }
    val locationView: AppCompatImageView by lazy { NewStepViewFinder(this, 17)() as AppCompatImageView }
    val photoButton: AppCompatImageView by lazy { NewStepViewFinder(this, 18)() as AppCompatImageView }
    val audioButton: AppCompatImageView by lazy { NewStepViewFinder(this, 19)() as AppCompatImageView }
    val videoButton: AppCompatImageView by lazy { NewStepViewFinder(this, 20)() as AppCompatImageView }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_step)
        val toolbar = NewStepViewFinder(this, 22)() as Toolbar
        toolbar.setNavigationOnClickListener { onBackPressed() }
        stepId = intent.getLongExtra("stepid", -1L)
        dreamId = intent.getLongExtra(STEP_DREAMID, -1L)
        isNewStep = stepId <= 0
        LineHeightEditText.defaultLineHeight = displayMetricsHeight.toFloat()
        contentEditor.setSelectedTextSize(currentStepTextSize)
        contentEditor.setLineSpacing(0F, currentStepSpace.toFloat())
        EventBus.getDefault().register(this)
        contentEditor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = NewStepCallback(this@NewStepA, 1).invoke(s ?: "")
        })
        // The edit history (tools page StepContentHistory) keeps what is typed here.
        contentEditor.addTextChangedListener(DebouncedTextWatcher.instance)
        ignoredLazy.value.setOnClickListener { saveAndFinish() }
        realmView.setOnClickListener(StepClickListener(this, 1))
        launch { NewStepCheckJob(this@NewStepA).run() }
    }

    /** After NewStepCheckJob: stores a new step or loads the edited one, then the toolbar and the keyboard. */
    suspend fun setupContent() {
        if (isNewStep) {
            step = newStep()
            setHintDateJob(this)
            if (dream == null) {
                finish()
                return
            }
        } else {
            StepMediaLoader(this, this).load()
            if (isFinishing) return
        }
        launch { ClipboardPasteTask(this@NewStepA)() }
        launch { NewStepPopupCoroutine(this@NewStepA).run() }
        StepViewsCollector(this).collect()
        if (showKeyboard) NewStepCallback(this, 0).invoke("")
    }

    /** The step stored when the screen opens (saveStepAndLoadDreamJob inserts it). */
    private fun newStep(): Step {
        val now = System.currentTimeMillis() / 1000
        val createAt = intent.getStringExtra("wantTime")?.takeIf { it.isNotEmpty() }
            ?.let { LocalDateTime.parse(it).atZone(ZoneId.systemDefault()).toEpochSecond() } ?: now
        val newStep = Step()
        newStep.dreamId = dreamId
        newStep.content = ""
        newStep.createAt = createAt
        newStep.updateAt = now
        return newStep
    }

    fun bindDream() {
        realmView.text = dream?.name ?: ""
    }

    /** Inserts the clipboard's text at the cursor. */
    fun pasteFromClipboard() {
        getClipContent()?.let { insertText(it) }
    }

    fun insertText(text: CharSequence) {
        contentEditor.text!!.insert(contentEditor.selectionStart.coerceAtLeast(0), text)
    }

    /** An audio recording is the one attachment besides images and video. */
    fun hasAttachment(): Boolean = hasAudioAttached

    /** Up to 12 images per step, as in BaseAddImagesActivity. */
    fun pickImage() {
        systemPickImages(12 - imagePaths.size, REQUEST_IMAGES)
    }

    fun addSubscription(subscription: Disposable) = addDisposable(subscription)

    fun openCamera() {
        // The photo lands in a scratch file first; ImageCopyCallback copies it into the step folder.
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
                val uris: List<Uri> = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
                launch { NewStepRefreshCoroutine(uris, this@NewStepA) }
            }
            REQUEST_CAMERA -> cameraFile?.let { ImageCopyCallback(this).insertCameraImage(it) }
        }
    }

    /** Shows the images in the grid, which hands their order back through updateSelectedPath. */
    fun showPaths(paths: List<String>) {
        imagePaths = ArrayList(paths)
        supportFragmentManager.beginTransaction()
            .replace(R.id.hge, DreamDialogs.newDreamListFragment(ArrayList(paths), edit = true))
            .commitAllowingStateLoss()
    }

    /** 1: the step has images, so their grid shows. */
    fun updateAttachmentVisibility(type: Int) {
        imageContainer.visibility = if (type == 1) View.VISIBLE else View.GONE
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
            launch { DelayedSelectionTask(this@NewStepA, event.value).run() }
        }
    }

    /** The tags picked on the tools page "stepTags" for this step; finishEdit stores them. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TagListEvent) {
        if (event.stepId != stepId) return
        tags.clear()
        tags.addAll(event.tags)
        tagsView.showTags(tagContainer, tags)
    }

    /** 1: the dream picked from StepClickListener's dream list; the step moves there when saved. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDreamSelectedEvent(event: DreamSelectedEvent) {
        if (event.type == 1) launch { DreamSelectedTask(this@NewStepA, event).run() }
    }

    /** Redraws the dream header and the count after the step's content or images change. */
    fun refreshView() {
        bindDream()
        CharCountUpdater(contentEditor.text ?: "", this).run()
    }

    fun getHintView(): TextView = hintView

    fun isContentEmpty(): Boolean =
        contentEditor.text.toString().isBlank() && imagePaths.isEmpty() && videoPath.isNullOrEmpty() && !hasAudioAttached

    fun updateSelectedPath(paths: List<String>) {
        imagePaths = ArrayList(paths)
    }

    /** Writes the editor's content, images and tags into the step. */
    fun finishEdit() {
        val current = step ?: return
        current.dreamId = dreamId
        current.content = contentEditor.text.toString()
        // A video (201) or audio (301) step keeps its recording in images; the image grid holds none of it.
        if (current.type != 201 && current.type != 301) {
            current.images = if (imagePaths.isEmpty()) null else GsonHelper.instance.toJson(imagePaths)
        }
        val menu = getStepMenu(current)
        menu.tags = ArrayList(tags)
        current.sExt1 = GsonHelper.instance.toJson(menu)
        current.updateAt = System.currentTimeMillis() / 1000
        NianStore.getInstance().updateStep(current)
    }

    private fun saveAndFinish() {
        if (step == null) {
            finish()
            return
        }
        launch {
            DeleteStepCoroutine(this@NewStepA).postStep()
            finish()
        }
    }

    override fun onBackPressed() {
        saveAndFinish()
    }

    override fun onDestroy() {
        stepItemMenu?.dismiss()
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().post(NewStepActivityDestroyEvent())
        super.onDestroy()
    }
}
