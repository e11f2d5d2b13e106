package app.reviews.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import nian.so.reviews.ReviewsCardShow
import androidx.lifecycle.ViewModel
import app.reviewcards.ReviewsManager

/** Gives the review pages their store of pages and cards. */
class ReviewsViewModel : ViewModel() {
    val reviewsManager = ReviewsManager

    /** The cards of one page, as ReviewListFragment loads them. */
    val mutableCards = MutableLiveData<List<ReviewsCardShow>>()
    val cards: LiveData<List<ReviewsCardShow>> = mutableCards
}

/** The settings page's model: the same store. */
typealias ReviewPagesViewModel = ReviewsViewModel
