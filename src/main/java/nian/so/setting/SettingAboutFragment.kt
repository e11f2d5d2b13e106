/*
 * Builds the About settings screen: it inflates a fixed layout, wires each row to open a web page,
 * copy a link, open the app market, show a privacy dialog or go to another screen, and runs a
 * breathing alpha animation on a pet image. The pet view and its animator are fields shared
 * between onViewCreated, which creates them, the animator's repeat callback, which swaps in a
 * random pet picture each cycle, and onDestroyView, which releases both.
 */
package nian.so.setting

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.isActive
import nian.so.App
import nian.so.game.GameYearProcessBottomSheetFragment
import nian.so.helper.copyTextToClipboard
import nian.so.helper.loadCenterInsideRes
import nian.so.helper.toOpenSource
import nian.so.helper.toToolCenter
import nian.so.helper.versionName
import nian.so.helper.colorButtons
import nian.so.random.PetPlankton
import nian.so.view.BaseFragment
import sa.nian.so.R

/**
 * Holds only view-bound state, so everything it creates in onViewCreated is torn down again in
 * onDestroyView.
 */
class SettingAboutFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.setting_about, container, false)
    }

    /**
     * Opens this app's page through a market URI; the catch handles devices with no market app by
     * showing a toast instead of crashing.
     */
    private fun playStore() {
        try {
            val uri = Uri.parse("market://details?id=sa.nian.so")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            App.toast("没有安装应用市场", 0)
            e.printStackTrace()
        }
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is null whenever no view exists.
     */
    private var pet: ImageView? = null

    /**
     * Called once on view creation and again on every animation repeat, so it returns early when
     * activity is null, isActive is false or the fragment is detached, rather than loading into a
     * view that is going away.
     */
    private fun showPetImage() {
        if (activity == null || !isActive || isDetached) {
            return
        }
        // Picks a new random pet resource on each call, so each fade cycle can show a different
        // picture.
        pet?.loadCenterInsideRes(PetPlankton.randomPetRes)
    }


    /**
     * Doubles as the started flag checked by startAlphaBreathAnimation.
     */
    private var animator: ObjectAnimator? = null

    /**
     * The null check keeps a second infinite animator from stacking on the same view if this is
     * called again while one is running.
     */
    private fun startAlphaBreathAnimation() {
        if (animator != null) return
        // 使用 ofFloat 启动一个浮点动画
        animator = ObjectAnimator.ofFloat(pet, "alpha", 0f, 1f).apply {
            duration = 3800 // 动画时长
            interpolator = BreatheInterpolator() // 使用 BreatheInterpolator
            repeatCount = ObjectAnimator.INFINITE // 无限循环
            // 添加监听器以在动画重复时执行代码
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}

                // Runs once per 3800 ms cycle, while the image is faded fully out from the restart
                // at alpha 0, so the picture change happens while the image is hidden.
                override fun onAnimationRepeat(animation: Animator) {
                    showPetImage()
                }
            })
            start()
        }
    }

    /**
     * Cancelling stops the infinite repeats and their showPetImage calls; nulling the animator
     * lets the next view start a fresh one, because otherwise the guard in
     * startAlphaBreathAnimation would keep the old, cancelled animator and the new pet would never
     * animate.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        animator?.cancel()
        animator = null
        pet = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before showPetImage and startAlphaBreathAnimation below, since both act
        // on this field.
        pet = view.findViewById(R.id.pet)
        initAppbar(view, "关于")
        val funlayout = view.findViewById<View>(R.id.funlayout)
        funlayout.setOnClickListener(View.OnClickListener {
            val uri = Uri.parse("https://docs.example/doc/fun")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        })
        // Returning true consumes the long press, so the row copies the link without also opening
        // it.
        funlayout.setOnLongClickListener(View.OnLongClickListener {
            requireContext().copyTextToClipboard(msg = "https://docs.example/doc/fun")
            true
        })

        val version = view.findViewById<TextView>(R.id.version)

        // When activity is null the safe call yields null and toString turns it into the text
        // "null".
        version.text = activity?.versionName.toString()
        val versionlayout = view.findViewById<View>(R.id.versionlayout)
        versionlayout.setOnClickListener(View.OnClickListener {
            val uri = Uri.parse("https://docs.example/doc/version")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        })

        view.findViewById<View>(R.id.openSourceLayout).setOnClickListener {
            activity?.toOpenSource()
        }

        val user = view.findViewById<View>(R.id.userLayout)
        user.setOnClickListener(View.OnClickListener {
            val uri = Uri.parse("https://docs.example/doc/user")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        })
        user.setOnLongClickListener(View.OnLongClickListener {
            requireContext().copyTextToClipboard(msg = "https://docs.example/doc/user")
            true
        })
        val feedback = view.findViewById<View>(R.id.feedbacklayout)
        feedback.setOnClickListener(View.OnClickListener {
            val uri = Uri.parse("https://support.example/product/feedback")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        })
        feedback.setOnLongClickListener(View.OnLongClickListener {
            requireContext().copyTextToClipboard(msg = "https://support.example/product/feedback")
            true
        })
        val playStore = view.findViewById<View>(R.id.playStoreLayout)
        playStore.setOnClickListener(View.OnClickListener {
            playStore()
        })
        val priavate = view.findViewById<View>(R.id.privateLayout)
        priavate.setOnClickListener(View.OnClickListener {
            popPrivateInfo()
        })

        view.findViewById<View>(R.id.permissionUse).setOnClickListener {
            activity?.toToolCenter("usePermission")
        }

        // Loads the first picture right away, because the repeat listener only fires after the
        // first full cycle.
        showPetImage()
        startAlphaBreathAnimation()

        pet?.setOnClickListener {
            GameYearProcessBottomSheetFragment.instance(requireActivity())
        }
    }

    /**
     * Shows the fixed privacy text in a cancelable dialog whose single button just dismisses it;
     * colorButtons is applied after create and before show.
     */
    private fun popPrivateInfo() {
        AlertDialog.Builder(requireActivity(), R.style.NianDialogStyle)
            .setCancelable(true)
            .setMessage("本软件尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更有个性化的服务，本软件会按照本隐私权政策的规定使用和披露您的个人信息。但本软件将以高度的勤勉、审慎义务对待这些信息。除本隐私权政策另有规定外，在未征得您事先许可的情况下，本软件不会将这些信息对外披露或向第三方提供。本软件会不时更新本隐私权政策。您在同意本软件服务使用协议之时，即视为您已经同意本隐私权政策全部内容。本隐私权政策属于本软件服务使用协议不可分割的一部分。\n"
                    + "\n"
                    + "1.适用范围\n"
                    + "\n"
                    + "a)在您使用本软件服务时，本软件会记录您的手机上的部分信息，包括但不限于您使用的语言、访问日期和时间、软硬件特征信息等数据；\n"
                    + "\n"
                    + "2.信息的使用\n"
                    + "\n"
                    + "a)本软件不会使用您记录的任何数据，更不会将其上传至服务器。\n"
                    + "\n"
                    + "3.信息披露\n"
                    + "\n"
                    + "a)本软件不会将您的信息披露给不受信任的第三方。\n"
                    + "\n"
                    + "b)根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；\n"
                    + "\n"
                    + "c)如您出现违反中国有关法律、法规或者相关规则的情况，需要向第三方披露；\n"
                    + "\n"
                    + "4.信息存储和交换\n"
                    + "\n"
                    + "本软件仅收集的部分闪退和设备信息数据，仅显示在页面上一次，信息不会保存在任何地方。\n"
                    + "\n"
                    + "5.信息安全\n"
                    + "\n"
                    + "a)请您妥善保护自己的个人信息，仅在征得您许可的情形下向他人提供。不推荐您将贵重及特别隐私的数据保存在本应用中，安全都是相对的，并没有绝对的安全。\n"
                    + "")
            .setPositiveButton("知道了", null)
            .create().colorButtons().show()
    }

    /**
     * Intentionally empty because this screen has no step data to update.
     */
    override fun notifyStepDataSetChanged() {}

    /**
     * Also empty, since the screen's content is set once in onViewCreated.
     */
    override fun onRefreshDataAndView() {}
}
