/*
 * Null-safe helpers that read a Step's data: its image list, decoded by GsonHelper, and its menu,
 * parsed from the JSON in sExt1; the extension forms at the end only delegate to the top-level
 * functions.
 */
package nian.so.model

import logging.LoggerHolder
import nian.so.helper.GsonHelper

fun Step.isNotTag(): Boolean {
    return this.type != 403
}

fun getStepImages(step: Step?): ArrayList<String> {
    val list = arrayListOf<String>()
    if (step?.images != null && !step.images.isNullOrBlank()) {
        // Types 201 and 301 give an empty list even when images is set.
        if (step.type != 201 && step.type != 301) {
            val imgs = GsonHelper.images(step.images)
            list.addAll(imgs)
        }
    }
    return list
}

fun getStepMenu(step: Step?): StepMenu {
    if (step?.sExt1 != null && !step.sExt1.isNullOrBlank()) {
        // A parse error, or a null result that makes the !! throw inside the try, is logged and
        // replaced by an empty StepMenu.
        return try {
            GsonHelper.instance.fromJson(step.sExt1, StepMenu::class.java)!!
        } catch (e: Exception) {
            LoggerHolder.logger.log(e.message, e)
            StepMenu()
        }
    }
    return StepMenu()
}

@JvmName("stepImagesOf") fun Step?.getStepImages(): ArrayList<String> = getStepImages(this)

@JvmName("stepMenuOf") fun Step?.getStepMenu(): StepMenu = getStepMenu(this)
