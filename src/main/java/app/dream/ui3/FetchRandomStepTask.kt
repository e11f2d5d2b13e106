/*
 * Returns one step from queryRandomStep on the shared store, or null.
 */
package app.dream.ui3

import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryRandomStep

class FetchRandomStepTask {

    fun run(): Step? {
        return NianStore.getInstance().queryRandomStep()
    }
}
