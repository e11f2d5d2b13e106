/*
 * Looks up a dream by id in the store on the IO dispatcher, so callers can await it off the main
 * thread.
 */
package nian.so.helper

import app.core.CommonHelpers
import nian.so.model.findDreamById
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun queryDreamById(id: Long) = withContext(Dispatchers.IO) {
  CommonHelpers.getNianStore().findDreamById(id)
}
