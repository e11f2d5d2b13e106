/*
 * Gives the shared color-image share card the share_card_style_color_image layout and builds its
 * instances with arguments.
 */
package nian.so.view

import android.os.Bundle

import androidx.fragment.app.Fragment

import sa.nian.so.R

class ShareCardColorImageFragment : ShareCardColorImageBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.share_card_style_color_image
    }

    companion object {
        fun instance(position: Int, id: Long?): Fragment {
            val fragment =
                ShareCardColorImageFragment()
            val bundle = Bundle()
            // The step id is stored only when given; the position is always stored.
            if (id != null) bundle.putLong(STEP_ID, id)
            bundle.putInt(POSITION, position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
