/*
 * Shows one step in detail: its time, its text with searched keywords highlighted, its predefined
 * tags, and either an image grid child fragment, a video thumbnail or an audio length label.
 * loadData runs the step query on the IO dispatcher and then fills the views on the main thread.
 * The two arrow buttons walk the ordered step ids of the step's dream, which are loaded once. Each
 * move posts a NianLongEvent of type 114, which this same fragment receives; it sets stepId from
 * the event and reloads. Events 103 and 127 also trigger a reload, so the fragment stays on the
 * EventBus from onCreate to onDestroy.
 */
package nian.so.stepdetail

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import colors.ColorResolver
import nian.so.helper.AppHelpers
import app.habit.ui.HabitReminderUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.event.NianIntEvent
import nian.so.event.NianLongEvent
import nian.so.helper.GsonHelper
import nian.so.helper.StepWithDream
import nian.so.helper.checkType11
import nian.so.helper.getAudioFrom
import nian.so.helper.getAudioTime
import nian.so.helper.getThisPattern
import nian.so.helper.getVideoFrom
import nian.so.helper.loadVideoThumbNail
import nian.so.helper.setSelectedTextSize
import nian.so.helper.showStepContent
import nian.so.helper.showTags
import nian.so.helper.showWithKeyword
import nian.so.helper.toAudioPlay
import nian.so.helper.toSystemVideo
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.view.VideoItem
import nian.so.model.getStepMenu
import nian.so.model.queryBigStepById
import nian.so.model.queryDreamById
import nian.so.model.queryStepByDreamId
import nian.so.model.queryStepById
import nian.so.model.useItemData
import app.dream.ui3.StepBaseActivity
import app.dream.ui3.DreamDialogs
import app.dream.ui3.NoOpStepListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import nian.so.App.Companion.showToast
import java.util.regex.Pattern

class StepDetailFragment : NoOpStepListener() {

    companion object {
        private const val STEP_ID = "stepId"
        private const val KEYWORD = "keyword"
        /**
         * The id and the raw keyword string travel in the arguments. stepId is read from them in
         * onViewCreated, and the keyword string is read the first time keyword is used.
         */
        fun newInstance(id: Long, keyword: String): StepDetailFragment {
            val out = StepDetailFragment()
            out.arguments =
                Bundle().also { it.putLong(STEP_ID, id); it.putString(KEYWORD, keyword) }
            return out
        }

        /**
         * Plays audio by the step id, while the video handler below opens the parsed item's path.
         */
        fun onAudioItemClick(activity: Activity, step: Step, v: View?) = activity.toAudioPlay(step.id)

        fun onVideoItemClick(activity: Activity, item: VideoItem, v: View?) = activity.toSystemVideo(item.path)
    }

    private lateinit var rootView : View
    /**
     * Reading this lazy value also rebuilds `patterns` from the keywords. `patterns` stays empty
     * until `keyword` is first read. Blank entries are dropped, so "a,,b" gives two keywords and
     * two patterns; each entry is trimmed, as the opener joins the words with ", ".
     */
    private val keyword: List<String> by lazy {
        val kws =
            arguments?.getString(KEYWORD)?.split(",")?.map { it.trim() }?.filterNot { it.isBlank() } ?: listOf()
        patterns.clear()
        kws.forEach {
            if (it.isNotBlank()) patterns.add(it.getThisPattern())
        }
        kws
    }
    /**
     * Id of the shown step. It is 0 until onViewCreated reads the arguments, and loadData does
     * nothing while it is not positive.
     */
    var stepId = 0L
    /**
     * -1 means not yet resolved. Once a step lookup yields a dream id, readySteps never rebuilds
     * stepIds.
     */
    private var dreamId = -1L
    /**
     * Ids of every step in the dream, ordered ascending or descending according to the dream's
     * parsed menu.
     */
    private val stepIds = mutableListOf<Long>()
    /**
     * Position of stepId within stepIds. It stays -1 until readySteps finds a match.
     */
    private var currentIndex = -1
    /**
     * Time of the last accepted arrow click, used for the 400 ms debounce.
     */
    private var clickTime = 0L
    /**
     * Looked up from the current view on every access rather than cached.
     */
    private val createTime: TextView
        get() = requireView().findViewById(R.id.step_detail_content_time)
    private val content: TextView by lazy { rootView.findViewById(R.id.step_detail_content) }
    private val videoLayout: View by lazy { rootView.findViewById(R.id.detail_video_layout) }
    private val videoImage: ImageView by lazy { rootView.findViewById(R.id.detail_video_image) }
    private val audioName: TextView by lazy { rootView.findViewById(R.id.detail_audio_name) }
    private val patterns: MutableList<Pattern> = mutableListOf()

    private val tagsLayout: View by lazy { rootView.findViewById(R.id.predefine_tags_layout) }
    private val tagsParent: View by lazy { rootView.findViewById(R.id.predefine_tags_parent) }

