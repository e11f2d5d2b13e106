/*
 * Reads the stored notification content through getUserNotifyContent, with NotifyA as context.
 */
package nian.so.view

import nian.so.helper.getUserNotifyContent

internal fun NotifyA.userNotifyContentValue(): String = getUserNotifyContent(this)
