package app.reply

import callbacks.OneArgFunction
import either.Right
import nian.so.base.usecase.Usecase
import nian.so.model.Step

/**
 * Passes the value of a successful result to [ReplyInfoViewModel.handleDelete]
 * when [kind] is [KIND_DELETE], otherwise to [ReplyInfoViewModel.handleReplyList].
 */
class ReplyActionHandler(
    private val controller: ReplyInfoViewModel,
    private val kind: Int,
) : OneArgFunction {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(data: Any?) {
        // Throws ClassCastException unless data is a Right. Any kind other than 0 is treated as a
        // reply list.
        val result = data as Right
        when (kind) {
            KIND_DELETE -> controller.handleDelete(result.b as Usecase.None)
            else -> controller.handleReplyList(result.b as List<Step>)
        }
    }

    private companion object {
        const val KIND_DELETE = 0
    }
}
