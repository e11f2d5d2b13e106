/*
 * Runs queryUser on the shared NianStore instance without switching dispatcher.
 */
package app.dream.ui3

import nian.so.model.NianStore
import nian.so.model.queryUser

suspend fun queryUserContinuation() = NianStore.getInstance().queryUser()
