/*
 * Payload of the getAppVersion response: a numeric code, a name and description text.
 */
package nian.so.network

data class AppVersion(
    val versionCode: Int,
    val versionName: String,
    val versionContent: String
)
