/*
 * Sends every OkHttp logging-interceptor message to Dog.i, one call per message.
 */
package nian.so.network

import nian.so.base.Dog
import okhttp3.logging.HttpLoggingInterceptor

class HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Dog.i(message)
    }
}
