/*
 * Loads a step's replies and deletes a reply through two use cases, and publishes the results as
 * LiveData. loadReply fills replys and empty, and deleteReply sets delete to true. Failures from
 * either use case go to the inherited handleFailure. Both use cases are released in onCleared.
 */
package nian.so.reply

import androidx.lifecycle.MutableLiveData
import nian.so.base.usecase.Usecase
import nian.so.base.viewmodel.BaseViewModel
import nian.so.model.Step
import nian.so.stepdetail.ReplyInfoView

class ReplyViewModel: BaseViewModel(){

    val getReplyUsecase = GetReplyUsecase()
    val deleteReplyUsecase = DeleteReplyUsecase()

    val replys = MutableLiveData<List<ReplyInfoView>>()

    val empty = MutableLiveData<Boolean>()

    val delete = MutableLiveData<Boolean>()

    fun loadReply(stepId: Long){
        getReplyUsecase(stepId) {
            it.fold(::handleFailure, ::handleReplyList)
        }
    }

    fun deleteReply(replyId: Long){
        deleteReplyUsecase(replyId){
            it.fold(::handleFailure, ::handleDelete)
        }
    }

    private fun handleDelete(r: Usecase.None) {
        delete.value = true
    }

    private fun handleReplyList(list: List<Step>) {
        replys.value = list.map {
            ReplyInfoView(it)
        }
        // This reads back the value just set, so an empty query result gives true.
        empty.value = replys.value.isNullOrEmpty()
    }

    override fun onCleared() {
        super.onCleared()
        getReplyUsecase.onCleared()
        deleteReplyUsecase.onCleared()
    }

}
