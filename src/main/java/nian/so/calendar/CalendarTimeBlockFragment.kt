package nian.so.calendar

/**
 * Lies outside the 0 and 1 used by the real block types.
 */
const val BLOCK_TYPE_NONE = -1
const val BLOCK_TYPE_POINT = 0 //点 只有一条 竖线 + 圆点
const val BLOCK_TYPE_BLOCK = 1 //正常的 区间时间
