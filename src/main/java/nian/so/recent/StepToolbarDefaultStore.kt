/*
 * Maps each of the eight StepToolbarTypeOf codes to a default label and a drawable icon. The
 * adapter and getShowName look up both maps by an entry's type.
 */
package nian.so.recent

import sa.nian.so.R

object StepToolbarDefaultStore {

    val defaults = hashMapOf(
        StepToolbarTypeOfPaste to "粘贴",
        StepToolbarTypeOfImage to "图片",
        StepToolbarTypeOfPhoto to "照片",
        StepToolbarTypeOfTag to "标签",
        StepToolbarTypeOfAudio to "音频",
        StepToolbarTypeOfVideo to "视频",
        StepToolbarTypeOfTime to "时间",
        StepToolbarTypeOfDate to "日期",
    )

    /**
     * Has the same keys as defaults, so a type with a label also has an icon. An unknown type
     * gives null from either map.
     */
    val defaultIcons = hashMapOf(
        StepToolbarTypeOfPaste to R.drawable.ic_outline_file_copy_24,
        StepToolbarTypeOfImage to R.drawable.ic_outline_image_24,
        StepToolbarTypeOfPhoto to R.drawable.ic_outline_photo_camera_24,
        StepToolbarTypeOfTag to R.drawable.ic_outline_local_offer_24,
        StepToolbarTypeOfAudio to R.drawable.ic_outline_mic_none_24,
        StepToolbarTypeOfVideo to R.drawable.ic_outline_movie_24,
        StepToolbarTypeOfTime to R.drawable.ic_outline_schedule_24,
        StepToolbarTypeOfDate to R.drawable.ic_outline_date_range_24,
    )
}
