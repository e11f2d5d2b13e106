/*
 * Handles clicks for several buttons on the custom editor background screen, with the
 * constructor's action number choosing what happens. The mode button's label ("夜间" or "日间") is the
 * shared state. Action 0 flips that label and the color text's color. Action 1 saves the chosen
 * picture, action 2 opens the image picker, and any other action clears the background. Actions 1
 * and other both read the label to decide whether the night or the day background is affected.
 */
package app.dream.ui3

import android.graphics.Color
import android.view.View
import java.io.File
import logging.LoggerHolder
import nian.so.helper.copyFile
import nian.so.helper.getImageFileName
import nian.so.helper.notifyImageInsert
import nian.so.helper.pickPic
import nian.so.helper.setCustomContentDayBg
import nian.so.helper.setCustomContentNightBg
import nian.so.view.CustomEditorBackgroundActivity
import app.util2.AppLogHelper

class BackgroundEditorClick(
    private val activity: CustomEditorBackgroundActivity, private val action: Int
) : View.OnClickListener {

  override fun onClick(view: View?) {
    when (action) {
      0 -> {
        // Only the exact label "夜间" leads to dark text (#333333) and the label "日间". Any other
        // label takes the else branch.
        if (activity.modeButton().text == "夜间") {
          activity.colorText().setTextColor(Color.parseColor("#333333"))

          activity.modeButton().text = "日间"
        } else {
          activity.colorText().setTextColor(Color.parseColor("#B3b3b3"))

          activity.modeButton().text = "夜间"
        }
      }

      1 -> {
        run {
          val night = activity.modeButton().text == "夜间"

          // A blank imagePath means no picture was chosen, so the screen closes with a toast and
          // nothing is stored.
          if (!activity.imagePath.isBlank()) {
            try {
              val file = File(activity.imagePath)
              val prefix = if (night) "cc_night_bg_" else "cc_day_bg_"
              val absolutePath = file.absolutePath
              val imageFileName = absolutePath.getImageFileName(prefix)
              // check throws IllegalStateException when copyFile returns false. The catch below
              // then logs the error and shows its message, and the screen stays open so the user
              // can try again.
              check(copyFile(file, imageFileName)) { "图片复制失败" }
              activity.notifyImageInsert(imageFileName)
              if (night) {
                setCustomContentNightBg(activity, imageFileName)
              } else {
                setCustomContentDayBg(activity, imageFileName)
              }
              AppLogHelper.showToast(0, "保存成功，试试发布新进展")
              activity.finish()
            } catch (ex: Exception) {
              LoggerHolder.log(ex)
              AppLogHelper.showToast(0, "稍后重试 " + ex.message)
            }
          } else {
            AppLogHelper.showToast(0, "未设置有效图片")
            activity.finish()
          }
        }
      }

      2 -> {
        activity.pickPic(1)
      }

      else -> {
        if (activity.modeButton().text == "夜间") {
          setCustomContentNightBg(activity, "")
          AppLogHelper.showToast(0, "清除夜间模式的背景")
        } else {
          setCustomContentDayBg(activity, "")
          AppLogHelper.showToast(0, "清除日间模式的背景")
        }
      }
    }
  }
}
