/*
 * On the IO dispatcher, finds the first http or https run up to whitespace or a double quote. With
 * no match it returns without a dialog. Otherwise it opens LinkEditFragment with that link, and
 * the remaining text as the title.
 */
package app.link.sort

import android.os.Bundle
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.link.LinkDreamActivity

/**
 * 使用正则表达式匹配
 * 弹出dialog，可以修改文本和url
 */
suspend fun showLinkMenu(activity: LinkDreamActivity,content: String){
    val linkList = withContext(Dispatchers.IO) {
        val pattern = Pattern.compile("https?://[^\\s\"]+")
        val matcher = pattern.matcher(content)
        val url: String? = if (matcher.find(0)) matcher.group() else null

        if (url.isNullOrBlank()) return@withContext null

        val text = content.replace(url, "")

        Pair(url, text)
    }

    linkList?.let {
        val menu = LinkEditFragment()

        menu.arguments = Bundle().apply {
            putString("title", it.second)
            putString("link", it.first)
        }

        menu.show(activity.supportFragmentManager, "LinkClipboardBottomMenuFragment")
    }
}
