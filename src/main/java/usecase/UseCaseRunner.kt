package usecase

import nian.so.base.exception.Failure
import nian.so.base.functional.Either
import nian.so.base.usecase.Usecase

/** Starts a use case with its parameters; onResult gets its result on the main thread. */
object UseCaseRunner {
    @JvmStatic
    fun <P, T : Any> execute(useCase: Usecase<P, T>, params: P, onResult: (Either<Failure, T>) -> Unit) {
        useCase(params, onResult)
    }
}
