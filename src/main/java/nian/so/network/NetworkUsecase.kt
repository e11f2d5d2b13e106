/*
 * Wraps the ApiSource.instance calls so that failures come back as null instead of being thrown,
 * so callers must check for null.
 */
package nian.so.network

import nian.so.base.Dog

class NetworkUsecase {

    companion object {

        /**
         * Any Exception is logged through Dog.e along with a stack trace, and then null is
         * returned; a null message is logged as the text "null".
         */
        suspend fun addFeedback(token: String, info: String, feedback: String): BaseResponse<String>? {
            try {
                return ApiSource.instance.addFeedback(token, info, feedback)
            } catch (e: Exception) {
                Dog.e(e.message.toString())
                e.printStackTrace()
                return null
            }
        }

        suspend fun getAppVersion(): BaseResponse<AppVersion>? {
            try {
                return ApiSource.instance.getAppVersion()
            } catch (e: Exception) {
                Dog.e(e.message.toString())
                e.printStackTrace()
                return null
            }
        }

    }
}