    /**
     * The ten fixed tag slots, in layout order, handed to showTags.
     */
    private val tagViews: ArrayList<TextView> by lazy {
        val array: ArrayList<TextView> = arrayListOf()
        array.apply {
            add(rootView.findViewById(R.id.step_detail_tag1))
            add(rootView.findViewById(R.id.step_detail_tag2))
            add(rootView.findViewById(R.id.step_detail_tag3))
            add(rootView.findViewById(R.id.step_detail_tag4))
            add(rootView.findViewById(R.id.step_detail_tag5))
            add(rootView.findViewById(R.id.step_detail_tag6))
            add(rootView.findViewById(R.id.step_detail_tag7))
            add(rootView.findViewById(R.id.step_detail_tag8))
            add(rootView.findViewById(R.id.step_detail_tag9))
            add(rootView.findViewById(R.id.step_detail_tag10))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here rather than in onViewCreated keeps events flowing for the whole
        // fragment lifetime, matched by the unregister in onDestroy.
        EventBus.getDefault().register(this)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.activity_step_detail, container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianIntEvent) {
        if (event.value == 103) {
            loadData()
        }
    }

    /**
     * Shows nothing new when stepId is not positive or the query throws, since the exception is
     * only printed and null is returned. Otherwise the step is applied to the item data, text,
     * media and tags, using the host's current text size and spacing.
     */
    private fun loadData() {
        launch {
            val value = withContext(Dispatchers.IO) {
                var temp : StepWithDream? = null
                if (stepId > 0) {
                    temp = try {
                        NianStore.getInstance().queryBigStepById(stepId)
                    } catch (ex: Exception) {
                        ex.printStackTrace(); null
                    }
                }
                temp
            }
            value?.let {
                val activity = (requireActivity() as StepBaseActivity)
                useItemData(it)
                showContent(it, activity.textSize.toFloat(), activity.textSpacing.toFloat())
                showImage(it.step)
                showTags(it.step)
            }
        }
    }

    private fun showTags(step: Step) {
        val menu = step.getStepMenu()
        val tags = menu.tags
        tagsLayout.showTags(tagViews, tags)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        stepId = arguments?.getLong(STEP_ID) ?: 0L
        // The host, BigStepContentA, is a StepBaseActivity.
        val activity = requireActivity() as StepBaseActivity
        content.setSelectedTextSize(activity.textSize)
        content.setLineSpacing(0f, activity.textSpacing.toFloat())

        // last_step goes forward through pickAfter (index + 1) and next_step goes back through
        // pickBefore. Both buttons share one debounce timestamp.
        view.findViewById<View>(R.id.last_step).setOnClickListener {
            nextAfter()
        }
        view.findViewById<View>(R.id.next_step).setOnClickListener {
            nextBefore()
        }

        loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianLongEvent) {
        // Type 114 is also what the arrow handlers post. Posted from the main thread, a MAIN
        // subscriber is called directly, so a click reaches here at once. readySteps then
        // recomputes currentIndex for the new id.
        if (event.type == 114) {
            stepId = event.value
            readySteps()
            loadData()
        } else if (event.type == 127) {
            loadData()
        }
    }

    private fun nextBefore() {
        val currentTimeMillis = System.currentTimeMillis()
        // A click within 400 ms of the last accepted one is ignored. For example, clicks at 1000
        // ms and 1300 ms give one move, and a third click at 1450 ms is accepted.
        if (clickTime == 0L || currentTimeMillis - clickTime > 400) {
            clickTime = System.currentTimeMillis()
            readySteps()
            pickBefore()
            // Also posted when pickBefore hits the start. In that case stepId is unchanged and the
            // same step simply reloads.
            EventBus.getDefault().post(NianLongEvent(114, stepId))
        }
    }

    private fun nextAfter() {
        val currentTimeMillis = System.currentTimeMillis()
        if (clickTime == 0L || currentTimeMillis - clickTime > 400) {
            clickTime = System.currentTimeMillis()
            readySteps()
            pickAfter()
            EventBus.getDefault().post(NianLongEvent(114, stepId))
        }
    }

    /**
     * An out-of-range index is clamped to the last index and a toast is shown. Example: with 5 ids
     * at index 4, the index becomes 5, falls back to 4, and stepId stays. With an empty list,
     * lastIndex is -1.
     */
    private fun pickAfter() {
        currentIndex += 1
        val size = stepIds.size
        if (currentIndex >= 0 && currentIndex < size) {
            stepId = stepIds[currentIndex]
        } else {
            currentIndex = stepIds.lastIndex
            showToast(0, "没有更后的进展了")
        }
    }

    /**
     * At index 0 the decrement gives -1, so the index resets to 0 and stepId stays. With an empty
     * list the index is also set to 0 even though no id exists.
     */
    private fun pickBefore() {
        currentIndex -= 1
        val size = stepIds.size
        if (currentIndex >= 0 && currentIndex < size) {
            stepId = stepIds[currentIndex]
        } else {
            currentIndex = 0
            showToast(0, "没有更前的进展了")
        }
    }

    /**
     * Only the first call that resolves a dream builds stepIds. Every call then rescans the list
     * so currentIndex follows stepId; if the id is absent, currentIndex keeps its old value.
     */
    private fun readySteps() {
        if (dreamId == -1L) {
            dreamId = NianStore.getInstance().queryStepById(stepId)?.dreamId ?: -1L
            if (dreamId != -1L) {
                // dreamId is already set at this point, so a missing dream leaves stepIds empty
                // for the life of the fragment.
                val dream = NianStore.getInstance().queryDreamById(dreamId) ?: return
                val menu = HabitReminderUtils.parseMenu(dream.sExt2)
                stepIds.clear()
                val temp = NianStore.getInstance().queryStepByDreamId(
                    dreamId,
                    menu.isASC
                ).map { it.id }
                stepIds.addAll(temp)
            }
        }
        stepIds.forEachIndexed { index, l ->
            if (l == stepId) {
                currentIndex = index
            }
        }
    }

    private fun showContent(step: StepWithDream, size: Float, space: Float) {
        content.setSelectedTextSize(size)
        content.setLineSpacing(0f, space)
        // Running inside AppHelpers gives access to its formatStepTime extension on Step.
        createTime.text = AppHelpers.run { step.step.formatStepTime() }

        if (!TextUtils.isEmpty(step.step.content)) {
            content.visibility = android.view.View.VISIBLE
            content.showStepContent(step)
        } else {
            content.visibility = android.view.View.GONE
        }
        // Runs whether or not the content was empty or hidden.
        content.checkType11(step.step)
        val color = ColorResolver.resolveColor(requireContext(), android.R.attr.textColorPrimary)
        // Reading keyword first is what fills patterns, so the size check must come after it. With
        // the operands swapped, the first call would see an empty list, keyword would never be
        // read, and highlighting would never happen.
        if (keyword.isNotEmpty() && patterns.size > 0) {
            content.showWithKeyword(patterns, step.step, color)
        }
    }

    private fun showDreamVideo(activity: Activity, step: Step) {
        // Tapping the thumbnail opens the path of the video item parsed from the step's images
        // string.
        if (step.type == 201) {
            videoLayout.visibility = View.VISIBLE
            val videoItem = getVideoFrom(step.images)
            loadVideoThumbNail(videoImage, videoItem.path)
            videoLayout.setOnClickListener {
                onVideoItemClick(activity, videoItem, it)
            }
        } else {
            videoLayout.visibility = View.GONE
        }
    }

    private fun showDreamAudio(activity: Activity, step: Step) {
        if (step.type == 301) {
            audioName.visibility = View.VISIBLE
            val item = getAudioFrom(step.images)
            // A missing audio time is shown as "-:-".
            val string = item.audioTime?.let { it.getAudioTime() } ?: "-:-"
            audioName.text = string
            audioName.setOnClickListener {
                onAudioItemClick(activity, step, it)
            }
        } else {
            audioName.visibility = View.GONE
        }
    }

    private fun showImage(step: Step) {
        // 需要先 remove 再 replace
        val transition = childFragmentManager.beginTransaction()
        val oldFragment = childFragmentManager.findFragmentById(R.id.dream_image_fragment)
        if (oldFragment != null) {
            transition.remove(oldFragment)
            transition.commitAllowingStateLoss()
        }
        // Both media views are hidden before the type checks, so a step without media keeps none
        // of the previous step's video or audio.
        videoLayout.visibility = View.GONE
        audioName.visibility = View.GONE
        // Types 201 and 301 take the video or audio path. Any other type with a non-blank images
        // string has it parsed by GsonHelper into a path list, which is shown as a grid if it is
        // non-empty.
        if (!step.images.isNullOrBlank()) {
            if (step.type == 201 || step.type == 301) {
                showMedia(step)
                return
            }
            if (step.type != 401 || step.type != 701 || step.type != 101 || step.type != 102 || step.type != 501) {
                val images = GsonHelper.images(step.images)
                if (images != null && !images.isEmpty()) {
                    updateGridLayout(images)
                }
            }
        }
    }

    private fun showMedia(step: Step) {
        val activity = requireActivity()
        when (step.type) {
            201 -> {
                showDreamVideo(activity, step)
            }
            301 -> {
                showDreamAudio(activity, step)
            }
        }
    }

    /**
     * Makes the container visible and replaces its content with a new list fragment for these
     * paths. commitAllowingStateLoss lets the commit go through even after the state has been
     * saved.
     */
    private fun updateGridLayout(paths: ArrayList<String>) {
        val view = rootView.findViewById<View>(R.id.dream_image_fragment)
        view.visibility = android.view.View.VISIBLE
        val transition = childFragmentManager.beginTransaction()
        val fragment =
            DreamDialogs.newDreamListFragment(paths)
        transition.replace(R.id.dream_image_fragment, fragment, null)
        transition.commitAllowingStateLoss()
    }
}
