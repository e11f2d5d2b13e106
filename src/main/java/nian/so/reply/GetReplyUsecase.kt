/*
 * Fetches the reply steps for a step id through the repo and always wraps the list in Right, with
 * no failure path.
 */
package nian.so.reply

import nian.so.base.exception.Failure
import nian.so.base.functional.Either
import nian.so.base.usecase.Usecase
import nian.so.model.Step
import nian.so.repo.IRepo
import nian.so.repo.Repo

class GetReplyUsecase: Usecase<Long, List<Step>>() {
    private val repo: IRepo = Repo

    override suspend fun run(params: Long): Either<Failure, List<Step>> {
        return Either.Right(repo.queryReplyByStepId(params))
    }
}
