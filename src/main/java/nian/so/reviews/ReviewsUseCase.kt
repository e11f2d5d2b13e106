/*
 * Keeps review pages and review cards as Step rows in NianStore. The page setup is one
 * ReviewsConfig, stored as JSON in the newest non-hidden step of type 890, and each card is a
 * ReviewsCardContent, stored as JSON in its own step of type 711. Page edits read the config,
 * rebuild the page list with copy and write it back through updateConfig. Card reads parse every
 * type 711 step, keep the cards of one page, trim each card's tags to the page's tags and sort the
 * cards by the config's sorted value.
 */
package nian.so.reviews

import nian.so.helper.GsonHelper
import nian.so.helper.getReviewsCardItem
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.dao.StepDao
import nian.so.model.deleteStep
import nian.so.model.insertStep
import nian.so.model.queryStepById
import nian.so.model.queryStepByType
import nian.so.model.updateStep
import org.threeten.bp.LocalDate

class ReviewsUseCase {

    /**
     * Takes the first row of a newest-id-first query, so older type 890 rows are ignored. With no
     * row it returns a default ReviewsConfig().
     */
    fun queryReviewsConfig(): ReviewsConfig {
        val store = NianStore.getInstance()
        store.checkDao()
        val config = store.queryStepDao().queryBuilder().where(StepDao.Properties.Hide.eq(false))
            .where(StepDao.Properties.Type.eq(890)).orderDesc(StepDao.Properties.Id).list()
        return if (config.isEmpty()) {
            ReviewsConfig()
        } else {
            val json = config[0].content
            GsonHelper.instance.fromJson(json, ReviewsConfig::class.java)
        }
    }

    /**
     * With no config row it inserts a new step with createAt set. Otherwise it overwrites only the
     * newest row's content and updateAt. result receives true after either write.
     */
    fun updateConfig(config: ReviewsConfig, result: (Boolean) -> Unit) {
        val store = NianStore.getInstance()
        store.checkDao()
        val configList = store.queryStepDao().queryBuilder().where(StepDao.Properties.Hide.eq(false))
            .where(StepDao.Properties.Type.eq(890)).orderDesc(StepDao.Properties.Id).list()

        val configJson = GsonHelper.instance.toJson(config)
        // Milliseconds become whole seconds, so 5_250 ms is stored as 5.
        val systemTime = System.currentTimeMillis() / 1000
        if (configList.isEmpty()) {
            val step = Step()
            step.createAt = systemTime
            step.content = configJson
            step.type = 890

            insertStep(NianStore.getInstance(), step)
        } else {
            val old = configList[0]
            old.updateAt = systemTime
            old.content = configJson

            updateStep(NianStore.getInstance(), old)
        }

        result.invoke(true)
    }

    /**
     * Only the page whose id matches gets the new name. If no id matches, the config is written
     * back with its pages unchanged.
     */
    fun updatePage(page: ReviewsPage, newName: String, run: (Boolean) -> Unit) {
        val config = queryReviewsConfig()

        val newList = config.pages.map {
            if (page.id == it.id) {
                it.copy(name = newName)
            } else {
                it
            }
        }

        updateConfig(config.copy(pages = newList), run)
    }

    fun saveCard(
        pageId: Long,
        title: String,
        rating: Float,
        info: String,
        date: LocalDate,
        tags: List<String>,
        run: (Boolean) -> Unit
    ) {
        // Each call inserts a new type 711 step, so saving the same card twice gives two rows.
        val step711 = Step()

        val content = ReviewsCardContent(
            pageId = pageId,
            title = title,
            rate = rating,
            review = info,
            date = date,
            tags = tags
        )
        step711.createAt = System.currentTimeMillis() / 1000
        step711.content = GsonHelper.instance.toJson(content)
        step711.type = 711

        insertStep(NianStore.getInstance(), step711)
        run.invoke(true)
    }

    fun editCard(
        stepId: Long,
        pageId: Long,
        title: String,
        rating: Float,
        info: String,
        date: LocalDate,
        tags: List<String>,
        run: (Boolean) -> Unit
    ) {
        val content = ReviewsCardContent(
            pageId = pageId,
            title = title,
            rate = rating,
            review = info,
            date = date,
            tags = tags
        )
        // If no step has this id, nothing is written and run is never called.
        val step = queryStepById(NianStore.getInstance(), stepId)
        step?.let {
            it.updateAt = System.currentTimeMillis() / 1000
            it.content = GsonHelper.instance.toJson(content)
            updateStep(NianStore.getInstance(), it)

            run.invoke(true)
        }
    }

    fun deleteCard(stepId: Long, run: (Boolean) -> Unit) {
        // As in editCard, a missing step means no delete and no call to run.
        val step = queryStepById(NianStore.getInstance(), stepId)
        step?.let {
            deleteStep(NianStore.getInstance(), stepId)

            run.invoke(true)
        }
    }

    fun queryPageCards(pageId: Long): List<ReviewsCardShow> {
        val reviewList = queryStepByType(NianStore.getInstance(), 711)

        val sorted = queryReviewsConfig().sorted
        // If pageId is not in the config, currentPage is null, and filterTags then drops every tag
        // of every card.
        val currentPage = queryReviewsConfig().pages.find { it.id == pageId }

        val reviewCardShow = reviewList.map {
            it.content.getReviewsCardItem().run {
                val tg = filterTags(currentPage?.tags ?: emptyList(), tags)

                // Assumes each stored step has an id. A null imageLink or jumpLink becomes an
                // empty string.
                ReviewsCardShow(it.id!!, this.pageId, title, rate, review, tg, date, imageLink ?: "", jumpLink ?: "")
            }
        }
        // The page filter runs after mapping, so every type 711 step is parsed on each call.
        val filterList = reviewCardShow.filter { it.pageId == pageId }
        // When sorted is 1, cards go from highest to lowest rate. Any other value puts the latest
        // date first.
        return if (sorted == 1) {
            filterList.sortedByDescending { (it.rate * 100) }
        } else {
            filterList.sortedByDescending { it.date }
        }
    }

    /**
     * Keeps card tags that also appear in the page's tags, in card order and with repeats. For
     * example, card [a, b, a] with page [a] gives [a, a].
     */
    private fun filterTags(pageTags: List<String>, cardTags: List<String>): List<String> {
        val list = mutableListOf<String>()
        for (cardTag in cardTags) {
            if (pageTags.contains(cardTag)) {
                list.add(cardTag)
            }
        }
        return list
    }

    fun queryCardBy(stepId: Long): ReviewsCardContent {
        // Throws if no step has this id.
        return queryStepById(NianStore.getInstance(), stepId)!!.content.getReviewsCardItem()
    }

    /**
     * Works like updatePage, but replaces the matching page's tags instead of its name.
     */
    fun updatePageTags(
        page: ReviewsPage,
        tags: List<String>,
        run: (Boolean) -> Unit
    ) {
        val config = queryReviewsConfig()

        val newList = config.pages.map {
            if (page.id == it.id) {
                it.copy(tags = tags)
            } else {
                it
            }
        }

        updateConfig(config.copy(pages = newList), run)
    }
}
