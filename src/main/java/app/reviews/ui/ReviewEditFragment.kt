/*
 * Edit screen for one review card. With a positive stepId it parses the step's JSON as
 * ReviewsCardContent and fills title, review, links, top switch, rate, date and tags; otherwise it
 * hides the delete button. Every button click goes to ReviewsEditorClickListener with a per-button
 * code. Between onCreate and onDestroy the fragment receives EventBus events for picked tags, a
 * new rate (type 112) and a template text (type 144). date and selectedTags hold the state that
 * the listeners read.
 */
package app.reviews.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import app.dream.ui3.NoOpStepListener
import app.reviewcards.ReviewsManager
import nian.so.R
import nian.so.event.NianFloatEvent
import nian.so.event.NianStringEvent
import nian.so.helper.GsonHelper
import nian.so.helper.dfYYYY_MM_DD
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.reviews.ReviewCardTagUpdateEvent
import nian.so.reviews.ReviewsCardContent
import nian.so.reviews.ReviewsTagSelectBottomMenuFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate

/**
 * Adds (stepId 0 or below) or edits a review card of the page pageId; the clicks are handled by
 * ReviewsEditorClickListener, and the picked date by DateSelectListener.
 */
class ReviewEditFragment : NoOpStepListener() {

    /**
     * Today for a new card; replaced by the stored date when a step is loaded.
     */
    var date: LocalDate = LocalDate.now()
    val selectedTags = mutableListOf<String>()

    /**
     * With arguments present but no key, Bundle.getLong gives 0; with no arguments the result is
     * -1. Both values count as a new card.
     */
    fun getStepId(): Long = arguments?.getLong("stepId") ?: -1L
    fun getPageId(): Long = arguments?.getLong("pageId") ?: -1L

    /**
     * These look the view up on each call, so they work only while the fragment has a view.
     */
    fun topSwitch(): CompoundButton = requireView().findViewById(R.id.review_top)
    fun reviewEdit(): EditText = requireView().findViewById(R.id.review_text)
    fun rateView(): TextView = requireView().findViewById(R.id.review_rate)
    fun dateView(): TextView = requireView().findViewById(R.id.review_date)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_review_edit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The toolbar title is the page's name, or empty when no page matches pageId.
        initAppbar(view, page()?.name ?: "")
        val stepId = getStepId()
        // Only a positive id is queried. A step that is not found is treated like a new card, and
        // the delete button is hidden.
        val step = if (stepId > 0) NianStore.getInstance().queryStepById(stepId) else null
        if (step != null) {
            val content = GsonHelper.getInstance().fromJson(step.content, ReviewsCardContent::class.java)
            view.findViewById<EditText>(R.id.edit_title).setText(content.title)
            reviewEdit().setText(content.review)
            view.findViewById<EditText>(R.id.image_link).setText(content.imageLink ?: "")
            view.findViewById<EditText>(R.id.reviews_jump_link).setText(content.jumpLink ?: "")
            topSwitch().isChecked = content.top
            rateView().text = "${content.rate}"
            date = content.date
            // The loaded tags become the selection that showTags displays and that showTagMenu
            // passes on.
            selectedTags.addAll(content.tags)
        } else {
            view.findViewById<View>(R.id.review_delete).visibility = View.GONE
        }
        dateView().text = dfYYYY_MM_DD.format(date)
        showTags()
        // Codes 0, 1, 2, 3, 5, 6 and 8 tell the shared listener which control was clicked.
        view.findViewById<View>(R.id.review_top_row).setOnClickListener(ReviewsEditorClickListener(this, 0))
        view.findViewById<View>(R.id.review_save).setOnClickListener(ReviewsEditorClickListener(this, 1))
        dateView().setOnClickListener(ReviewsEditorClickListener(this, 2))
        view.findViewById<View>(R.id.review_tags).setOnClickListener(ReviewsEditorClickListener(this, 3))
        rateView().setOnClickListener(ReviewsEditorClickListener(this, 5))
        view.findViewById<View>(R.id.review_template).setOnClickListener(ReviewsEditorClickListener(this, 6))
        view.findViewById<View>(R.id.review_delete).setOnClickListener(ReviewsEditorClickListener(this, 8))
    }

    /**
     * Reads the reviews config on every call and takes the first page whose id matches, or null.
     */
    private fun page() = ReviewsManager.loadReviewsConfig().pages.firstOrNull { it.id == getPageId() }

    fun showTagMenu() {
        // The menu gets the page's tags, or an empty list when no page matches, along with the
        // current selection.
        ReviewsTagSelectBottomMenuFragment.newInstance(page()?.tags ?: listOf(), selectedTags).show(childFragmentManager, "menu")
    }

    private fun showTags() {
        // A lone "+" stands for no tags; otherwise the tags are joined with spaces, so [a, b]
        // shows "a b".
        requireView().findViewById<TextView>(R.id.review_tags).text =
            if (selectedTags.isEmpty()) "+" else selectedTags.joinToString(" ")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(ev: ReviewCardTagUpdateEvent) {
        // The event's list replaces the selection rather than adding to it.
        selectedTags.clear()
        selectedTags.addAll(ev.tags)
        showTags()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(ev: NianFloatEvent) {
        // Other float event types are ignored. The value is shown the way Kotlin formats a Float,
        // so 4 shows as "4.0".
        if (ev.type == 112) rateView().text = "${ev.value}"
    }

    /** 144: the template picked in TemplateListFragment replaces the review. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(ev: NianStringEvent) {
        if (ev.type == 144) reviewEdit().setText(ev.value)
    }
}
