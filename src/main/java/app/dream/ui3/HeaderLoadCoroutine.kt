/*
 * Fills DreamListFragment2's list and header. HomeDreamsLoader runs on the IO dispatcher, and
 * then, back on the calling context, the adapter is attached with a layout animation and the
 * avatar is loaded. The title is fetched on IO last, and a fixed label is used when it comes back
 * empty.
 */
package app.dream.ui3

import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.loadUserImage
import nian.so.helper.runLayoutAnimation
import nian.so.helper.useAccent

suspend fun DreamListFragment2.loadHeader() {
    withContext(Dispatchers.IO) {
        HomeDreamsLoader(this@loadHeader).load()
    }

    // 更新 UI
    recyclerView?.adapter = adapter
    recyclerView?.runLayoutAnimation(animationItem)

    // User loading
    avatarView?.loadUserImage(user?.image)
    // Only a non-null blank image gets the text-colour tint; a null user or a null image skips it.
    if (user?.image?.isBlank() == true) {
        val imageColor = ContextCompat.getColor(requireContext(), R.color.colorTextPrimary)
        avatarView?.useAccent(imageColor)
    }

    // Header title loading
    val headName = withContext(Dispatchers.IO) {
        AddDreamTitleCoroutine(this@loadHeader, null).invokeSuspend(Unit) as String?
    }

    // TextUtils.isEmpty treats null and "" alike, so both fall back to the fixed label.
    if (!TextUtils.isEmpty(headName)) {
        titleView?.text = headName
    } else {
        titleView?.text = "添加记本"
    }

    titleView?.visibility = View.VISIBLE
}
