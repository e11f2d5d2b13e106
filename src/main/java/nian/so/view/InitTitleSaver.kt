/*
 * Saves each received String through setUserNotifyTitle, with the held NotifyA as context.
 */
package nian.so.view

import io.reactivex.functions.Consumer

import nian.so.helper.setUserNotifyTitle

internal class InitTitleSaver(private val notify: NotifyA) : Consumer<String> {
    override fun accept(s: String) {
        setUserNotifyTitle(notify, s)
    }
}
