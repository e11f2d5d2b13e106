/*
 * Saves the random dreams on the IO dispatcher, then shows a success toast and closes the hosting
 * activity.
 */
package app.dream.ui2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App

suspend fun ImportFragment.saveStepCoroutine() {
    withContext(Dispatchers.IO) {
        saveRandomDreamsJob()
    }
    App.instance.toast("保存成功")
    activity?.finish()
}
