/*
 * Runs one action of the review editor when a control is clicked, with kind chosen at construction
 * selecting the action. The save path reads the title, review, links, top switch, rating text,
 * tags and date from ReviewEditFragment and serializes them as ReviewsCardContent JSON into a
 * Step. It then updates the existing step or inserts a new one, and reports through
 * SaveResultHandler. Other kinds open pickers and bottom sheets that write their results back to
 * the fragment through their own listeners. Any kind outside 0 to 7 deletes the step.
 */
package app.reviews.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.core.CommonHelpers
import app.dashboard.DateSelectListener
import app.template.TemplateListFragment
import app.toast.Toasts
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.helper.hideKeyboard
import nian.so.helper.toEpochMilliUTC
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.deleteStep
import nian.so.model.insertStep
import nian.so.model.queryStepById
import nian.so.reviews.ReviewsCardContent
import nian.so.reviews.ReviewsRatingBottomMenuFragment
import org.threeten.bp.LocalDateTime

class ReviewsEditorClickListener(
    private val fragment: ReviewEditFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // Only flips the switch; the value is read as isTop when the save action runs.
                fragment.topSwitch().isChecked = !fragment.topSwitch().isChecked
            }
            1 -> {
                val name = CommonHelpers.getTrimmedText(fragment.requireView().findViewById<EditText>(R.id.edit_title))
                val review = fragment.reviewEdit().text.toString().trim()

                val imageLink = CommonHelpers.getTrimmedText(fragment.requireView().findViewById<EditText>(R.id.image_link))
                val jumpLink = CommonHelpers.getTrimmedText(fragment.requireView().findViewById<EditText>(R.id.reviews_jump_link))
                val isTop = fragment.topSwitch().isChecked

                // A blank title stops the save with a toast, and nothing is written to the store.
                if (name.isBlank()) {
                    Toasts.showToast(0, "必须填写标题")
                } else {
                    // Precondition: the rating view text must parse as a float, such as "4.5";
                    // otherwise toFloat throws.
                    val rating = fragment.rateView().text.toString().toFloat()
                    val activity = fragment.requireActivity()
                    activity.hideKeyboard()

                    val stepId = fragment.getStepId()
                    val tags = fragment.selectedTags

                    // A positive stepId means an existing step is being edited; 0 or a negative id
                    // means a new step is created.
                    if (stepId > 0) {
                        // 更新已存在的 Step
                        val pageId = fragment.getPageId()
                        val date = fragment.date
                        // SaveResultHandler kind 0 is used after an update, 1 after an insert and
                        // 2 after a delete.
                        val saveResultHandler = SaveResultHandler(fragment, 0)
                        val content = ReviewsCardContent(
                            pageId,
                            name,
                            rating,
                            review,
                            date,
                            tags,
                            imageLink,
                            jumpLink,
                            isTop
                        )
                        val step = NianStore.getInstance().queryStepById(stepId)
                        // If the step is no longer in the store, nothing is saved and the handler
                        // is not called.
                        if (step != null) {
                            // Timestamps are stored in seconds: for example, 12,345,678 ms becomes
                            // 12,345 s through integer division.
                            step.updateAt = System.currentTimeMillis() / 1000
                            // The whole content is replaced by fresh JSON, so every field of the
                            // card is overwritten, not merged.
                            step.content = GsonHelper.getInstance().toJson(content)
                            CommonHelpers.saveStep("getInstance(...)", step)
                            saveResultHandler.invoke(true)
                        }
                    } else {
                        // 插入新的 Step
                        val pageId = fragment.getPageId()
                        val date = fragment.date
                        val saveResultHandler = SaveResultHandler(fragment, 1)
                        val content = ReviewsCardContent(
                            pageId,
                            name,
                            rating,
                            review,
                            date,
                            tags,
                            imageLink,
                            jumpLink,
                            isTop
                        )
                        // A new step gets createAt in seconds and type 711. updateAt is not set on
                        // this path.
                        val step = Step()
                        step.createAt = System.currentTimeMillis() / 1000
                        step.content = GsonHelper.getInstance().toJson(content)
                        step.type = 711
                        NianStore.getInstance().insertStep(step)
                        // The handler is called right after insertStep, and no result from the
                        // insert is checked.
                        saveResultHandler.invoke(true)
                    }
                }
            }
            2 -> {
                val date = fragment.date
                val builder = com.google.android.material.datepicker.MaterialDatePicker.Builder.datePicker()
                // Only the calendar day of fragment.date is used; its time is replaced by 23:00
                // before the UTC epoch-millis conversion.
                val dateForPicker = LocalDateTime.of(date.year, date.monthValue, date.dayOfMonth, 23, 0)
                builder.setSelection(dateForPicker.toEpochMilliUTC())
                val calendar = builder.build()
                calendar.show(fragment.childFragmentManager, "")
                // DateSelectListener kind 2 receives the confirmed selection and applies it to the
                // fragment.
                calendar.addOnPositiveButtonClickListener(DateSelectListener(2, fragment))
            }
            3    -> {
                // Kinds 3, 4 and 7 all open the same tag menu.
                fragment.showTagMenu()
            }
            4    -> {
                fragment.showTagMenu()
            }
            5    -> {
                // 底部菜单弹窗
                val rateFlowMenu = ReviewsRatingBottomMenuFragment().apply {
                    // The sheet gets the currently shown rating as its "rating" argument, so it
                    // opens at that value.
                    val rating = fragment.rateView().text.toString().toFloat()
                    arguments = androidx.core.os.bundleOf("rating" to rating)
                }
                rateFlowMenu.show(fragment.childFragmentManager, "menu")
            }
            6    -> {
                val content = fragment.reviewEdit().text?.trim().toString()
                // hasContent tells the template sheet whether the review box already holds text.
                val hasContent = !content.isBlank()
                // The keyboard is hidden before the sheet is shown so it does not cover the sheet.
                fragment.reviewEdit().hideKeyboard()
                val templateFragment = TemplateListFragment().also {
                    it.arguments = Bundle().apply {
                        putBoolean("hasContent", hasContent)
                    }
                }
                templateFragment.show(fragment.childFragmentManager, "TemplateBottomSheetFragment")
            }
            7   -> {
                fragment.showTagMenu()
            }
            else -> {
                // Deletes the step being edited, but only if it still exists; the handler is
                // called only in that case.
                val stepId = fragment.getStepId()
                val deleteResultHandler = SaveResultHandler(fragment, 2)
                if (NianStore.getInstance().queryStepById(stepId) != null) {
                    NianStore.getInstance().deleteStep(stepId)
                    deleteResultHandler.invoke(true)
                }
            }
        }
    }

}
