/*
 * Creates a new review card for one page, or edits an existing one. onViewCreated finds the page
 * by pageId in the view model's config, wires the buttons, and either loads the stored card (when
 * stepId is positive) or shows today's date. Tag and rating choices are made in bottom-sheet child
 * fragments and come back through EventBus events, which update the fragment's `tags` list, the
 * rating bar and the rating text. Saving reads the title, rating text, review text, date and tags,
 * then calls either saveCard or editCard. It then posts a NianLongEvent with type 109 and pops
 * back.
 */
package nian.so.reviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels

import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.MaterialDatePicker

import nian.so.App
import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.NianFloatEvent
import nian.so.helper.NianLongEvent
import nian.so.helper.dfYYYY_MM_DD
import nian.so.helper.getStrColor
import nian.so.helper.hideKeyboard
import nian.so.helper.timeToLocalDate
import nian.so.helper.toMilliseconds
import nian.so.helper.useAccentColor
import nian.so.view.BaseFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

import sa.nian.so.R

class ReviewsCardAddFragment : BaseFragment() {
    /**
     * Each view getter calls requireView and looks the view up again on every access, so these
     * getters work only while the fragment's view exists.
     */
    private val ratingValue: TextView
        get() = requireView().findViewById(R.id.ratingValue)
    private val dateView: TextView
        get() = requireView().findViewById(R.id.reviews_card_add_date)
    private val rating: AppCompatRatingBar
        get() = requireView().findViewById(R.id.ratingStar)
    private val submit: MaterialButton
        get() = requireView().findViewById(R.id.submit)
    private val delete: View
        get() = requireView().findViewById(R.id.delete)
    private val vm by viewModels<ReviewsVM>()

    /**
     * Starts as today. It is replaced by the loaded card's date in edit mode or by the picker's
     * choice, and it is the date that gets saved.
     */
    private var date = LocalDate.now()
    /**
     * Both ids fall back to -1 when no arguments bundle is present. newInstance also defaults
     * stepId to -1, which means create mode.
     */
    internal val pageId by lazy { arguments?.getLong("pageId") ?: (-1).toLong() }
    private val stepId by lazy { arguments?.getLong("stepId") ?: (-1).toLong() }
    /**
     * Any positive stepId selects edit mode. Zero or negative selects create mode.
     */
    private fun isEdit(): Boolean = stepId > 0

    private val title: EditText
        get() = requireView().findViewById(R.id.reviews_card_add_title)
    private val info: EditText
        get() = requireView().findViewById(R.id.reviews_card_add_info)

    private val addTag: View
        get() = requireView().findViewById(R.id.addTag)
    private val tagsLayout: View
        get() = requireView().findViewById<TextView>(R.id.tagsLayout)

    /**
     * This is assigned only when the page is found. If it is not found, onViewCreated returns
     * before wiring any listener, so showTagsEdit cannot run with `page` unset.
     */
    private lateinit var page: ReviewsPage

