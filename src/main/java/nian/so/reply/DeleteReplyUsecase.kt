/*
 * Deletes the step with the given id through the repo, then refreshes ReplyStore, and always
 * reports success.
 */
package nian.so.reply

import nian.so.base.exception.Failure
import nian.so.base.functional.Either
import nian.so.base.usecase.Usecase
import nian.so.repo.IRepo
import nian.so.repo.Repo

class DeleteReplyUsecase: Usecase<Long, Usecase.None>() {
    private val repo: IRepo = Repo

    override suspend fun run(params: Long): Either<Failure, None> {
        repo.deleteStepById(params)
        // Runs only after the delete call has returned.
        ReplyStore.updateMap()
        return Either.Right(None())
    }
}
