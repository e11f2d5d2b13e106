package nian.so.tools

import A2.CoroutineLauncher
import O2.SolarTermsAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.d_2
import app.types.LazyValue
import nian.so.R
import app.dream.ui2.SolarTermsLoader
import app.dream.ui2.ToolLambdas
import app.dream.ui3.NoOpStepListener

class SolarTermsFragment : NoOpStepListener() {
    val items = ArrayList<Any>()

    val termsLazy: LazyValue = d_2.A(ToolLambdas.solarTermsInitializer)

    /**
     * attachToRoot is false because the fragment framework attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        return inflater.inflate(R.layout.fragment_solar_terms, group, false)
    }

    override fun onViewCreated(v: View, bundle: Bundle?) {
        // This is the same view as v, because onCreateView always returns a non-null inflated
        // view.
        val sv = requireView()

        val rv: RecyclerView = sv.findViewById(R.id.recycler_view)
        // Four cells per grid row.
        rv.layoutManager = GridLayoutManager(rv.context, 4)

        rv.adapter = SolarTermsAdapter(this)

        CoroutineLauncher.launch(this, null, SolarTermsLoader(this, null), 3)
    }
}
