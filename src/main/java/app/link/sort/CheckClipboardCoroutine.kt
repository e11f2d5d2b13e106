/*
 * After an 800 ms pause, takes the activity's getClipContent result and, if it is not blank,
 * launches showLinkMenu with it in the activity's scope.
 */
package app.link.sort

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.helper.getClipContent
import nian.so.link.LinkDreamActivity

/**
 * 获取剪切板
 * 解析出url和文本key
 */
suspend fun checkClipboard(activity: LinkDreamActivity){
    delay(800)

    activity.getClipContent()?.takeIf { !it.isBlank() }?.let {
        //弹出dialog，可以修改文本和url
        activity.launch {
            showLinkMenu(activity, it)
        }
    }
}
