/*
 * Reads the stored notification title through getUserNotifyTitle, with NotifyA as context.
 */
package nian.so.view

import nian.so.helper.getUserNotifyTitle

internal fun NotifyA.userNotifyTitleValue(): String = getUserNotifyTitle(this)
