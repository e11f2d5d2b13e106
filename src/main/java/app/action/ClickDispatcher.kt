/*
 * Routes a click to one of many screen-specific handlers, chosen by the integer kind given at
 * construction, with the untyped target cast to the type that handler needs. Kinds 0 to 28 each
 * map to a handler, and any other value, including negatives, falls to the dream-merge handler.
 * Handlers either dismiss a dialog, hand off to a method on the target, or check input, show a
 * toast on failure and otherwise launch a coroutine in the target's scope to save. Nothing checks
 * that kind and target agree, so a mismatched pair throws ClassCastException only when the view is
 * clicked.
 */
package app.action

import android.view.View
import android.widget.EditText
import app.adapter.ActionHandler
import app.carton.ui.DialogOptionListener
import app.core.showColorButtonsDialog
import app.core.trim
import app.dream.ui2.CalendarFragment
import app.dream.ui2.CheckableTagViewHolder
import app.dream.ui2.Combinations
import app.dream.ui2.ImportFragment
import app.dream.ui2.saveStepCoroutine
import app.dream.ui3.DreamListFragment
import app.reminder.ReminderPageFragment
import app.reply.ReplyFragment
import app.reply.submitReplyCoroutine
import app.reviews.ui.PageTagsFragment
import app.reviews.ui.ReviewPagesFragment
import app.reviews.ui.ReviewsItemActions
import app.reviews.ui.SearchReviewsFragment
import app.reviews.ui.TagPickerFragment
import app.settings.VibratorSettingFragment
import app.sharecard.FinishAndOpenShareCard
import app.sharecard.ShareCardStyleFragment
import app.step.edit.MessageFragment
import app.step.edit.TodoSaveTask
import app.step.edit.TodoSortFragment
import app.tag.addTag
import app.tag.TagFragment
import app.template.createTemplate
import app.template.TemplateEditFragment
import app.template.TemplateListFragment
import app.template.TemplateListFragment2
import app.template.updateStep
import app.util.toast
import calendar.range.AlertDialogBuilder
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.PriceUpdateEvent
import nian.so.helper.pickPic
import nian.so.helper.toToolCenter
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryDreamById
import nian.so.reviews.ReviewsRatingBottomMenuFragment
import nian.so.sharecard.ShareCardActivity
import nian.so.stepdetail.ReplyListFragment
import nian.so.view.CardYearActivity
import nian.so.view.DreamMergeActivity
import nian.so.view.component.BelmeTraFragment
import nian.so.view.component.PaletteFragment
import nian.so.view.component.PetPickerFragment
import nian.so.view.component.UpdateYearsView
import org.greenrobot.eventbus.EventBus

/**
 * kind and target are fixed for the listener's life, and the clicked view itself is passed on only
 * for kind 5.
 */
