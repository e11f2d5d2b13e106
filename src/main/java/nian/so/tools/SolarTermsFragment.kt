/*
 * Shows solar terms in a four-column grid: the layout is inflated, the RecyclerView gets a
 * MultiTypeAdapter bound to this fragment, and a coroutine then runs SolarTermsReloader on it.
 */
package nian.so.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.MultiTypeAdapter
import app.dream.ui2.DataSupplier
import app.dream.ui2.SolarTerm
import app.dream.ui2.SolarTermsReloader
import kotlinx.coroutines.launch
import nian.so.R
import app.dream.ui3.NoOpStepListener

class SolarTermsFragment : NoOpStepListener() {
    val items = ArrayList<Any>()

    /**
     * Computed on first access only; the cast to a list is unchecked, so a wrong element type
     * fails only when an element is used.
     */
    @JvmField
    @Suppress("UNCHECKED_CAST")
    val termsLazy: Lazy<List<SolarTerm>> = lazy { DataSupplier.SOLAR_TERMS.invoke() as List<SolarTerm> }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        return inflater.inflate(R.layout.fragment_solar_terms, group, false)
    }

    override fun onViewCreated(v: View, bundle: Bundle?) {
        val sv = requireView()

        val rv: RecyclerView = sv.findViewById(R.id.recyclerView)
        rv.layoutManager = GridLayoutManager(rv.context, 4)

        rv.adapter = MultiTypeAdapter(this)

        // Launched only after the layout manager and adapter are set.
        launch { SolarTermsReloader(this@SolarTermsFragment).reload() }
    }
}
