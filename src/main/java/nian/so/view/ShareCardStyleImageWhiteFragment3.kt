/*
 * Supplies the third white image layout to the shared base fragment, plus a factory that packs the
 * arguments the base expects.
 */
package nian.so.view

import android.os.Bundle

import androidx.fragment.app.Fragment

import sa.nian.so.R

class ShareCardStyleImageWhiteFragment3 : ShareCardStyleImageBaseFragment2() {

    override fun getLayoutId(): Int {
        return R.layout.share_card_style_white_image3
    }

    companion object {

        fun instance(position: Int, id: Long?, hasLogo: Boolean, normal: Boolean): Fragment {
            val fragment = ShareCardStyleImageWhiteFragment3()
            val bundle = Bundle()
            // hasLogo is kept only when an id is given. Otherwise the Bundle defaults apply,
            // giving stepId 0 and a hidden logo.
            id?.let {
                bundle.putLong("stepId", it)
                bundle.putBoolean("withLogo", hasLogo)
            }
            bundle.putBoolean("direction", normal)
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
