package nian.so.view

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.DreamHeadLoader2
import app.dream.ui3.DreamMergeArgProvider
import app.dream.ui3.DreamMergeLoadCoroutine
import app.dream.ui3.MergePartAdapter
import app.dream.ui3.MergePartClickListener
import app.dream.ui3.MergePartLoadJob
import app.dream.ui3.MergePartRefreshRunnable
import app.dream.ui3.mergePartJob
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.NewStepEvent
import nian.so.helper.GsonHelper
import nian.so.helper.StepTypeHelper
import nian.so.model.Step
import nian.so.model.getStepImages
import org.greenrobot.eventbus.EventBus

/**
 * Steps of one dream ("DREAM_ID", titled "DREAM_TITLE"): merges the checked steps into one new step
 * (their replies move to it), or moves them into another dream. The "type" extra names where it was
 * opened from (see [DreamMergeArgProvider]).
 */
class DreamMergePartActivity : BaseActivity() {

    val dreamId: Long by lazy { DreamMergeArgProvider(this, 2)() as Long }
    val dreamName = lazy(DreamMergeArgProvider(this, 8))
    val entrySource = lazy(DreamMergeArgProvider(this, 9))
    val selectedColor = lazy { DreamMergeArgProvider(this, 0)() as Int }
    val normalColor = lazy { DreamMergeArgProvider(this, 1)() as Int }
    val clockOnly: Boolean by lazy { DreamMergeArgProvider(this, 3)() as Boolean }
    val linkOnly: Boolean by lazy { DreamMergeArgProvider(this, 4)() as Boolean }
    val moneyOnly: Boolean by lazy { DreamMergeArgProvider(this, 5)() as Boolean }
    /** An account book's steps show their amounts. */
    val showContent = lazy { DreamMergeArgProvider(this, 5)() as Boolean }
    /** Steps of a habit dream ("h2n") show their check-ins, go to plain dreams and get their type worked out again. */
    val habitMode = lazy { DreamMergeArgProvider(this, 6)() as Boolean }
    val retypeSteps = habitMode
    val normalOnly: Boolean by lazy { habitMode.value }
    /** Opened for a dream's text steps ("step"): they are only merged. */
    val isTextMode: Boolean by lazy { DreamMergeArgProvider(this, 7)() as Boolean }
    val stepItems = arrayListOf<StepSelected>()
    val dreamItems = arrayListOf<DreamSelected>()
    lateinit var dreamHead: ImageView
    lateinit var stepAdapter: MergePartAdapter
    lateinit var rvAdapter: MergePartAdapter

    fun isEmptyMode() = isTextMode

    fun isCompactMode() = isTextMode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dream_merge_part)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = dreamName.value.toString()
        toolbar.setNavigationOnClickListener { finish() }
        dreamHead = findViewById(R.id.mergePartHead)
        stepAdapter = MergePartAdapter(this, 1)
        rvAdapter = MergePartAdapter(this, 0)
        findViewById<RecyclerView>(R.id.mergePartSteps).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = stepAdapter
        }
        findViewById<RecyclerView>(R.id.mergePartDreams).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = rvAdapter
        }
        findViewById<android.view.View>(R.id.mergePartMerge).setOnClickListener(MergePartClickListener(this, 0))
        findViewById<android.view.View>(R.id.mergePartMove).setOnClickListener(MergePartClickListener(this, 1))
        launch { DreamHeadLoader2(this@DreamMergePartActivity).run() }
        launch { DreamMergeLoadCoroutine(this@DreamMergePartActivity).run() }
        refreshSteps()
    }

    fun refreshSteps() {
        stepItems.clear()
        stepAdapter.notifyDataSetChanged()
        launch { MergePartLoadJob(this@DreamMergePartActivity).run() }
    }

    /** A step row's image or tool bar tapped: the step is checked or unchecked. */
    fun handleItemAction(position: Int) {
        stepItems[position].selected = !stepItems[position].selected
        runOnUiThread(MergePartRefreshRunnable(this, 0))
    }

    fun onMergeFinished() {
        EventBus.getDefault().post(NewStepEvent(-1))
        refreshSteps()
    }

    companion object {
        /**
         * Merges the checked steps into one new step of this dream: mode 4 ("逆序合并") in the list's
         * order (newest first), the others oldest first; keepSource keeps the merged steps.
         */
        fun delete(activity: DreamMergePartActivity, list: List<StepSelected>, keepSource: Boolean, mode: Int) {
            val ordered = if (mode == 4) list else list.reversed()
            val images = arrayListOf<String>()
            ordered.forEach { images.addAll(getStepImages(it.step)) }
            val now = System.currentTimeMillis() / 1000
            val step = Step()
            step.dreamId = activity.dreamId
            step.content = ordered.mapNotNull { it.step.content }.filter { it.isNotBlank() }.joinToString("\n\n")
            step.images = if (images.isEmpty()) null else GsonHelper.instance.toJson(images)
            step.type = StepTypeHelper.getType(step.content, images)
            step.createAt = now
            step.updateAt = now
            activity.launch { mergePartJob(activity, step, ordered, keepSource) }
        }
    }
}
