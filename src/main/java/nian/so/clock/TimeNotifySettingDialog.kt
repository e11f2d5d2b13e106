/*
 * Bottom-sheet dialog for choosing a reminder interval, either from a grid of preset minute values
 * or as a typed number of minutes. On view creation it loads the stored time from TimeNotifyStore
 * and builds one TimeNotifyItem per preset, marking the matching one. It then wires the list to
 * TimeNotifyAdapter, whose taps come back to a single-select listener that mutates the shared data
 * list. Submit saves the chosen milliseconds to TimeNotifyStore, posts EventOfTimeNotify on the
 * default EventBus and dismisses the dialog.
 */
package nian.so.clock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import nian.so.music.helper.ThemeStore
import nian.so.helper.useAccentColor
import nian.so.view.component.BaseBottomDialog
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class TimeNotifySettingDialog : BaseBottomDialog() {

    companion object {
        /**
         * The color goes in through arguments, so a recreated dialog can still read it through the
         * lazy color property.
         */
        fun instance(activity: FragmentActivity, color: Int) {
            val dialog = TimeNotifySettingDialog()
            val bundle = Bundle()
            bundle.putInt("color", color)
            dialog.arguments = bundle
            dialog.show(activity.supportFragmentManager, "TimeNotifySettingDialog")
        }
    }

    private lateinit var timeRV: RecyclerView
    private lateinit var timeOther: EditText
    private lateinit var timeAdapter: TimeNotifyAdapter
    private val data = ArrayList<TimeNotifyItem>()
    /**
     * Stays -1 until onViewCreated loads the stored value, so initYears must not run before that.
     */
    private var currentTime: Int = -1

    private val color: Int by lazy {
        // Bundle.getInt returns 0 for a missing key, so the theme accent is the fallback only when
        // arguments itself is null.
        arguments?.getInt("color") ?: ThemeStore.storeAccentColor
    }
    private val minuteMillis = 60 * 1000

    /**
     * Preset values are in milliseconds, starting with 0. For example, minuteMillis*60 is
     * 3,600,000 ms, which is one hour.
     */
    private val times = arrayOf(
        0,
        minuteMillis,
        minuteMillis * 2,
        minuteMillis * 3,
        minuteMillis * 4,
        minuteMillis * 5,
        minuteMillis * 10,
        minuteMillis * 12,
        minuteMillis * 15,
        minuteMillis*20,
        minuteMillis*25,
        minuteMillis*30,
        minuteMillis*35,
        minuteMillis*40,
        minuteMillis*45,
        minuteMillis*50,
        minuteMillis*55,
        minuteMillis*57,
        minuteMillis*60,
        minuteMillis*70,
        minuteMillis*80,
        minuteMillis*90,
        minuteMillis*100,
        minuteMillis*110,
        minuteMillis*120)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_time_notify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        timeRV = view.findViewById(R.id.years)
        timeOther = view.findViewById(R.id.timeOther)
        timeOther.useAccentColor(color)

        currentTime = TimeNotifyStore.queryTime()

        // A stored time that is not a preset is shown in the custom field as whole minutes. For
        // example, 420000 / 60000 gives "7". A value of 0 leaves the field empty.
        if (currentTime > 0 && !times.contains(currentTime)) {
            timeOther.setText((currentTime/minuteMillis).toString())
        }

        // This runs after currentTime is loaded, so the preset equal to the stored time starts
        // selected.
        initYears()

        val context = timeRV.context
        val listener = object : SelectedListener {
            override fun onSelected(position: Int) {
                // This is a single-select toggle. Tapping the selected cell clears it and sets
                // currentTime to 0. Tapping another cell selects it and deselects all others.
                data.forEachIndexed { index, timeNotifyItem ->
                    if (index == position) {
                        if (timeNotifyItem.selected) {
                            timeNotifyItem.selected = false
                            currentTime = 0
                        } else {
                            timeNotifyItem.selected = true
                            currentTime = timeNotifyItem.time
                        }
                    } else {
                        timeNotifyItem.selected = false
                    }
                }
                // The whole list is refreshed because up to two cells change state on each tap.
                timeRV.adapter?.notifyDataSetChanged()
            }
        }

        timeAdapter = TimeNotifyAdapter(context, data, listener, color)
        timeRV.layoutManager = GridLayoutManager(activity, 5)
        timeRV.adapter = timeAdapter
        timeRV.adapter?.notifyDataSetChanged()

        view.findViewById<View>(R.id.cancel).setOnClickListener {
            dismiss()
        }

        val submit = view.findViewById<MaterialButton>(R.id.submit)
        submit.useAccentColor(color)

        submit.setOnClickListener {
            submit()
        }
    }

    private fun submit() {
        // A selected preset takes priority over the custom field, and the field is read only when
        // no preset is selected.
        val findChecked =
            data.filter { it.selected }.firstOrNull()
        if (findChecked != null) {
            TimeNotifyStore.setupTime(findChecked.time)
            EventBus.getDefault().post(EventOfTimeNotify(findChecked.time))
        } else {
            val toString = timeOther.text.toString().trim()
            var r = 0
            // Text that does not parse as an Int, including empty text, leaves r at 0. For
            // example, "abc" gives 0 and "7" gives 420000.
            try {
                r = toString.toInt() * minuteMillis
            } catch (e: Exception) {

            }
            TimeNotifyStore.setupTime(r)
            EventBus.getDefault().post(EventOfTimeNotify(r))
        }
        dismiss()
    }

    /**
     * Rebuilds data in the same order as times, so a grid position maps directly to a preset
     * index.
     */
    private fun initYears() {
        data.clear()

        val yearOfIndex = times

        yearOfIndex.forEach {

            if(currentTime == it){
                data.add(TimeNotifyItem(it, true))
            }else {
                data.add(TimeNotifyItem(it, false))
            }
        }
    }

}
