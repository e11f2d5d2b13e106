package nian.so.view

import android.os.Bundle
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.R
import nian.so.event.NewStepEvent
import nian.so.helper.Const
import nian.so.helper.GsonHelper
import nian.so.helper.StepTypeHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.getStepImages
import nian.so.model.deleteStep
import nian.so.model.insertStep
import nian.so.model.queryAllDream
import nian.so.model.queryAllStepByDreamId
import nian.so.model.queryReplyByStepId
import nian.so.model.updateStep
import org.greenrobot.eventbus.EventBus

/**
 * Steps of one dream ("DREAM_ID", titled "DREAM_TITLE"): merges the checked steps into one new step
 * (their replies move to it), or moves them into another dream.
 */
class DreamMergePartActivity : BaseActivity() {

    val dreamId: Long by lazy { intent.getLongExtra("DREAM_ID", -1L) }
    /** Steps moved out of a habit dream ("h2n") get their type worked out again. */
    val retypeSteps = lazy { intent.getStringExtra("type") == Const.MERGER_TYPE_HABIT_TO_NORMAL }
    val stepItems = arrayListOf<StepSelected>()
    val dreamItems = arrayListOf<DreamSelected>()
    private lateinit var stepList: ListView
    private lateinit var dreamSpinner: Spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dream_merge_part)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = intent.getStringExtra("DREAM_TITLE") ?: ""
        toolbar.setNavigationOnClickListener { finish() }
        stepList = findViewById(R.id.mergePartSteps)
        stepList.choiceMode = AbsListView.CHOICE_MODE_MULTIPLE
        stepList.setOnItemClickListener { _, _, position, _ ->
            stepItems[position].selected = stepList.isItemChecked(position)
        }
        dreamSpinner = findViewById(R.id.mergePartDreams)
        findViewById<Button>(R.id.mergePartMerge).setOnClickListener { askMerge() }
        findViewById<Button>(R.id.mergePartMove).setOnClickListener { askMove() }
        refreshSteps()
    }

    fun refreshSteps() {
        launch {
            val (steps, dreams) = withContext(Dispatchers.IO) {
                val store = NianStore.getInstance()
                store.queryAllStepByDreamId(dreamId) to store.queryAllDream().filter { it.id != dreamId }
            }
            stepItems.clear()
            steps.forEach { stepItems.add(StepSelected(it, false)) }
            dreamItems.clear()
            dreams.forEach { dreamItems.add(DreamSelected(it, false)) }
            stepList.clearChoices()
            stepList.adapter = ArrayAdapter(this@DreamMergePartActivity,
                android.R.layout.simple_list_item_multiple_choice, steps.map { it.content ?: "" })
            dreamSpinner.adapter = ArrayAdapter(this@DreamMergePartActivity,
                android.R.layout.simple_spinner_dropdown_item, dreams.map { it.name ?: "" })
        }
    }

    private fun askMerge() {
        val selected = stepItems.filter { it.selected }
        if (selected.size <= 1) {
            App.toast("至少选择 2 条进展")
            return
        }
        AlertDialog.Builder(this)
            .setMessage("确定将「${intent.getStringExtra("DREAM_TITLE") ?: ""}」的 ${selected.size} 条进展合并成一条新进展? (回应会合并到新进展中)")
            .setPositiveButton("合并") { _, _ -> merge(selected, false, false) }
            .setNegativeButton("不删除合并") { _, _ -> merge(selected, true, false) }
            .setNeutralButton("逆序合并") { _, _ -> merge(selected, false, true) }
            .show()
    }

    /** The list is newest first; a normal merge writes the oldest first. */
    private fun merge(selected: List<StepSelected>, keepSource: Boolean, reverse: Boolean) {
        val ordered = if (reverse) selected else selected.reversed()
        launch {
            withContext(Dispatchers.IO) {
                val store = NianStore.getInstance()
                val images = arrayListOf<String>()
                ordered.forEach { images.addAll(getStepImages(it.step)) }
                val now = System.currentTimeMillis() / 1000
                val step = Step()
                step.dreamId = dreamId
                step.content = ordered.mapNotNull { it.step.content }.filter { it.isNotBlank() }.joinToString("\n\n")
                step.images = if (images.isEmpty()) null else GsonHelper.instance.toJson(images)
                step.type = StepTypeHelper.getType(step.content, images)
                step.createAt = now
                step.updateAt = now
                val newId = store.insertStep(step)
                for (item in ordered) {
                    for (reply in store.queryReplyByStepId(item.step.id)) {
                        // A reply points at its step through commentCount.
                        reply.commentCount = newId
                        reply.updateAt = now
                        store.updateStep(reply)
                    }
                    if (!keepSource) store.deleteStep(item.step.id)
                }
            }
            App.toast("合并完成，可去记本页查看")
            EventBus.getDefault().post(NewStepEvent(-1))
            refreshSteps()
        }
    }

    private fun askMove() {
        val position = dreamSpinner.selectedItemPosition
        if (position < 0 || position >= dreamItems.size) {
            App.toast("必须选择一个记本")
            return
        }
        val target = dreamItems[position].dream
        val selected = stepItems.filter { it.selected }
        if (selected.isEmpty()) {
            App.toast("必须选择一些进展")
            return
        }
        AlertDialog.Builder(this)
            .setMessage("确定将 ${selected.size} 条进展\n转移到「${target.name}」?\n转移是剪切操作，无法撤回，请慎重考虑后再操作")
            .setPositiveButton("开始转移") { _, _ ->
                launch {
                    withContext(Dispatchers.IO) {
                        for (item in selected) {
                            item.step.dreamId = target.id
                            NianStore.getInstance().updateStep(item.step)
                        }
                    }
                    App.toast("成功转移 ${selected.size} 条进展")
                    refreshSteps()
                    EventBus.getDefault().post(NewStepEvent(-1))
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
