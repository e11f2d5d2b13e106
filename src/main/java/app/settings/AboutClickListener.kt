/*
 * Handles taps on the about screen, choosing one of ten behaviours by the action number fixed at
 * construction: opening web pages, opening the app's market page, showing a privacy dialog, or
 * going to a tool center screen. AboutFragment2 creates one instance per view with its number, and
 * numbers above 8 fall to the else branch.
 */
package app.settings

import calendar.range.AlertDialogBuilder
import android.content.Intent
import android.net.Uri
import android.view.View
import app.core.CommonHelpers
import app.util.Toasts
import nian.so.R
import nian.so.helper.openUrl
import nian.so.helper.toToolCenter

class AboutClickListener(
    private val fragment: AboutFragment2,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(constraintLayout: View) {
        when (action) {
            // Starts the intent from the fragment itself, while actions 1 to 3 go through openUrl
            // on the host activity and do nothing when the fragment has no activity.
            0 -> fragment.startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://docs.example/doc/page-a")))
            1 -> fragment.activity?.openUrl("https://git.example/maker/app/releases/")
            2 -> fragment.activity?.openUrl("https://code.example/maker/app/discussions")
            3 -> fragment.activity?.openUrl("https://code.example/users/maker/projects/2")
            // If no installed app handles the market URI, startActivity throws; the catch shows a
            // toast and prints the trace instead of crashing.
            4 -> try {
                Intent("android.intent.action.VIEW", Uri.parse("market://details?id=sa.nian.so")).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    fragment.startActivity(this)
                }
            } catch (e: Exception) {
                Toasts.showToast(0, "没有安装应用市场")
                e.printStackTrace()
            }
            5 -> {
                // requireActivity throws if the fragment is detached; the builder is passed to
                // CommonHelpers.showColorButtonsDialog instead of being shown here.
                AlertDialogBuilder(
                    fragment.requireActivity(),
                    R.style.AlertDialogTheme
                ).run {
                    setCancelable(true)
                    setMessage("本隐私权政策属于本软件服务使用协议不可分割的一部分，" +
                        "本软件会偶尔更新隐私权政策。\n\n" +
                        "a)本软件不会使用您记录的任何数据，更不会将其上传至服务器。" +
                        "（压根就没有服务端。\n\n" +
                        "b)本软件会将收集的闪退和设备信息等数据显示在页面上，不会另存至其他地方。\n\n" +
                        "c)请您妥善保护自己的个人信息，不推荐您将贵重及特别隐私的数据保存在本应用中。\n")
                    setPositiveButton("知道了", null)
                    CommonHelpers.showColorButtonsDialog(this)
                }
            }
            6 -> fragment.activity?.run {
                toToolCenter("usePermission")
            }
            7 -> fragment.startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://docs.example/doc/page-b")))
            8 -> fragment.activity?.run {
                toToolCenter("openSource")
            }
            else -> fragment.startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://docs.example/doc/page-c")))
        }
    }
}
