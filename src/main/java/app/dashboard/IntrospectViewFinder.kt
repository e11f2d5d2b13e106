/*
 * Maps an integer index to one of the activity's views, or for index 11 to the "tag" intent extra.
 * It returns the result as Any? through the Action interface, so callers must cast it to the type
 * they expect. Any index not listed falls back to the title text layout.
 */
package app.dashboard

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import callbacks.Action
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import nian.so.R
import nian.so.introspect.NewIntrospectDreamActivity
import nian.so.view.component.CustomColorView2

class IntrospectViewFinder(
    private val activity: NewIntrospectDreamActivity,
    private val viewIndex: Int
) : Action<Any?> {
    override fun invoke(): Any? {
        // Every branch returns from invoke directly, so the value of activity.apply is never the
        // result.
        return activity.apply {
            when (viewIndex) {
                // left view color
                7 -> {
                    return findViewById<CustomColorView2>(R.id.pick_bubble_left_color_view2)
                }
                // right view color
                6 -> {
                    return findViewById<CustomColorView2>(R.id.pick_bubble_right_color_view2)
                }
                5 -> {
                    return findViewById<CustomColorView2>(R.id.pick_accent_color_view2)
                }
                4 -> {
                    return findViewById<FloatingActionButton>(R.id.create_dream_fab)
                }
                3 -> {
                    return findViewById<EditText>(R.id.dream_update_title_edit)
                }
                2 -> {
                    return findViewById<EditText>(R.id.dream_update_desc_edit)
                }
                1 -> {
                    return findViewById<TextInputLayout>(R.id.id_79d)
                }
                0 -> {
                    return findViewById<View>(R.id.pick_bg_image)
                }
                8 -> {
                    return findViewById<CustomColorView2>(R.id.pick_bubble_right_night_color_view2)
                }
                9 -> {
                    return findViewById<ImageView>(R.id.id_6ad)
                }
                10 -> { // left pet view
                    return findViewById<ImageView>(R.id.left_pet)
                }
                11 -> {
                    // A missing "tag" extra yields an empty string, never null.
                    return intent.getStringExtra("tag") ?: ""
                }
                else -> {
                    // Covers negative and out-of-range indexes alike.
                    return findViewById<TextInputLayout>(R.id.dream_update_title_text_layout)
                }
            }
        }
    }
}
