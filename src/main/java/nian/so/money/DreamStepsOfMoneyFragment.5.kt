package nian.so.money

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseFragment
import so.nian.android.R

class DreamStepsOfMoneyFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

  /**
   * First access needs a created view; requireView throws IllegalStateException otherwise.
   */
  private val dreamName: TextView by lazy {
    requireView().findViewById<TextView>(R.id.dreamName)
  }

}
