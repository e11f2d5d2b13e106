/*
 * Receives either a parsed link item, or a title, URL and failure.
 */
package nian.so.link

interface ParserCallback {
    fun onData(linkData: StepLinkItem)
    fun onError(title: String, url: String, exception: Exception)
}
