/*
 * Share card that uses the black image layout. Its factory always stores withLogo and position,
 * but stores stepId only for a non-null id, so a null id reads back as 0.
 */
package nian.so.view

import android.os.Bundle

import androidx.fragment.app.Fragment
import sa.nian.so.R

class ShareCardStyleImageBlackFragment : ShareCardStyleImageBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.share_card_style_black_image
    }

    companion object {

        fun instance(position: Int, id: Long?, hasLogo: Boolean): Fragment {
            val f = ShareCardStyleImageBlackFragment()
            val args = Bundle()
            if (id != null) {
                args.putLong("stepId", id)
            }
            args.putBoolean("withLogo", hasLogo)
            args.putInt("position", position)
            f.arguments = args
            return f
        }
    }
}
