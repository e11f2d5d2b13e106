/*
 * Reads, sorts and saves review cards and their page configuration in NianStore, and also acts as
 * a tab-title strategy and an RxJava observer of style events. Cards are steps of type 711;
 * getSortedCardsForPage turns each into a ReviewsCardShow, keeps only those of one page and sorts
 * them. The configuration is stored as JSON: loadReviewsConfig reads it, saveReviewsConfig inserts
 * a type 890 step or updates the existing one, and updatePageTags edits one page and saves through
 * saveReviewsConfig. onNext copies style events into ShareCardState.setting and reposts them on
 * the default EventBus.
 */
package app.reviewcards

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.cardview.CardViewCompat
import app.cardview.CardViewHolder
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import app.sharecard.ShareCardState
import app.sharecard.SingleTabPagerAdapter
import app.util2.AppLogHelper
import kotlin.math.ceil
import nian.so.event.StyleChangeEvent
import nian.so.helper.GsonHelper
import nian.so.helper.getReviewsCardItem
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.queryGlobalConfig
import nian.so.model.queryReviewConfigStep
import nian.so.model.queryReviewsConfig
import nian.so.model.queryStepByType
import nian.so.model.updateStep
import nian.so.reviews.ReviewsCardContent
import nian.so.reviews.ReviewsCardShow
import nian.so.reviews.ReviewsConfig
import nian.so.reviews.ReviewsPage

object ReviewsManager : TabLayoutMediator.TabConfigurationStrategy, Observer<Any> {
    fun getSortedCardsForPage(pageId: Long, isDescending: Boolean): List<ReviewsCardShow> {
        val cardsToShow = queryStepByType(NianStore.getInstance(), 711)
        val globalConfig = queryGlobalConfig(NianStore.getInstance())
        val sortConfig = loadReviewsConfig().sorted
        // When no page has this id, page is null, so pageTags is empty and every card gets an
        // empty tag list.
        val page = loadReviewsConfig().pages.firstOrNull { it.id == pageId }

        val allCardsList = cardsToShow.map { step ->
            val content: ReviewsCardContent = step.content.getReviewsCardItem()
            val pageTags = page?.tags ?: emptyList()
            val cardTags = content.tags
            // Keeps the card's own tag order; for example card tags [a, b, c] and page tags [b, c,
            // d] give [b, c].
            val tagsIntersection = cardTags.filter { pageTags.contains(it) }
            ReviewsCardShow(
                step.id.toLong(),
                content.pageId,
                content.title,
                content.rate,
                content.review,
                tagsIntersection,
                content.date,
                content.imageLink ?: "",
                content.jumpLink ?: "",
                top = content.top,
                expand = globalConfig.reviewExpand
            )
        }

        // Every type 711 step is parsed above, even those of other pages, before this filter drops
        // them.
        val cardList = allCardsList.filter { it.pageId == pageId }

        // A sorted value of 1 orders by date; any other value orders by rate.
        return if (sortConfig == 1) {
            // With isDescending true this comparator puts earlier dates first, with false later
            // dates first. The second sortedWith is stable, so it moves top cards ahead while
            // keeping the date order inside each group: dates 3, 1, 2 with only 2 on top become 1,
            // 2, 3 and then 2, 1, 3.
            if (isDescending) {
                cardList.sortedWith(Comparator { cardShow, cardShow2 -> cardShow.date.compareTo(cardShow2.date) })
                    .sortedWith(Comparator { cardShow, cardShow2 -> if (cardShow.top == cardShow2.top) 0 else if (cardShow.top) -1 else 1 })
            } else {
                cardList.sortedWith(Comparator { cardShow, cardShow2 -> cardShow2.date.compareTo(cardShow.date) })
                    .sortedWith(Comparator { cardShow, cardShow2 -> if (cardShow.top == cardShow2.top) 0 else if (cardShow.top) -1 else 1 })
            }
        } else {
            // Same two-pass scheme as the date branch, using rate instead of date.
            if (isDescending) {
                cardList.sortedWith(Comparator { cardShow, cardShow2 -> cardShow.rate.compareTo(cardShow2.rate) })
                    .sortedWith(Comparator { cardShow, cardShow2 -> if (cardShow.top == cardShow2.top) 0 else if (cardShow.top) -1 else 1 })
            } else {
                cardList.sortedWith(Comparator { cardShow, cardShow2 -> cardShow2.rate.compareTo(cardShow.rate) })
                    .sortedWith(Comparator { cardShow, cardShow2 -> if (cardShow.top == cardShow2.top) 0 else if (cardShow.top) -1 else 1 })
            }
        }
    }

    /**
     * Each call queries the store again; nothing is cached here.
     */
    fun loadReviewsConfig(): ReviewsConfig = queryReviewsConfig(NianStore.getInstance())

    // Checked pages are shown; the others are blocked.
    fun loadReviewsPages(): Pair<List<ReviewsPage>, List<ReviewsPage>> = loadReviewsConfig().pages.partition { it.isCheck }

