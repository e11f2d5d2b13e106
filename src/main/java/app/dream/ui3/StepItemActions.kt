package app.dream.ui3

import android.os.Handler
import android.os.Looper
import android.view.View
import callback.SaveCallback
import emitter.SaveResult
import handler.HandlerCallback
import kotlinx.coroutines.launch
import nian.so.helper.StepItemClick
import nian.so.helper.StepWithDream
import nian.so.helper.copyTextToClipboard
import nian.so.helper.getCardBitmap
import nian.so.helper.getUserShareCard
import nian.so.helper.savePic
import nian.so.helper.toBelmeTra
import nian.so.helper.toEditStep
import nian.so.helper.toImageViewPageA
import nian.so.helper.toNewMoneyStep
import nian.so.helper.toReply
import nian.so.helper.toShareCard
import nian.so.helper.toShareStep
import nian.so.helper.toStepDetail
import nian.so.helper.toStepShareCard
import nian.so.helper.toToolCenter
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.updateStep
import nian.so.view.component.MultiPhotosHelper

class StepItemActions(val owner: Any) : StepItemClick, SaveCallback {

    /**
     * The no-argument form uses a plain Any as owner, so every action that casts owner throws
     * ClassCastException; it also builds a main-looper Handler around HandlerCallback(1, this).
     */
    constructor() : this(Any()) {
        Handler(Looper.getMainLooper(), HandlerCallback(1, this))
    }

    fun openStepImages(view: View, stepPosition: Int, imageIndex: Int) {
        // A negative position, such as RecyclerView.NO_POSITION (-1), is ignored.
        if (stepPosition < 0) return
        val adapter = owner as BaseStepAdapter
        val item = adapter.data[stepPosition]
        // The image URLs come from the step at that position, and imageIndex picks the page the
        // viewer opens on.
        val urls = MultiPhotosHelper.getStepImagesUrl(item.step)
        adapter.fragment.toImageViewPageA(urls, imageIndex)
    }

    override fun savePicture(callback: SaveResult) {
        val fragment = owner as ShareCardFragment
        val scrollView = fragment.scrollView
        val bitmap = scrollView!!.getCardBitmap()
        // A null bitmap is reported as an error without calling onDone; on success,
        // onSuccess(true) comes before onDone.
        if (bitmap == null) {
            callback.onError(ArithmeticException())
        } else {
            bitmap.savePic(fragment.shareName)
            callback.onSuccess(true)
            callback.onDone()
        }
    }

    override fun copyTextToClipboard(step: Step) {
        val fragment = owner as BaseStepFragment
        fragment.activity?.copyTextToClipboard(step)
    }

    override fun onExpand(type: Int, step: Step, keywords: List<String>) {
        val fragment = owner as BaseStepFragment
        fragment.activity?.toStepDetail(step, keywords)
    }

    override fun onRootClick(step: Step, keywords: List<String>) {
        val fragment = owner as BaseStepFragment
        fragment.activity?.toStepDetail(step, keywords)
    }

    override fun onReply(step: Step) {
        val fragment = owner as BaseStepFragment
        fragment.activity?.toReply(step, "", true)
    }

    override fun onItemLine(step: Step) {
        val fragment = owner as BaseStepFragment
        fragment.launch {
            StepRefreshTask(fragment, step).run()
        }
    }

    override fun onItemDelete(step: Step) {
        val fragment = owner as BaseStepFragment
        fragment.launch {
            RefreshDataJob(fragment, step).run()
        }
    }

    override fun onTopClick(step: Step) {
        // Toggles pinning: an atTop of 1 becomes 0 and any other value becomes 1, then the step is
        // saved and the fragment reloads.
        step.setAtTop(if (step.atTop == 1) 0 else 1)
        NianStore.getInstance().updateStep(step)
        (owner as BaseStepFragment).onRefreshDataAndView()
    }

    override fun onSpeak(step: Step) {
        val fragment = owner as BaseStepFragment
        fragment.activity?.toToolCenter("tts", stepId = step.id)
    }

    override fun shareStepActivity(step: Step) {
        val fragment = owner as BaseStepFragment
        fragment.activity?.toShareStep(step)
    }

    override fun toEditStepActivity(step: Step) {
        val fragment = owner as BaseStepFragment
        when (step.type) {
            401 -> {
                fragment.activity?.toNewMoneyStep(step.dreamId, nian.so.helper.AppHelpers.run { step.stepMoneyContentOf() }.type, step.id)
            }
            501 -> {
                fragment.launch {
                    StepTodoEditTask(fragment, step).execute()
                }
            }
            102, 101, 701, 601, 405, 406, 411 -> {
            }
            else -> {
                fragment.activity?.toEditStep(step.id)
            }
        }
    }

    override fun toBelmeTraActivity(step: StepWithDream) {
        val fragment = owner as BaseStepFragment
        fragment.activity?.toBelmeTra(step)
    }

    override fun toStepShareCardActivity(step: Step) {
        val fragment = owner as BaseStepFragment
        // The user's share-card setting decides between the card editor, opened by step id, and
        // the step share card.
        if (getUserShareCard(fragment.requireContext())) {
            fragment.activity?.toShareCard(step.id)
        } else {
            fragment.activity?.toStepShareCard(step)
        }
    }

    companion object {
        /**
         * JvmField exposes this as a static field to Java; nothing shown here sets it.
         */
        @JvmField
        var instance: StepItemActions? = null
    }

}
