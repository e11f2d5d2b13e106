/*
 * Shows a dashboard of shortcut rows and wires each row to open another screen or dialog through
 * the host activity. onCreateView inflates the layout and raises isFirstLoad; onResume then calls
 * loadData once and lowers the flag, so later resumes of the same view skip the binding. Most rows
 * go through toToolCenter with a string key naming the target, and the rest call their own helper.
 */
package nian.so.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import nian.so.helper.toDataAnalyze
import nian.so.helper.toDreamLockA
import nian.so.helper.toGameCenter
import nian.so.helper.toMoneyTagManager
import nian.so.helper.toMusic
import nian.so.helper.toNotify
import nian.so.helper.toPhoneStorageImage
import nian.so.helper.toStorageImage
import nian.so.helper.toSummary
import nian.so.helper.toTag
import nian.so.helper.toToolCenter
import nian.so.view.BaseActivity
import nian.so.view.BaseDefaultFragment
import nian.so.view.StepCreateNotNowDialog

import sa.nian.so.R

class DashboardFragment : BaseDefaultFragment() {

    /**
     * Setting isFirstLoad here, and not only in the field initializer, matters when the fragment
     * instance is kept but its view is destroyed and recreated: the new view's listeners are then
     * bound on the next resume.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        isFirstLoad = true
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    /**
     * Listeners are bound once per created view, on the first resume after it is created.
     */
    override fun onResume() {
        super.onResume()
        // Without this guard every return to the fragment would look up and rebind every row
        // again; setOnClickListener replaces the old listener, so only the repeated work is saved.
        if (isFirstLoad) {
            loadData()
            // Cleared only after loadData returns, so if a lookup throws the flag stays set.
            isFirstLoad = false
        }
    }

    private fun loadData() {
        // requireView throws IllegalStateException when there is no view; onResume runs after
        // onCreateView, so one exists here. Every id below is looked up inside rootView, so each
        // must be under it, or findViewById returns null and the setOnClickListener call throws a
        // NullPointerException.
        requireView().findViewById<View>(R.id.rootView).run {
            findViewById<View>(R.id.photoPhone).setOnClickListener {
                // activity is null once the fragment is detached; the safe call then makes the
                // click do nothing.
                activity?.toPhoneStorageImage()
            }
            findViewById<View>(R.id.photoApp).setOnClickListener {
                activity?.toStorageImage()
            }
            findViewById<View>(R.id.stepSummary).setOnClickListener {
                activity?.toSummary()
            }
            findViewById<View>(R.id.stepSummaryTime).setOnClickListener {
                activity?.toDataAnalyze()
            }
            findViewById<View>(R.id.tool_money).setOnClickListener {
                // toToolCenter takes a string key that names the target; the same call serves many
                // rows below, with keys such as date, setting_info, dreamSort and chinaColor.
                activity?.toToolCenter("buy100")
            }
            findViewById<View>(R.id.tool_date).setOnClickListener {
                activity?.toToolCenter("date")
            }
            findViewById<View>(R.id.tool_game).setOnClickListener {
                activity?.toGameCenter()
            }
            // The safe cast makes the click do nothing when the host is not a BaseActivity.
            findViewById<View>(R.id.dayNight).setOnClickListener {
                (activity as? BaseActivity)?.changeNightMode(true)
            }
            findViewById<View>(R.id.notify).setOnClickListener {
                activity?.toNotify()
            }
            findViewById<View>(R.id.oldDream).setOnClickListener {
                activity?.toDreamLockA()
            }
            findViewById<View>(R.id.oldStep).setOnClickListener {
                // Unlike the other rows, this one uses requireActivity, which throws
                // IllegalStateException if the fragment has no activity at click time, and it
                // opens a dialog instead of going to another screen.
                StepCreateNotNowDialog.instance(requireActivity())
            }
            findViewById<View>(R.id.setting_info).setOnClickListener {
                activity?.toToolCenter("setting_info")
            }
            findViewById<View>(R.id.setting_about).setOnClickListener {
                activity?.toToolCenter("setting_about")
            }
            findViewById<View>(R.id.setting_lab).setOnClickListener {
                activity?.toToolCenter("setting_lab")
            }
            findViewById<View>(R.id.dreamTag).setOnClickListener {
                activity?.toToolCenter("dream_tag")
            }
            findViewById<View>(R.id.dreamSort).setOnClickListener {
                activity?.toToolCenter("dreamSort")
            }
            findViewById<View>(R.id.stepUpdateHour).setOnClickListener {
                activity?.toToolCenter("stepUpdateHour")
            }
            findViewById<View>(R.id.setting_backup).setOnClickListener {
                activity?.toToolCenter("setting_backup")
            }
            findViewById<View>(R.id.tagStep).setOnClickListener {
                // The step variant of the tag screen; money tags have their own manager on the
                // next row.
                activity?.toTag(isStep = true)
            }
            findViewById<View>(R.id.tagMoney).setOnClickListener {
                activity?.toMoneyTagManager()
            }
            findViewById<View>(R.id.music).setOnClickListener {
                activity?.toMusic()
            }
            findViewById<View>(R.id.dreamColor).setOnClickListener {
                activity?.toToolCenter("dreamColor")
            }
            findViewById<View>(R.id.chat_text).setOnClickListener {
                activity?.toToolCenter("chat_text")
            }
            findViewById<View>(R.id.listDream).setOnClickListener {
                activity?.toToolCenter("file")
            }
            findViewById<View>(R.id.useTime).setOnClickListener {
                activity?.toToolCenter("useTime")
            }
            findViewById<View>(R.id.fenronor).setOnClickListener {
                activity?.toToolCenter("fenronor")
            }
            findViewById<View>(R.id.reviews).setOnClickListener {
                activity?.toToolCenter("reviews")
            }
            findViewById<View>(R.id.chinaColor).setOnClickListener {
                activity?.toToolCenter("chinaColor")
            }
        }
    }

    /**
     * True while a fresh view exists whose listeners are not yet bound; onCreateView sets it and
     * onResume clears it.
     */
    private var isFirstLoad = true
}