    /**
     * Casts the background to RoundRectDrawable, so any other background throws
     * ClassCastException.
     */
    fun applyCardRadius(cardView: CardViewHolder, radius: Float) {
        val drawable = cardView.background as RoundRectDrawable
        val effectiveUseCompatPadding = cardView.cardView.useCompatPadding
        val effectivePreventCornerOverlap = cardView.cardView.preventCornerOverlap
        var dirty = false
        if (radius != drawable.radius) {
            drawable.radius = radius
            dirty = true
        }
        if (drawable.insetForPadding != effectiveUseCompatPadding) {
            drawable.insetForPadding = effectiveUseCompatPadding
            dirty = true
        }
        if (drawable.insetForRadius != effectivePreventCornerOverlap) {
            drawable.insetForRadius = effectivePreventCornerOverlap
            dirty = true
        }
        // Bounds are recomputed and the drawable redrawn once, and only if at least one of the
        // three values changed.
        if (dirty) {
            drawable.updateBounds(null)
            drawable.invalidateSelf()
        }
        // Without compat padding the padding is cleared; otherwise it comes from the drawable's
        // radius and padding, rounded up, so 4.2 becomes 5.
        if (!cardView.cardView.useCompatPadding) {
            cardView.setPadding(0, 0, 0, 0)
        } else {
            // Read after the update above, so the new radius is used.
            val maxRadius =
                (cardView.background as RoundRectDrawable).radius
            val shadowLength =
                (cardView.background as RoundRectDrawable).padding
            val horizontal = ceil(CardViewCompat.calculateHorizontalPadding(maxRadius, shadowLength, effectivePreventCornerOverlap).toDouble()).toInt()
            val vertical = ceil(CardViewCompat.calculateVerticalPadding(maxRadius, shadowLength, effectivePreventCornerOverlap).toDouble()).toInt()
            cardView.setPadding(horizontal, vertical, horizontal, vertical)
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // A position outside tabTitles throws.
        tab.setText((SingleTabPagerAdapter.tabTitles[position]).toString())
    }

    override fun onError(exception: Throwable) {
        AppLogHelper.logInfo(exception)
    }

    /**
     * Any value that is not a StyleChangeEvent throws ClassCastException. Types 1 to 9 are stored
     * in the matching setting field, nothing is stored when setting is null, other types are
     * ignored, and the event is reposted in every case.
     */
    override fun onNext(t: Any) {
        val styleChangeEvent: StyleChangeEvent = t as StyleChangeEvent
        when (styleChangeEvent.type) {
            1 -> ShareCardState.setting?.textSize = styleChangeEvent
            2 -> ShareCardState.setting?.textLineSpace = styleChangeEvent
            3 -> ShareCardState.setting?.textAlpha = styleChangeEvent
            4 -> ShareCardState.setting?.textColor = styleChangeEvent
            5 -> ShareCardState.setting?.textAlign = styleChangeEvent
            6 -> ShareCardState.setting?.maskAlpha = styleChangeEvent
            7 -> ShareCardState.setting?.showTime = styleChangeEvent
            8 -> ShareCardState.setting?.bigImage = styleChangeEvent
            9 -> ShareCardState.setting?.logo = styleChangeEvent
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(styleChangeEvent)
    }

    override fun onSubscribe(cancellableHandle: Disposable) {
        // The subscription handle is kept in ShareCardState.imageCache.
        ShareCardState.imageCache = cancellableHandle
    }

    override fun onComplete() {
        //do nothing
    }

    /**
     * Creation and update times are in seconds. Only the first config step is updated when several
     * exist, and successCallback is called synchronously with true once the write returns.
     */
    fun saveReviewsConfig(reviewsConfig: ReviewsConfig, successCallback: (Boolean) -> Any?) {
        val reviewConfigStep = NianStore.getInstance().queryReviewConfigStep()
        val json = GsonHelper.getInstance().toJson(reviewsConfig)
        val nowTime = System.currentTimeMillis() / 1000
        if (reviewConfigStep.isEmpty()) {
            val step = Step()
            step.createAt = nowTime
            step.content = json
            step.type = 890
            insertStep(NianStore.getInstance(), step)
        } else {
            val step = reviewConfigStep[0]
            step.updateAt = nowTime
            step.content = json
            updateStep(NianStore.getInstance(), step)
        }
        successCallback.invoke(true)
    }

    fun updatePageTags(currentPage: ReviewsPage, newSelectedTags: List<String>, successCallback: (Boolean) -> Any?) {
        val reviewsConfig = loadReviewsConfig()
        // Pages are matched by id; if none matches, the configuration is saved with its pages
        // unchanged.
        val pageList = reviewsConfig.pages.map { page -> if (currentPage.id == page.id) page.copy(tags = newSelectedTags) else page }
        saveReviewsConfig(reviewsConfig.copy(pages = pageList), successCallback)
    }
}
