/*
 * Holds the card list for one reviews page as LiveData, filled by asking ReviewsUseCase for that
 * page's cards.
 */
package nian.so.reviews

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ReviewsPageVm : ViewModel() {

    private val _list = MutableLiveData<List<ReviewsCardShow>>(arrayListOf())
    val list: LiveData<List<ReviewsCardShow>> = _list

    fun queryPageCards(pageId: Long) {
        _list.value = ReviewsUseCase().queryPageCards(pageId)
    }
}
