/*
 * Share card that uses the white image layout. Its factory stores withLogo only together with a
 * non-null id. A null id therefore leaves both keys unset, and the base fragment reads stepId as 0
 * and hides the logo.
 */
package nian.so.view

import android.os.Bundle

import androidx.fragment.app.Fragment
import sa.nian.so.R

class ShareCardStyleImageWhiteFragment : ShareCardStyleImageBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.share_card_style_white_image
    }

    companion object {
        fun instance(position: Int, id: Long?, hasLogo: Boolean): Fragment {
            val f = ShareCardStyleImageWhiteFragment()
            val args = Bundle()
            if (id != null) {
                args.putLong("stepId", id)
                args.putBoolean("withLogo", hasLogo)
            }
            args.putInt("position", position)
            f.arguments = args
            return f
        }
    }
}
