/*
 * Keeps review cards for search and returns those matching a space-separated keyword string.
 */
package app.reviews.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import nian.so.reviews.ReviewsCardShow

class ReviewSearchViewModel : ViewModel() {

    private val itemsLiveData = MutableLiveData<ArrayList<Any>>(arrayListOf())
    val cards = arrayListOf<ReviewsCardShow>()
    val cardMap = hashMapOf<Any, Any>()

    fun search(kw: String): ArrayList<ReviewsCardShow> {
        val result = arrayListOf<ReviewsCardShow>()
        cards.forEach {
            if (matches(it, kw)) {
                result.add(it)
            }
        }
        return result
    }


    /**
     * Every space-separated term must hit one field: title or review as case-insensitive
     * substrings, or tags through case-sensitive contains. "foo bar" matches title "Foo and Bar";
     * an empty keyword gives one empty term, which any title contains, so every card matches.
     */
    private fun matches(it: ReviewsCardShow, kw: String): Boolean {
        if (kw.split(" ").all { i ->
                it.title.contains(i, true)
            }) {
            return true
        }
        if (kw.split(" ").all { i ->
                it.review.contains(i, true)
            }) {
            return true
        }
        if (kw.split(" ").all { i ->
                it.tags.contains(i)
            }) {
            return true
        }
        return false
    }
}
