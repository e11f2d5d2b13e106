/*
 * Suspending call that returns NianStore's shared instance's queryUser result.
 */
package app.dream.ui3

import nian.so.model.NianStore
import nian.so.model.queryUser

suspend fun queryUser() =
    NianStore.getInstance().queryUser()