class ClickDispatcher(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> dispatchSortFragmentSaveClickEvent(target as SortFragment)
            1 -> dispatchToolbarEditSaveClickEvent(target as ToolbarEditFragment)
            2 -> dispatchDreamListDrawerOpenClickEvent(target as androidx.fragment.app.DialogFragment)
            3 -> dispatchReminderPageCreateClickEvent(target as ReminderPageFragment)
            4 -> dispatchReplyFragmentSaveClickEvent(target as ReplyFragment)
            5 -> dispatchReplyListHideFabClickEvent(target as ReplyListFragment, v)
            6 -> dispatchBelmeTraHideFabClickEvent(target as BelmeTraFragment)
            7 -> dispatchPaletteHideFabClickEvent(target as PaletteFragment)
            // The cast only checks that target is a zero-argument function; the lambda does all
            // the work.
            8 -> dispatchFadingSnackbarHideEvent(target as () -> Unit)
            9 -> dispatchPetPickerHideFabClickEvent(target as PetPickerFragment)
            10 -> dispatchSearchFragmentClickEvent(target as SearchReviewsFragment)
            11 -> dispatchReviewFragmentClickEvent(target as ReviewPagesFragment)
            12 -> dispatchReviewsRatingBottomMenuHideFabClickEvent(target as ReviewsRatingBottomMenuFragment)
            13 -> dispatchTagPickerHideFabClickEvent(target as TagPickerFragment)
            14 -> dispatchEditTagsClickEvent(target as PageTagsFragment)
            15 -> dispatchVibratorSettingFragmentClickEvent(target as VibratorSettingFragment)
            16 -> dispatchShareCardStyleClickEvent(target as ShareCardStyleFragment)
            17 -> dispatchShareCardActivityClickEvent(target as ShareCardActivity)
            18 -> dispatchTagEditSaveClickEvent(target as TagFragment)
            19 -> dispatchTemplateListHideFabClickEvent(target as TemplateListFragment)
            20 -> dispatchTemplateEditSaveClickEvent(target as TemplateEditFragment)
            21 -> dispatchTemplateListAddFabClickEvent(target as TemplateListFragment2)
            22 -> dispatchMessageListHideFabClickEvent(target as MessageFragment)
            23 -> dispatchTodoSortSaveClickEvent(target as TodoSortFragment)
            24 -> dispatchImportSaveClickEvent(target as ImportFragment)
            25 -> dispatchStepListForComboClickEvent(target as CheckableTagViewHolder)
            26 -> dispatchCalendarFragmentUpdateClickEvent(target as CalendarFragment)
            27 -> dispatchCardYearBackdropClickEvent(target as CardYearActivity)
            28 -> dispatchDreamListFragmentClickEvent(target as DreamListFragment)
            else -> dispatchDreamMergeActivityClickEvent(target as DreamMergeActivity)
        }
    }

    /**
     * Blocks the merge with a toast unless a candidate is checked and it has the same tags as the
     * source dream; otherwise asks for confirmation.
     */
    fun dispatchDreamMergeActivityClickEvent(dma: DreamMergeActivity) {
        // The last checked candidate becomes the merge target
        var selectedIndex = -1
        // When several entries are checked, the last one wins: [true, false, true] gives
        // selectedIndex 2.
        dma.mergeCandidates.forEachIndexed { index, checked ->
            if (checked) {
                selectedIndex = index
            }
        }
        if (selectedIndex == -1) {
            toast(0, "必须选择一个作为合并后的记本")
            return
        }
        val dataStore = NianStore.getInstance()
        // A source id that finds no dream yields null tags, which fails the check below unless the
        // target's tags are also null.
        val sourceDream = dataStore.queryDreamById(dma.dreamId)
        // mergeCandidates positions are used directly as selectedDreams indexes, so both lists
        // must stay in the same order and length.
        val targetDream = dma.selectedDreams[selectedIndex]
        if (sourceDream?.tags != targetDream.tags) {
            toast(0, "记本类型不匹配，需选择同类记本合并!")
            return
        }
        val alert = AlertDialogBuilder(dma, R.style.dignifiedAlertDialog).apply {
            params.cancelable = true
            params.message = "确定将「${dma.dreamName.text}」的所有进展\n合并到「${targetDream.name}」?"
            // Only the positive button hands the target dream to DialogOptionListener; the
            // negative button just closes the dialog.
            setPositiveButton("开始合并", DialogOptionListener(dma, targetDream, 14))
            setNegativeButton("取消", null)
        }
        alert.showColorButtonsDialog()
    }

    fun dispatchCardYearBackdropClickEvent(cy: CardYearActivity) {
        // This click needs no further handling
    }

    fun dispatchDreamListFragmentClickEvent(dm: DreamListFragment) {
        dm.dismiss()
    }

    fun dispatchCalendarFragmentUpdateClickEvent(cf: CalendarFragment) {
        // requireView throws if the fragment has no view yet, and postInvalidate only schedules a
        // redraw, so it is allowed off the main thread.
        val updateYears = cf.requireView().findViewById<UpdateYearsView>(R.id.updateYearsView)
        updateYears.postInvalidate()
    }

    /**
     * Leaves exactly one entry of the shared Combinations.results checked, the one at this
     * holder's position, then tells subscribers which position was picked.
     */
    fun dispatchStepListForComboClickEvent(po: CheckableTagViewHolder) {
        val list = Combinations.results
        // When the holder is not bound this is RecyclerView.NO_POSITION (-1), so no entry is
        // checked but -1 is still posted.
        val pos = po.getAdapterPosition()
        var index = 0
        list.forEach {
            // index++ compares the old value before stepping, so for pos 2 in four entries the
            // flags become false, false, true, false.
            it.check = index++ == pos
        }
        EventBus.getDefault().post(PriceUpdateEvent(pos))
    }

    fun dispatchImportSaveClickEvent(bf: ImportFragment) {
        // The coroutine runs in the fragment's own scope, so it ends when that scope is cancelled.
        bf.launch {
            bf.saveStepCoroutine()
        }
    }

    fun dispatchTodoSortSaveClickEvent(bf: TodoSortFragment) {
        bf.launch {
            TodoSaveTask.save(bf)
        }
    }

    fun dispatchMessageListHideFabClickEvent(hr: MessageFragment) {
        hr.dismiss()
    }

    fun dispatchReminderPageCreateClickEvent(hr: ReminderPageFragment) {
        // A detached fragment has no activity, so the click does nothing.
        hr.activity?.toToolCenter("reminderCreate", 0L, ArrayList(), -1L)
    }

    fun dispatchTemplateListAddFabClickEvent(hf: TemplateListFragment2) {
        hf.activity?.toToolCenter("templateCreate")
    }

    fun dispatchTemplateEditSaveClickEvent(ef: TemplateEditFragment) {
        // The title is checked before the content, so when both are empty only the title toast is
        // shown.
        val name = ef.requireView().findViewById<EditText>(R.id.tv_title).trim()
        if (name.isBlank()) {
            toast(0, "需填写名称")
            return
        }
        val content = ef.requireView().findViewById<EditText>(R.id.tv_content).trim()
        if (content.isBlank()) {
            toast(0, "需填写内容")
            return
        }
        // A positive stepId edits that existing step; zero or negative creates a new template.
        if (ef.stepId > 0L) {
            ef.launch {
                updateStep(ef, name, content)
            }
        } else {
            ef.launch {
                createTemplate(ef, name, content)
            }
        }
    }

    fun dispatchTemplateListHideFabClickEvent(hr: TemplateListFragment) {
        hr.dismiss()
    }

    fun dispatchTagEditSaveClickEvent(te: TagFragment) {
        // Names are compared exactly, so a new name that differs from an existing tag only in
        // letter case is accepted.
        if (te.inputName().isBlank()) {
            toast(0, "不能为空")
            return
        }
        for (tag in te.tags) {
            if (tag.name == te.inputName()) {
                toast(0, "已有同名标签")
                return
            }
        }
        te.launch {
            te.addTag()
        }
    }

    fun dispatchShareCardActivityClickEvent(sc: ShareCardActivity) {
        sc.launch {
            FinishAndOpenShareCard(sc).run()
        }
    }

    fun dispatchShareCardStyleClickEvent(vf: ShareCardStyleFragment) {
        vf.activity?.pickPic(1)
    }

    fun dispatchVibratorSettingFragmentClickEvent(vf: VibratorSettingFragment) {
        vf.dismiss()
    }

    fun dispatchEditTagsClickEvent(ef: PageTagsFragment) {
        // Without a page there is nothing to update; ActionHandler is handed to the manager as the
        // callback for the update.
        val page = ef.page ?: return
        val tagList = ef.tagList
        val func = ActionHandler(28, ef)
        ef.reviewsManager.updatePageTags(page, tagList, func)
    }

    fun dispatchTagPickerHideFabClickEvent(hf: TagPickerFragment) {
        hf.dismiss()
    }

    fun dispatchReviewsRatingBottomMenuHideFabClickEvent(hr: ReviewsRatingBottomMenuFragment) {
        hr.dismiss()
    }

    fun dispatchReviewFragmentClickEvent(rv: ReviewPagesFragment) {
        val pageList = rv.pages
        // An empty page selection is refused, so a saved config always lists at least one page.
        if (pageList.size <= 0) {
            toast(0, "至少选择显示一页")
            return
        }
        val viewModel = rv.viewModel
        val sortMode = rv.sortMode
        val actionFunc = ReviewsItemActions(rv, 3)
        val manager = viewModel.reviewsManager
        val savedCfg = manager.loadReviewsConfig()
        // copy's positional arguments replace the first two constructor properties of the loaded
        // config and keep the rest as saved.
        val currentConfig = savedCfg.copy(pageList, sortMode)
        manager.saveReviewsConfig(currentConfig, actionFunc)
    }

    fun dispatchSearchFragmentClickEvent(sf: SearchReviewsFragment) {
        sf.doSearch()
    }

    fun dispatchFadingSnackbarHideEvent(ac: () -> Unit) {
        ac()
    }

    fun dispatchPetPickerHideFabClickEvent(hf: PetPickerFragment) {
        hf.dismiss()
    }

    fun dispatchPaletteHideFabClickEvent(hf: PaletteFragment) {
        hf.dismiss()
    }

    fun dispatchBelmeTraHideFabClickEvent(hf: BelmeTraFragment) {
        hf.dismiss()
    }

    fun dispatchReplyListHideFabClickEvent(hr: ReplyListFragment, view: View) {
        hr.onFabClick(view)
    }

    fun dispatchReplyFragmentSaveClickEvent(rf: ReplyFragment) {
        // Surrounding whitespace is removed before the blank check, so whitespace-only replies are
        // refused.
        val content = rf.etReply.text.toString().trim()
        if (content.isBlank()) {
            toast(0, "不能发布空内容")
            return
        }
        // A positive replyId edits rf.step in place: its content and updateAt change while
        // createAt is kept.
        val step = if (rf.replyId > 0L) {
            val orgStep = rf.step
            orgStep?.content = content
            // Times are whole seconds: 12_345_678 ms divides to 12_345.
            orgStep?.updateAt = System.currentTimeMillis() / 1000
            rf.step!!
        } else {
            val newStep = Step()
            newStep.createAt = System.currentTimeMillis() / 1000
            // A new reply starts with updateAt equal to createAt.
            newStep.updateAt = newStep.createAt
            newStep.content = content
            newStep.type = 601
            // Takes the stepId argument, or 0 when the fragment has no arguments or the key is
            // absent.
            newStep.commentCount = rf.arguments?.getLong("stepId") ?: 0L
            newStep
        }
        // The same submit call handles both the edited and the new step.
        rf.launch {
            rf.submitReplyCoroutine(step)
        }
    }

    fun dispatchSortFragmentSaveClickEvent(sf: SortFragment) {
        sf.saveAndFinish()
    }

    fun dispatchDreamListDrawerOpenClickEvent(df: androidx.fragment.app.DialogFragment) {
        df.dismiss()
    }

    fun dispatchToolbarEditSaveClickEvent(sf: ToolbarEditFragment) {
        sf.launch {
            SaveToolbarAndExitTask(true, sf).run()
        }
    }
}
