/*
 * Resolves one value of the fragment on demand, picked by a fixed index. Most indices return a
 * view looked up in the fragment's root view, while 6 and 9 return the come4 and dreamId
 * arguments. Any index not listed returns a new Intent for ClockService. Callers receive Any and
 * must cast it to the type their index yields.
 */
package app.clock.edit

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import nian.so.R
import nian.so.clock.ClockService

/**
 * 延迟获取 View
 */
internal class ViewLookup2(private val fragment: BelmeTraFragment, private val index: Int) : Function0<Any> {
    override fun invoke(): Any {
        when (index) {
            // requireView throws if the fragment's view does not exist, so the view indices work
            // only between view creation and destruction.
            0 -> return fragment.requireView().findViewById<View>(R.id.view_dummy_for_sticky_at_top)
            1 -> return fragment.requireView().findViewById<View>(R.id.v_anchor)
            2 -> return fragment.requireView().findViewById<TextView>(R.id.dream_title)
            3 -> return fragment.requireView().findViewById<TextView>(R.id.dream_edit_content)
            4 -> return fragment.requireView().findViewById<MaterialButton>(R.id.clock_steps_start)
            5 -> return fragment.requireView().findViewById<MaterialButton>(R.id.clock_steps_stop)
            6 -> {
                val argument = fragment.arguments?.getString("come4")
                return argument ?: ""
            }

            7 -> return fragment.requireView().findViewById<ImageView>(R.id.dream_image)
            8 -> return fragment.requireView().findViewById<TextView>(R.id.title)
            9 -> {
                // The -1 default applies only when there are no arguments at all; a bundle without
                // dreamId gives 0.
                val argument = fragment.arguments?.getLong("dreamId") ?: -1L
                return argument
            }

            10 -> return fragment.requireView().findViewById<ImageView>(R.id.profile_avatar)
            11 -> return fragment.requireView().findViewById<TextView>(R.id.profile_title)
            12 -> return fragment.requireView().findViewById<View>(R.id.shadow_background)
            13 -> return fragment.requireView().findViewById<RecyclerView>(R.id.rv)
        }
        return Intent(fragment.requireActivity(), ClockService::class.java)
    }
}
