package nian.so.network

/**
 * A server reply: code 0 means success; msg tells why otherwise.
 */
data class BaseResponse<T>(
    val code: Int,
    val msg: String?,
    val result: T?
)
