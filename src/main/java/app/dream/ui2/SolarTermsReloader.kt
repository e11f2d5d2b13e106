/*
 * Runs SolarTermsRefreshContinuation for the fragment on the IO dispatcher, then redraws the
 * fragment's recyclerView back on the caller's context. requireView throws if the view is gone.
 */
package app.dream.ui2

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.tools.SolarTermsFragment

class SolarTermsReloader(private val fragment: SolarTermsFragment) {
    suspend fun reload() {
        withContext(Dispatchers.IO) { SolarTermsRefreshContinuation(fragment, null).invoke(this, null) }
        val recyclerView: RecyclerView = fragment.requireView().findViewById(R.id.recyclerView)
        recyclerView.adapter?.notifyDataSetChanged()
    }
}
