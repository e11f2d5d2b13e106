/*
 * Writes each received String through setUserNotifyContent, using the held NotifyA as context.
 */
package nian.so.view

import io.reactivex.functions.Consumer

import nian.so.helper.setUserNotifyContent

internal class InitContentSaver(private val notify: NotifyA) : Consumer<String> {
    override fun accept(s: String) {
        setUserNotifyContent(notify, s)
    }
}
