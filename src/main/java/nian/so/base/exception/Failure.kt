package nian.so.base.exception

/**
 * Why a use case did not give its value.
 */
sealed class Failure {
    data class Error(val message: String?) : Failure()
}
