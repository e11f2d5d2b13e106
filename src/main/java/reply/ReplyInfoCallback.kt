package reply

import app.reply.ReplyInfoViewModel
import nian.so.base.exception.Failure
import nian.so.base.functional.Either
import nian.so.base.usecase.Usecase
import nian.so.model.Step

/**
 * Hands a use case's result to the reply list's model: kind 0 a delete, any other kind the loaded
 * replies. A failure goes to the model's failure.
 */
class ReplyInfoCallback(private val vm: ReplyInfoViewModel, private val kind: Int) : (Either<Failure, Any>) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Either<Failure, Any>) {
        result.fold({ vm.failure.setValue(it) }, {
            if (kind == 0) vm.handleDelete(it as Usecase.None) else vm.handleReplyList(it as List<Step>)
        })
    }
}
