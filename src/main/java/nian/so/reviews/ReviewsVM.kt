/*
 * ViewModel that hands each call to one ReviewsUseCase, created with it and kept for its lifetime.
 * Store work and the callbacks run synchronously on the calling thread.
 */
package nian.so.reviews

import androidx.lifecycle.ViewModel
import org.threeten.bp.LocalDate

class ReviewsVM : ViewModel() {
    private val useCase = ReviewsUseCase()

    fun queryConfig(): ReviewsConfig {
        return useCase.queryReviewsConfig()
    }

    /**
     * Reads the stored config first and replaces only pages and sorted, so other fields of
     * ReviewsConfig keep their stored values.
     */
    fun updateConfig(
        data: List<ReviewsPage>,
        sorted: Int,
        result: (Boolean) -> Unit
    ) {
        val config = useCase.queryReviewsConfig().copy(pages = data, sorted = sorted)

        useCase.updateConfig(config, result)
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
        useCase.editCard(stepId, pageId, title, rating, info, date, tags, run)
    }

    //保存卡片
    fun saveCard(
        pageId: Long,
        title: String,
        rating: Float,
        info: String,
        date: LocalDate,
        tags: List<String>,
        run: (Boolean) -> Unit
    ) {
        useCase.saveCard(pageId, title, rating, info, date, tags, run)
    }

    fun deleteCard(stepId: Long, run: (Boolean) -> Unit) {
        useCase.deleteCard(stepId, run)
    }

    fun queryCardBy(stepId: Long): ReviewsCardContent {
        return useCase.queryCardBy(stepId)
    }
}
