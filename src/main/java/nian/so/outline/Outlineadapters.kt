/*
 * Parses an outline step's JSON content into ContentOfOutline and defines the integer codes used
 * for outline move, cursor, insert and step-action events. The insert codes 1 to 3 reuse values
 * from other groups, such as outlineStepActionOfAdd, so a code is only meaningful alongside its
 * own event kind.
 */
package nian.so.outline

import nian.so.helper.GsonHelper
import nian.so.model.Step

/**
 * The step's content string is handed straight to the shared GsonHelper Gson instance, so it must
 * hold JSON matching ContentOfOutline's fields.
 */
fun Step.getContentOfOutline(): ContentOfOutline = GsonHelper.instance.fromJson(content, ContentOfOutline::class.java)
// 向上移动（将大纲移动到此位置的上一个兄弟节点之前）
const val outlineMoveEventOfUp = 10
// 向下移动（将大纲移动到此位置的下一个兄弟节点之后）
const val outlineMoveEventOfDown = 11
// 变为子一级
const val outlineMoveEventOfLeft = 12
//变为同级
const val outlineMoveEventOfRight = 13

// 移动光标到上一个大纲最前面
const val outlineCursorEventOfUp = 21
// 移动光标到下一个大纲最后面
const val outlineCursorEventOfDown = 22
// 移动光标到当前大纲最前面
const val outlineCursorEventOfLeft = 23
// 移动光标到当前大纲最后面
const val outlineCursorEventOfRight = 24
// 在上面添加同级大纲
const val outlineStyleEventOfInsertAbove = 3
// 在下面添加同级大纲
const val outlineStyleEventOfInsertBelow = 1
// 在下面添加下一级大纲
const val outlineStyleEventOfInsertUnder = 2

/**
 * Depth value given to top-level outline entries.
 */
const val outlineLevelStart = 0

const val outlineStepActionOfAdd = 1
