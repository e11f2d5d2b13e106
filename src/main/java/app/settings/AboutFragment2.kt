/*
 * Builds the about screen: it inflates the layout, sets the app bar title and version text, and
 * wires each entry to an AboutClickListener and, for five entries, an AboutLongClickListener. The
 * two listener kinds number their links differently. For example, a tap on the issues entry uses
 * click action 9, which hits the else branch, while its long press uses long-click action 0; both
 * lead to the same page.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dream.ui3.BaseStepFragment
import nian.so.R
import nian.so.helper.versionName

class AboutFragment2 : BaseStepFragment() {
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_about, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        initAppbar(view, "关于")
        // The airship's tap (click 0) opens the page that its long press (long-click 4, the else
        // branch) copies.
        view.findViewById<View>(R.id.airship).apply {
            setOnClickListener(AboutClickListener(this@AboutFragment2, 0))
            setOnLongClickListener(AboutLongClickListener(this@AboutFragment2, 4))
        }
        // With no activity, the safe call yields null and toString turns it into the text "null".
        view.findViewById<TextView>(R.id.tv_version).text = activity?.versionName.toString()
        view.findViewById<View>(R.id.tu_changelog).setOnClickListener(AboutClickListener(this, 7))
        view.findViewById<View>(R.id.open_source_button)
            .setOnClickListener(AboutClickListener(this, 8))
        view.findViewById<View>(R.id.tu_issues).apply {
            setOnClickListener(AboutClickListener(this@AboutFragment2, 9))
            setOnLongClickListener(
                AboutLongClickListener(
                    this@AboutFragment2, 0))
        }
        view.findViewById<View>(R.id.tu_help_develop).apply {
            setOnClickListener(AboutClickListener(this@AboutFragment2, 1))
            setOnLongClickListener(
                AboutLongClickListener(
                    this@AboutFragment2, 1))
        }
        view.findViewById<View>(R.id.tu_discuss).apply {
            setOnClickListener(AboutClickListener(this@AboutFragment2, 2))
            setOnLongClickListener(
                AboutLongClickListener(
                    this@AboutFragment2, 2))
        }
        view.findViewById<View>(R.id.tu_roadmap).apply {
            setOnClickListener(AboutClickListener(this@AboutFragment2, 3))
            setOnLongClickListener(
                AboutLongClickListener(
                    this@AboutFragment2, 3))
        }
        // Click actions 4, 5 and 6 have no long-press counterpart.
        view.findViewById<View>(R.id.tu_open_app_market)
            .setOnClickListener(AboutClickListener(this, 4))
        view.findViewById<View>(R.id.tu_abandon).setOnClickListener(AboutClickListener(this, 5))
        view.findViewById<View>(R.id.tv_privacy_permission)
            .setOnClickListener(AboutClickListener(this, 6))
    }

    /**
     * Both step hooks from BaseStepFragment do nothing here.
     */
    override fun onRefreshDataAndView() {
    }

    override fun notifyStepDataSetChanged() {
    }
}
