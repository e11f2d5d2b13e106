package nian.so.helper

/**
 * Equality follows the wrapped ShareCardInfo, so two events with equal info compare equal.
 */
data class ShareCardEvent(
    val info: ShareCardInfo
)