    companion object {
        fun newInstance(pageId: Long, stepId: Long = -1) =
            ReviewsCardAddFragment().apply {
                arguments = bundleOf("pageId" to pageId, "stepId" to stepId)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, so both onEvent handlers receive the
        // results posted by the child bottom sheets.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_reviews_card_add, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If no page matches pageId, the screen stays unwired: no listeners, no date text and no
        // tags.
        val page = vm.queryConfig().pages.firstOrNull {
            it.id == pageId
        } ?: return
        this.page = page

        initAppbar(view, page.name)
        initTags(view)

        // `pageTags` is the whitelist that filterByPageTags uses when an existing card is loaded.
        pageTags.clear()
        pageTags.addAll(page.tags)

        submit.useAccentColor(page.color.getStrColor())

        submit.setOnClickListener { preSave() }
        dateView.setOnClickListener { pickDate(date, "") }
        tagsLayout.setOnClickListener { showTagsEdit() }
        addTag.setOnClickListener { showTagsEdit() }

        ratingValue.setOnClickListener { changeRating() }

        // Edit mode fills every field from the stored card. Otherwise only the default date is
        // shown.
        if (stepId > 0) {
            resumeOldValue()
        } else {
            dateView.text = date.format(dfYYYY_MM_DD)
        }
    }

    private fun showTagsEdit() {
        ReviewsTagSelectBottomMenuFragment.newInstance(page.tags, tags).show(childFragmentManager, "menu")
    }

    private fun changeRating() {
        // The current rating text is passed to the sheet under "rating". The sheet's answer
        // arrives later as a NianFloatEvent with type 112.
        val value = ratingValue.text.toString().toFloat()
        ReviewsRatingBottomMenuFragment().apply { arguments = Bundle().apply { putFloat("rating", value) } }.show(childFragmentManager, "menu")
    }

    private fun resumeOldValue() {
        val content = vm.queryCardBy(stepId)
        title.setText(content.title)
        info.setText(content.review)
        // The stored rate is on a 0–10 scale and the star bar shows half of it. For example, rate
        // 7 shows 3.5 stars. Any rate above 10 is capped at 5 stars, while ratingValue still shows
        // the raw number.
        rating.rating = if (content.rate > 10) 10f / 2 else content.rate.toFloat() / 2
        ratingValue.text = "${content.rate}"
        dateView.text = content.date.format(dfYYYY_MM_DD)
        date = content.date

        delete.visible()
        delete.setOnClickListener {
            // After a successful delete, the fragment posts type 110 with the pageId and leaves
            // the screen.
            vm.deleteCard(stepId) {
                App.toast("删除成功")
                EventBus.getDefault().post(NianLongEvent(110, pageId))
                requireActivity().onBackPressed()
            }
        }

        tags.clear()
        // Tags on the card that the page no longer defines are dropped. The remaining tags keep
        // the card's order.
        tags.addAll(filterByPageTags(content.tags))
        showTags()
    }

    private fun filterByPageTags(originTags: List<String>) =
        originTags.filter { pageTags.contains(it) }

    private fun preSave() {
        // Title and review are trimmed first. A blank title stops the save with a toast, and
        // nothing is sent to the view model.
        val title = this.title.text.toString().trim()
        val info = this.info.text.toString().trim()
        if (title.isBlank()) {
            App.toast("必须填写标题")
            return
        }
        // The saved rate comes from the rating text, not from the star bar, so it keeps the 0–10
        // value.
        val rate = ratingValue.text.toString().toFloat()
        requireActivity().hideKeyboard()
        if (isEdit()) {
            // Both the edit path and the save path post the same type 109 with pageId before
            // popping back.
            vm.editCard(stepId, this.pageId, title, rate, info, date, tags) {
                App.toast("修改成功")
                EventBus.getDefault().post(NianLongEvent(109, pageId))
                requireActivity().onBackPressed()
            }
        } else {
            vm.saveCard(this.pageId, title, rate, info, date, tags) {
                App.toast("保存成功")
                EventBus.getDefault().post(NianLongEvent(109, pageId))
                requireActivity().onBackPressed()
            }
        }
    }

    private fun pickDate(date: LocalDate, tag: String) {
        val year = date.year
        val monthOfYear = date.monthValue
        val dayOfMonth = date.dayOfMonth

        val datePickerBuilder: MaterialDatePicker.Builder<Long> =
            MaterialDatePicker.Builder.datePicker()
        datePickerBuilder.setTitleText("选择日期")
        // The initial selection is 23:00 on the current date, converted to milliseconds by
        // toMilliseconds.
        val defaultSelection =
            LocalDateTime.of(year, monthOfYear, dayOfMonth, 23, 0).toMilliseconds()
        datePickerBuilder.setSelection(defaultSelection)
        val datePicker: MaterialDatePicker<Long> = datePickerBuilder.build()
        datePicker.show(childFragmentManager, tag)
        datePicker.addOnPositiveButtonClickListener {
            // The picked milliseconds are turned back into a LocalDate, which then replaces `date`
            // and the shown text.
            val localDate = it.timeToLocalDate()
            onDateSet(localDate.year, localDate.monthValue, localDate.dayOfMonth)
        }
    }

    private fun onDateSet(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        date = LocalDate.of(year, monthOfYear, dayOfMonth)
        dateView.text = date.format(dfYYYY_MM_DD)
    }

    /**
     * There are ten fixed tag slots, tag1 through tag10. All start hidden until showTags runs.
     */
    private val tagViews = mutableListOf<TextView>()
    private fun initTags(view: View) {
        tagViews.clear()
        tagViews.add(view.findViewById(R.id.tag1))
        tagViews.add(view.findViewById(R.id.tag2))
        tagViews.add(view.findViewById(R.id.tag3))
        tagViews.add(view.findViewById(R.id.tag4))
        tagViews.add(view.findViewById(R.id.tag5))
        tagViews.add(view.findViewById(R.id.tag6))
        tagViews.add(view.findViewById(R.id.tag7))
        tagViews.add(view.findViewById(R.id.tag8))
        tagViews.add(view.findViewById(R.id.tag9))
        tagViews.add(view.findViewById(R.id.tag10))
        tagViews.forEach { it.gone() }
    }

    private val tags = mutableListOf<String>()
    private val pageTags = mutableListOf<String>()

    /**
     * The first tags.size slots show tags in list order and the rest are hidden. For example, with
     * 3 tags, slots 1–3 are visible and 4–10 are gone. Tags beyond the tenth have no slot. Every
     * slot reopens the tag editor when tapped.
     */
    private fun showTags() {
        val size = tags.size
        tagViews.forEachIndexed { index, textView ->
            textView.setOnClickListener {
                showTagsEdit()
            }
            if (index < size) {
                textView.visible()
                textView.text = tags[index]
            } else {
                textView.gone()
            }
        }
    }

    override fun onRefreshDataAndView() {
    }

    override fun notifyStepDataSetChanged() {
    }

    /**
     * The sheet's selection replaces `tags` completely. Unlike resumeOldValue, this path does not
     * filter through pageTags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(ev: ReviewCardTagUpdateEvent) {
        tags.clear()
        tags.addAll(ev.tags)
        showTags()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(ev: NianFloatEvent) {
        // Only type 112 is handled. Its value is on the 0–10 scale, so the bar is halved: a value
        // of 8 shows 4 stars, and the text shows 8.0.
        when (ev.type) {
            112 -> {
                rating.rating = ev.value / 2
                ratingValue.text = "${ev.value}"
            }
        }
    }
}
