/*
 * Builds the settings About screen: onViewCreated looks up each row of the inflated layout and
 * wires click handlers that track an event and open a web page, the app store listing, the
 * feedback dialog or a changelog dialog. It also fills in the version labels and a bar showing how
 * much of the year has passed. The latest-version label is filled asynchronously by
 * checkAppVersion in a coroutine launched from the fragment. A random pet image is loaded into one
 * view, and an endless alpha animation reloads it on every repeat. The pet and animator fields are
 * shared by these steps and are cleared in onDestroyView and onDestroy, so the callbacks stop
 * touching a dead view.
 */
package nian.so.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.umeng.commonsdk.statistics.common.DeviceConfig

import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import nian.so.helper.TimeStore
import nian.so.helper.getVersionCode
import nian.so.helper.getVersionName
import nian.so.helper.toOpenSource
import nian.so.helper.toast
import nian.so.helper.track
import nian.so.network.NetworkUsecase

import org.threeten.bp.Year

import sa.nian.so.R

class SettingAboutFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.setting_about, container, false)
    }

    /**
     * These base hooks have empty bodies, so refresh and step notifications do nothing on this
     * screen.
     */
    override fun onRefreshDataAndView() {
    }

    override fun notifyStepDataSetChanged() {
    }

    override fun notifyStepExpand(position: Int, needScroll: Boolean) {
    }

    private fun showFeedback() {
        // Must run while the fragment is attached, as it is from its click handler, because the
        // fragment manager is force-unwrapped.
        FeedbackDialog.instance(activity?.supportFragmentManager!!)
    }

    private fun playStore() {
        try {
            // The market scheme targets this app's own package. If no app can handle it,
            // startActivity throws ActivityNotFoundException, and the catch shows a toast instead.
            val uri = Uri.parse("market://details?id=" + DeviceConfig.getPackageName(context))
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(activity, "没有安装应用市场", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }


    private fun checkAppVersion(versionView: TextView) {
        launch {
            // A missing activity or a non-positive local code skips the network call and shows the
            // up-to-date text.
            val versionCode: Int? = activity?.getVersionCode()?.toInt()
            var version = ""
            if (versionCode == null || versionCode <= 0) {
                versionView.text = version.ifBlank { "已是最新版本" }
                return@launch
            }
            // Show the newer version name only when the server reports a higher version code
            version = NetworkUsecase.getAppVersion()?.run {
                // For example, a local code of 50 and a server code of 52 yields the server's
                // versionName. A server code of 50, a non-zero response code or a null result
                // yields an empty string, which ifBlank turns into the up-to-date text.
                if (code == 0 &&
                        result != null &&
                        result!!.versionCode > versionCode) result!!.versionName.toString() else ""
            } ?: ""
            versionView.text = version.ifBlank { "已是最新版本" }
        }
    }

    /**
     * Set once per view by startAlphaBreathAnimation and cancelled with the view. While it is
     * non-null, an animation is running against the current pet view.
     */
    private var animator: ObjectAnimator? = null
    /**
     * The pet view from the current layout. It is null between onDestroyView and the next
     * onViewCreated.
     */
    private var pet: ImageView? = null

    private fun showPetImage() {
        // This also runs from the animator's repeat callback, which can fire after the fragment
        // leaves the screen. It returns early once the activity is gone, the coroutine scope is
        // cancelled, the fragment is detached, or onDestroyView has cleared the view.
        if (activity == null || !isActive || isDetached || pet == null) return
        // Each call loads a fresh random image from PetStore. Glide.with(this) ties the request to
        // this fragment's lifecycle.
        Glide.with(this).load(PetStore.getRandomPet()).into(pet!!)
    }

    private fun startAlphaBreathAnimation() {
        // The null check stops a second animator from stacking on the same view if this runs again
        // before onDestroyView.
        if (animator != null) return
        val petAnimator = ObjectAnimator.ofFloat(pet, "alpha", 0f, 1f)
        petAnimator.apply {
            // One fade-in takes 3800 ms and the repeat callback swaps the image, so a new pet
            // appears about every 3.8 seconds.
            duration = 3800
            interpolator = BreatheInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                    showPetImage()
                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
            start()
            animator = this
        }
    }

    override fun onDestroyView() {
        // The animator targets the pet view, so it ends with the view and is rebuilt in onViewCreated.
        animator?.cancel()
        animator = null
        pet = null
        super.onDestroyView()
    }

    /**
     * Repeats the onDestroyView cleanup. If that already ran, both fields are null and nothing
     * more happens.
     */
    override fun onDestroy() {
        animator?.cancel()
        animator = null
        pet = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before the showPetImage and startAlphaBreathAnimation calls below, since
        // both read this field.
        pet = view.findViewById(R.id.pet)

        view.findViewById<View>(R.id.funlayout).setOnClickListener {
            val uri = Uri.parse("https://docs.example/doc/faq")
            val doc = Intent(Intent.ACTION_VIEW, uri)
            activity?.track("sf_qa")
            startActivity(doc)
        }
        val title_version = view.findViewById<TextView>(R.id.title_version)
        title_version.run {
            text = "版本 ${activity?.getVersionName()}"
        }
        val versionView = view.findViewById<TextView>(R.id.version)
        // Returns at once; the coroutine sets the label later, once the network answer arrives.
        checkAppVersion(versionView)

        view.findViewById<View>(R.id.versionlayout).setOnClickListener {
            val uri = Uri.parse("https://releases.example/app")
            val version = Intent(Intent.ACTION_VIEW, uri)
            activity?.track("sf_version")
            startActivity(version)
        }
        view.findViewById<View>(R.id.openSourceLayout).setOnClickListener {
            activity?.toOpenSource()
        }
        view.findViewById<View>(R.id.feedbackLayout).setOnClickListener {
            showFeedback()
        }
        view.findViewById<View>(R.id.playStoreLayout).setOnClickListener {
            activity?.track("sf_playstore")
            playStore()
        }

        // Percentage of the current year that has passed
        val yearPb = view.findViewById<ProgressBar>(R.id.yearPb)
        val dayOfYear = TimeStore.dateTime.dayOfYear
        val year = Year.now()
        // For example, day 100 of a 365-day year gives 100*100/365 = 27.4, so the bar shows 27.
        // The leap-year test uses the calendar year from Year.now(), while the day comes from
        // TimeStore.dateTime.
        val progress = 100 * dayOfYear.toDouble() / (if (year.isLeap) 366 else 365)
        yearPb.progress = progress.toInt()
        yearPb.setOnClickListener {
            activity?.track("sf_bottom_time")
            // The toast truncates the same value as the bar, so both show the same percentage.
            activity?.toast("今年已过去 ${progress.toInt()}%")
        }

        // Loads the first image right away, because the repeat callback only fires after the first
        // 3800 ms cycle ends.
        showPetImage()
        startAlphaBreathAnimation()

        view.findViewById<View>(R.id.updateLayout).setOnClickListener {
            activity?.track("sf_update_info")
            val context = activity!!
            // The dialog uses the app's dialog style and can be cancelled. Its positive button has
            // no listener, so tapping it only dismisses the changelog.
            val builder = AlertDialog.Builder(context, R.style.NianDialogStyle)
            builder.setCancelable(true)
                .setMessage("""-1.7.8.1
「添加账本」从实验室挪至首页「添加记本」
补录进展暂时由每月 3 次改为 5 次
修复一些闪退或异常问题

-1.7.8.0
首页底部导航栏调整
部分页面配色调整
进展显示创建时间

-1.7.6.0
使用化繁为简的列表样式，其他信息全部隐藏到弹出的卡片上。下线了刚添加不久的「进展列表样式」功能 t_t。
日历上点选某个日期，会显示该日期下的所有进展，包括 2019 和 2018 年的。
统一了进展的行间距，进展列表长按文本直接进入编辑页，双击复制文本。
「新」页面的列表按照进展的创建时间排序。
进展编辑页顶部的工具栏可以左右滑动，新增两个小按钮，分别是「插入时间」和「插入日期」。

-1.7.5.9
桌面小工具新增「桌面图片」，可选择一张手机中的图片直接显示在桌面上。

-1.7.5.8
完善账本统计功能
「进展更新统计」添加「新」项，显示记本最近更新的一条进展（不含清单记本和账本） 
其他问题修复和细节优化
            
-1.7.5.6
日历页又双叒叕改版了 ╮(￣▽￣)╭
首页记本可以双击。
写进展时可以点击「粘贴按钮」，直接粘贴其他应用复制的文本。
头像和记本图片可以点击查看了。
清单记本完成项不显示中划线。
清单记本支持一键删除/恢复全部完成项。
进展的文本字数不包括空格。
进展文本字数能显示在更多页面上（需要开启「实验室」的「进展字数提示」）。
首页完成记本显示「完成」角标。
实验室新增「桌面小工具-清单记本样式」，可以在亮色系壁纸上放置小工具了。
实验室新增「添加账本」

-1.7.5
设置页新增「使用反馈」和「应用评价」，
方便开发者及时了解用户的使用感受。
            
-1.7.3
设置页新增「进展列表样式」，提供了几种列表样式。
记本可以单独导出所有文本。
bug 修复: gif显示等。

-1.7.2
服务项新增「主机模式（实验）」，可和PC机的客户端连接，查看和编辑文本进展。

-1.7.0
取消进展的卡片效果。
主页「进展更新概览」变更为「进展更新统计」。
「小习惯」更名为「进展更新习惯」，支持显示 2020 年，入口挪至「进展更新统计」右上角。
「月历」页面更新，「往年今日」入口挪至页面右上角。
「浏览全部图片」更名为「应用图库」，方便查看 nian 文件夹中的所有图片。
新增「手机图库」，方便查看手机上的所有图片。
在国产安卓系统中替换应用图标，会出现莫名其妙的兼容性问题，故「应用图标」功能下线。
考虑到没有用户使用压缩大小后的图片，故「进展图片高清」功能下线，默认为原图拷贝到 nian 文件夹。
考虑到「回收站」功能可以被归档记本替代，故「回收站」功能下线。
记本里的进展，点击删除，会弹出确认。
清单记本里的完成项，点击取消完成，会弹出二次确认。
其他细节微调、bug修复、性能优化。

-1.6.0 
进展支持添加录音
录音生成的 mp3 放在 "手机存储目录/nian_audio" 文件夹下，nian 自带的备份功能不能备份该文件夹，因为录音文件的数据量比较大，建议使用其他工具，比如通过数据线导出到电脑上压缩备份。

-1.5.0
「本周概览」升级为「记本更新概览」
「小习惯」页面样式调整，并且入口从「月历」挪至「概览」
「设置」页样式调整。

-1.2.1
支持显示手机上的视频文件。

-1.1.7
集成了崩溃排查工具，方便排查nian友们反馈的闪退问题。

-1.1.6
新增-实验室-进展字号调整。

-1.1.5
「设置」页新增补录进展，每月可补3次。

-1.1.3
首页UI调整,「添加记本」长按可以自定义文本。

-1.1.0
对记本详情页和月历页进行的调整
「月历」页新增了「往年今日」的入口。

-1.0.1
可单独设置是否折叠该记本下的所有进展，原「设置」页的进展折叠选项已取消。

-1.0
常用页面的性能优化
日夜切换需要重启生效
首页返回直接退出应用
取消首页双击记本直接进入新进展
记本页显示进展总字数
提示「往年今日」功能。

-0.9.1
新增 「归档记本」
制卡页面微调
记本页显示所有字数
bug 修复。
归档后:记本不会在首页显示，记本的进展可正常编辑、删除和搜索，归档后无法取消！

-0.8
(*≧∀≦)ﾉ　Happy New Year! ♪
新增了「本周概览」，优化了备份页UI。

-0.7.9
支持按照记本搜索
清单记本桌面小工具只显示待办项
新增一种卡片样式
小习惯显示历史数据
双击进展卡片空白处复制文本。

-0.7.8.9
卡片轻微调整
新增原生分享
性能优化 & Bug修复。

-0.7.8.8
新增「年卡」
新增 todo记本可按日/周/月显示已完成项
优化 进展底部显示的记本名可点击跳转
优化 日历中todo进展的显示效果
优化 图片详情页可手势下拉返回。

-0.7.7.1
适配 Android Pie 
部分页面UI微调
「日历」「浏览全部图片」等页面性能优化。

-0.7.6
记本页新增「合并记本」和「转移进展」。

-0.7.5.1
应用图标可自选
修复平板弹出新功能提示会崩溃的问题。

-0.7.4.1
适配7寸以上设备的显示效果
修复了一些念友反馈的bug
长图显示再次优化。

-0.7.3.2
桌面小工具里的宠物抽取不区分难易啦；首页右下角发布进展按钮，长按可设置自定义通知；制卡竖排模板更新！
备份目录改为 根目录/nian_forever 文件夹啦
修复平板设备会闪退的问题
修复ChromeOS 不兼容的问题

-0.7.3
可以直接下载月卡图片了；
设置页条目顺序整理；
桌面小工具里的宠物抽取不区分难易啦；
首页右下角发布进展按钮，长按可设置自定义通知，
制卡竖排模板更新！

-0.7
(๑•̀ㅂ•́)و✧ 终于有了帮助备份的小工具
在设置 -「数据位置」里
原来的点击整理图片放到下面了
更名为「浏览全部图片」。

-0.6.7 
日历和发布进展页 UI 微调
念友发现的大bug修复（感谢@小蓝鲸）。

-0.5.20 
设置新增「进展制卡时间显示」
新增「第一瞬间」
「月历视图」可选择某个特定记本
代码&性能优化。

-0.3.1 
新增 记本添加到主屏快捷方式
修复 图片色差问题。

-0.3
新增进展划线功能。

-0.2
新增日历显示
新增完成记本的角标。

-0.1
正式稳定版。

-0.1 RC4
记本详情页的 添加新进展换位置了
修复记本拖拽排序导致简介丢失。

-0.1 RC3
搜索时不回收键盘
设置中增加是否折叠进展。
""")
                .setPositiveButton("知道了", null)
            builder.show()
        }
    }
}
