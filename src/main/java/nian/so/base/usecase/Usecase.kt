package nian.so.base.usecase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.base.exception.Failure
import nian.so.base.functional.Either

/**
 * Runs [run] off the main thread and hands its result to onResult on the main thread.
 */
abstract class Usecase<in Params, out Type> where Type : Any {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    abstract suspend fun run(params: Params): Either<Failure, Type>

    operator fun invoke(params: Params, onResult: (Either<Failure, Type>) -> Unit = {}) {
        scope.launch {
            val result = try {
                withContext(Dispatchers.IO) { run(params) }
            } catch (e: Exception) {
                Either.Left(Failure.Error(e.message))
            }
            onResult(result)
        }
    }

    fun onCleared() = scope.cancel()

    class None
}
