/*
 * Holds the reply list state of one step. Callers run the two use cases and pass their results to
 * handleReplyList and handleDelete, which publish them through the read-only LiveData views;
 * onCleared releases both use cases.
 */
package app.reply

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import nian.so.base.usecase.Usecase
import nian.so.base.viewmodel.BaseViewModel
import nian.so.model.Step
import nian.so.reply.DeleteReplyUsecase
import nian.so.reply.GetReplyUsecase
import nian.so.stepdetail.ReplyInfoView

/**
 * Replies of one step for the step detail's reply list: the use cases run outside, and their
 * results come back through handleReplyList and handleDelete.
 */
class ReplyInfoViewModel : BaseViewModel() {

    val loadRepliesCase = GetReplyUsecase()
    val deleteReplyCase = DeleteReplyUsecase()

    val _replyList = MutableLiveData<List<ReplyInfoView>>()
    val _replyEmpty = MutableLiveData<Boolean>()
    val _loadReplySuccess = MutableLiveData<Boolean>()

    val replies: LiveData<List<ReplyInfoView>> get() = _replyList
    val emptyFlag: LiveData<Boolean> get() = _replyEmpty
    val deleteFlag: LiveData<Boolean> get() = _loadReplySuccess

    /**
     * The argument is ignored, and deleteFlag is only ever set to true.
     */
    fun handleDelete(r: Usecase.None) {
        _loadReplySuccess.value = true
    }

    /**
     * Assigning .value requires the main thread. emptyFlag becomes true exactly when the mapped
     * list is empty.
     */
    fun handleReplyList(list: List<Step>) {
        _replyList.value = list.map { ReplyInfoView(it) }
        _replyEmpty.value = _replyList.value.isNullOrEmpty()
    }

    override fun onCleared() {
        super.onCleared()
        loadRepliesCase.onCleared()
        deleteReplyCase.onCleared()
    }
}
