/*
 * Base fragment that gives empty defaults for the refresh and step-change callbacks.
 */
package nian.so.view

open class BaseDefaultFragment : BaseFragment() {

    override fun onRefreshDataAndView() {}

    override fun notifyStepDataSetChanged() {}

}
