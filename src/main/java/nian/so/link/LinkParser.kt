/*
 * Builds a link preview. parse starts a new thread for each call, and fetch downloads the page
 * with one shared OkHttp client. fetch then pulls the title, Open Graph tags and icon out of the
 * raw HTML with regular expressions through meta and attr. absolute resolves image and icon paths
 * against the page url. The result or the exception is posted to the main looper, so both
 * callbacks run on the UI thread.
 */
package nian.so.link

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * Loads the page at url off the main thread, reads its title, Open Graph tags and icon, and
 * reports the StepLinkItem (content is the given title) through the callback on the main thread.
 */
class LinkParser(private val content: String, private val url: String) {

    fun parse(callback: ParserCallback) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                // Any exception thrown while requesting or parsing lands in the catch below. That
                // includes the IOException raised for a non-2xx status.
                val item = fetch()
                main.post { callback.onData(item) }
            } catch (e: Exception) {
                main.post { callback.onError(content, url, e) }
            }
        }.start()
    }

    private fun fetch(): StepLinkItem {
        val request = Request.Builder().url(url).build()
        // use closes the response in every case. A missing body is treated as an empty page, which
        // yields empty fields.
        val html = client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code}")
            response.body?.string() ?: ""
        }
        // og:title wins over the <title> element. DOT_MATCHES_ALL lets a title span lines, and the
        // lazy .*? stops at the first </title>.
        val title = meta(html, "og:title") ?: Regex("<title[^>]*>(.*?)</title>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
            .find(html)?.groupValues?.get(1)?.trim()
        // Takes the first <link> whose rel contains "icon", such as "shortcut icon", and reads its
        // href. When there is no such link, /favicon.ico is resolved against the page url.
        val icon = Regex("<link[^>]+rel=[\"'][^\"']*icon[^\"']*[\"'][^>]*>", RegexOption.IGNORE_CASE).find(html)?.value
            ?.let { attr(it, "href") }
        return StepLinkItem(
            content = content,
            url = url,
            imageUrl = absolute(meta(html, "og:image")),
            title = title ?: "",
            description = meta(html, "og:description") ?: meta(html, "description") ?: "",
            siteName = meta(html, "og:site_name") ?: "",
            mediaType = meta(html, "og:type") ?: "",
            favicon = absolute(icon ?: "/favicon.ico")
        )
    }

    /**
     * Returns the content of the first meta tag whose property, or else name, equals name,
     * ignoring case. For example, <meta property="og:title" content="Hi"> gives "Hi" for
     * "og:title".
     */
    private fun meta(html: String, name: String): String? {
        val tags = Regex("<meta[^>]+>", RegexOption.IGNORE_CASE).findAll(html)
        for (tag in tags) {
            val key = attr(tag.value, "property") ?: attr(tag.value, "name")
            if (key.equals(name, ignoreCase = true)) return attr(tag.value, "content")
        }
        return null
    }

    /**
     * The value may be in single or double quotes but cannot contain either quote character. \b
     * makes the attribute name start at a word boundary.
     */
    private fun attr(tag: String, name: String): String? =
        Regex("\\b$name\\s*=\\s*[\"']([^\"']*)[\"']", RegexOption.IGNORE_CASE).find(tag)?.groupValues?.get(1)

    private fun absolute(path: String?): String =
        if (path.isNullOrBlank()) "" else runCatching { URL(URL(url), path).toString() }.getOrDefault(path)

    companion object {
        // One client is shared by every LinkParser. Connect and read each time out after 10
        // seconds.
        private val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }
}
