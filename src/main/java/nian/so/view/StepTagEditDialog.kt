/*
 * Renames one tag in the tag store and in every step that carries it. instance passes the old tag
 * through the fragment arguments. onViewCreated starts queryJob, which waits 300 ms, shows the
 * keyboard, collects the affected steps into tagSteps on the IO dispatcher and shows their count.
 * saveContent waits for that job before writing, so tagSteps is complete when each step's menu
 * JSON is rewritten. It then posts TagEditEvent and closes the dialog.
 */
package nian.so.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.GsonHelper
import nian.so.helper.StepWithDream
import nian.so.helper.showKeyboard
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.getStepMenu
import nian.so.model.queryAllDreamByType
import nian.so.model.queryAllNormalDream
import nian.so.model.queryStepWithDreamBy
import nian.so.model.updateStep
import nian.so.helper.useAccentColor
import nian.so.tag.TagStore
import nian.so.view.component.BaseBottomDialog
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class StepTagEditDialog : BaseBottomDialog() {
    companion object {
        fun instance(
            activity: FragmentActivity,
            tag: String
        ) {
            val dialog = StepTagEditDialog()
            val bundle = Bundle()
            bundle.putString("tag", tag)
            dialog.arguments = bundle
            dialog.show(activity.supportFragmentManager, "DreamTitleSettingDialog")
        }
    }

    private var content: EditText? = null
    private var ok: MaterialButton? = null
    private var title: TextView? = null
    private var desc: TextView? = null
    /**
     * Read lazily from the arguments; falls back to an empty string when the arguments or the tag
     * are missing.
     */
    internal val editTag: String by lazy {
        arguments?.getString("tag", "") ?: ""
    }


    /**
     * Filled on the IO dispatcher by queryStepTags and read after queryJob finishes, both for the
     * count text and for the rewrite in saveContent.
     */
    internal val tagSteps = mutableListOf<Step>()

    private var queryJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_edit_step_tag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        content = view.findViewById(R.id.content)
        ok = view.findViewById(R.id.submit)
        title = view.findViewById(R.id.title)
        desc = view.findViewById(R.id.desc)

        title?.text = "修改标签「$editTag」"
        ok?.useAccentColor()
        content?.useAccentColor()
        ok?.setOnClickListener {
            saveContent()
        }

        // Kept so that saveContent can join it before using tagSteps.
        queryJob = launch {
            delay(300)
            content?.showKeyboard()
            withContext(Dispatchers.IO) {
                queryStepTags()
            }
            desc?.text = "涉及 ${tagSteps.size} 条进展"
        }
    }

    /**
     * Scans the steps of clock-type dreams and of normal dreams and keeps those whose step menu
     * tags contain editTag exactly. Clearing the list first stops a repeated call from adding
     * entries twice.
     */
    internal fun queryStepTags() {
        tagSteps.clear()
        val alll = mutableListOf<Dream>().apply {
            addAll(NianStore.getInstance().queryAllDreamByType("clock"))
            addAll(NianStore.getInstance().queryAllNormalDream())
        }

        val step = mutableListOf<StepWithDream>()
        alll.forEach {
            step.addAll(NianStore.getInstance().queryStepWithDreamBy(it.id, false))
        }

        step.forEach {
            if (it.stepMenu.tags.contains(editTag)) {
                tagSteps.add(it.step)
            }
        }
    }

    private fun saveContent() {
        val newTag = content?.text?.toString()?.trim() ?: ""
        // Input is trimmed first, so whitespace-only text counts as blank and stops here with a
        // toast, before anything is written.
        if (newTag.isBlank()) {
            App.toast("未填写内容")
            return
        }
        launch {
            // Joining queryJob stops the write from running on a partial or empty tagSteps when
            // the user submits before the scan has finished.
            queryJob?.join()
            withContext(Dispatchers.IO) {
                TagStore.updateTagInDb(editTag, newTag)

                if (tagSteps.isNotEmpty()) {
                    tagSteps.forEach { step ->
                        step.getStepMenu().apply {
                            tags.remove(editTag)
                            tags.add(newTag)
                        }.let {
                            step.sExt1 = GsonHelper.getInstance().toJson(it)
                            NianStore.getInstance().updateStep(step)
                        }
                    }
                }
            }
            App.toast("更新成功")
            EventBus.getDefault().post(TagEditEvent())
            dismiss()
        }
    }
}
