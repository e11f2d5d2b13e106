/*
 * Binds review cards from a caller-owned list into RecyclerView rows, each inflated from
 * item_card_basic. setKeyword turns a space-separated query into patterns. The highlightKeywords
 * flag then decides, at bind time, whether title and review are highlighted and which click
 * listeners each row gets. Row taps go out through the three constructor lambdas. In highlight
 * mode the link view opens the editor through handleEdit, either in the tool center or by posting
 * NianReviewsEditEvent on EventBus. The list reference is stored, not copied, so its owner must
 * call a notify method after changing it.
 */
package app.reviews.ui

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.actions.ViewClickHandler
import app.tags.StepToggleListener
import nian.so.R
import nian.so.helper.ScreenInfo
import nian.so.helper.dfYYYY_MM_DD
import nian.so.helper.getThisPattern
import nian.so.helper.loadImage
import nian.so.helper.setSelectedTextSize
import nian.so.helper.setSelectedTextSpace
import nian.so.helper.showTags
import nian.so.helper.showWithKeyword
import nian.so.reviews.ReviewsCardShow
import nian.so.event.NianReviewsEditEvent
import nian.so.helper.toToolCenter
import org.greenrobot.eventbus.EventBus
import java.util.regex.Pattern

/**
 * 点评卡片适配器
 */
class ReviewCardAdapter(
    private val context: Context,
    private val screenInfo: ScreenInfo,
    private val items: ArrayList<ReviewsCardShow>,
    private val clickable: Boolean,
    private val onImageClick: (String) -> Unit,
    private val onReviewClick: (String) -> Unit,
    private val onLinkClick: (String) -> Unit
) : RecyclerView.Adapter<ReviewCardViewHolder>() {

    /**
     * Raw query words; repeated spaces leave blank entries here, and those get no pattern.
     */
    private val keywords = arrayListOf<String>()
    /**
     * Compiled patterns for the non-blank words only; the highlight branch in binding needs this
     * list to be non-empty.
     */
    private val keywordPatterns = arrayListOf<Pattern>()
    private val highlightColor = ContextCompat.getColor(context, R.color.limitRedColor)

    init {
        // Row ids come from stepId, so each item's stepId must be unique in the list for
        // RecyclerView to match rows across updates.
        setHasStableIds(true)
    }

    /**
     * Replaces any previous keywords: "a  b" splits into "a", "" and "b" and yields two patterns,
     * while a blank string clears highlighting. Rows show the change only after they are rebound.
     */
    fun setKeyword(str: String) {
        keywords.clear()
        keywordPatterns.clear()
        if (str.isNotBlank()) {
            keywords.addAll(str.split(" "))
            keywords.forEach {
                if (it.isNotBlank()) {
                    keywordPatterns.add(it.getThisPattern())
                }
            }
        }
    }
    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].stepId

    override fun onBindViewHolder(holder: ReviewCardViewHolder, position: Int) {
        val item = items[position]
        if (item.review.isBlank()) {
            holder.contentView.visibility = android.view.View.GONE
        } else {
            holder.contentView.visibility = android.view.View.VISIBLE
        }

        if (item.jumpLink.isBlank()) {
            holder.dividerView.visibility = android.view.View.GONE
        } else {
            holder.dividerView.visibility = android.view.View.VISIBLE
            holder.dividerView.setOnClickListener { onLinkClick(item.jumpLink) }
        }

        holder.contentView.setSelectedTextSpace(screenInfo.currentStepSpace)
        holder.contentView.setSelectedTextSize(screenInfo.currentStepTextSize)
        holder.contentView.ellipsize = TextUtils.TruncateAt.END

        // Highlighting needs the flag and at least one pattern; the expand or collapse line limit
        // is applied only in the other branch.
        if (highlightKeywords && keywords.isNotEmpty() && keywordPatterns.isNotEmpty()) {
            holder.titleView.showWithKeyword(keywordPatterns, item.title, highlightColor)
            holder.contentView.showWithKeyword(keywordPatterns, item.review, highlightColor)
        } else {
            holder.titleView.text = item.title
            holder.contentView.text = item.review
            if (item.expand) {
                holder.contentView.maxLines = Int.MAX_VALUE
            } else {
                // Collapsed cards show three lines, cut with an ellipsis at the end as set above.
                holder.contentView.maxLines = 3
            }
        }
        if (item.imageLink.isBlank()) {
            holder.imageView.visibility = android.view.View.GONE
        } else {
            holder.imageView.visibility = android.view.View.VISIBLE
            holder.imageView.loadImage(item.imageLink)
        }
        // The number counts down from the top: with 5 items, position 0 shows #5 and position 4
        // shows #1.
        holder.dateView.text = dfYYYY_MM_DD.format(item.date) + " #" + (items.size - position)
        // Rates above 10 are capped and the bar shows half the value, so a rate of 7 gives 3.5
        // stars and the label reads 7.0.
        val rate = if (item.rate > 10) 10f else item.rate.toFloat()
        holder.ratingBar.rating = rate/2f
        holder.pageNameView.text = rate.toString()
        if (item.top) {
            holder.moreView.visibility = android.view.View.VISIBLE
        } else {
            holder.moreView.visibility = android.view.View.GONE
        }
        // A negative rate hides the expand view, but it still passes through the cap and halving
        // above.
        if (item.rate < 0) {
            holder.expandView.visibility = android.view.View.GONE
        } else {
            holder.expandView.visibility = android.view.View.VISIBLE
        }
        holder.imageView.setOnClickListener {
            onImageClick(item.imageLink)
        }
        holder.shadowView.showTags(holder.tagViews, ArrayList(item.tags), StepToggleListener(this, item, 2))

        // In highlight mode only `linkView` gets a listener, and it opens the editor. The other
        // click and long-click listeners are set only outside this mode and cleared in it.
        if (highlightKeywords) {
            holder.linkView.setOnClickListener { handleEdit(item) }
            holder.contentView.setOnClickListener(null)
            holder.linkView.setOnLongClickListener(null)
            holder.shadowView.setOnClickListener(null)
        } else {
            holder.contentView.setOnClickListener { onReviewClick(item.review) }
            holder.linkView.setOnClickListener(ReviewsCardEditClickListener(item, 1))
            holder.linkView.setOnLongClickListener(ViewClickHandler(4, item))
            holder.shadowView.setOnClickListener(ReviewsCardEditClickListener(item, 2))
        }

    }

    private fun handleEdit(item: ReviewsCardShow) {
        // When openInToolCenter is true, the adapter's context must be an Activity, or the cast
        // throws.
        if (openInToolCenter) {
            (context as Activity).toToolCenter("reviewCardAdd", item.pageId, stepId = item.stepId)
        } else {
            EventBus.getDefault().post(NianReviewsEditEvent(pageId = item.pageId, stepId = item.stepId))

        }
    }

    /**
     * Read on every edit tap, so changing it takes effect without rebinding.
     */
    var openInToolCenter: Boolean = false

    /**
     * Rows follow a change only after rebinding, since onBindViewHolder sets both the highlighting
     * and the choice of listeners.
     */
    var highlightKeywords: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewCardViewHolder {
        return ReviewCardViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_card_basic, parent, false)
        )
    }
}
