/*
 * Sets up the import page: a list backed by MultiTypeAdapter(21, this) and an import button whose
 * clicks go to ClickDispatcher with code 24. Once the view exists, refreshDreamListJob is launched
 * to fill the list. The step refresh hooks inherited from BaseStepFragment are overridden to do
 * nothing.
 */
package app.dream.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.ClickDispatcher
import app.carton.ui.MultiTypeAdapter
import app.dream.ui3.BaseStepFragment
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.useAccentColor

class ImportFragment : BaseStepFragment() {

    val items = arrayListOf<Any>()

    /**
     * Null until onViewCreated finds the list, hence the safe calls below.
     */
    var recyclerView: RecyclerView? = null

    override fun onRefreshDataAndView() {

    }

    override fun notifyStepDataSetChanged() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_import, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "支持随机进展的记本")
        recyclerView = view.findViewById(R.id.dreamList)

        val importBtn = view.findViewById<MaterialButton>(R.id.importBtn)
        importBtn.useAccentColor()
        importBtn.setOnClickListener(ClickDispatcher(24, this))

        recyclerView?.layoutManager = LinearLayoutManager(recyclerView?.context)
        recyclerView?.adapter = MultiTypeAdapter(21, this)

        launch {
            refreshDreamListJob()
        }
    }

}
