package app.reviews.ui

import androidx.lifecycle.ViewModel
import app.reviewcards.ReviewsManager

/** Gives the review pages their store of pages and cards. */
class ReviewsViewModel : ViewModel() {
    val reviewsManager = ReviewsManager
}

/** The settings page's model: the same store. */
typealias ReviewPagesViewModel = ReviewsViewModel
