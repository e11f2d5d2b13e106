/*
 * Supplies a default set of twenty review pages and a mutable sorted value, bundled as one data
 * class. Pages 1–8 each get their own colour and starter tags, while pages 9–20 share one colour
 * and have no tags. Pages 1–11 keep the default isCheck of true, and pages 12–20 are created with
 * isCheck false.
 */
package nian.so.reviews

import androidx.annotation.Keep

@Keep
data class ReviewsConfig(
    val pages: List<ReviewsPage> = listOf(
        ReviewsPage(id = 1, color = "#FFCDD2", name = "图书", tags = listOf("在读", "待读", "已读")),
        ReviewsPage(id = 2, color = "#FFE0B2", name = "影视", tags = listOf("科幻", "文艺")),
        ReviewsPage(id = 3, color = "#FFF9C4", name = "美食", tags = listOf("川菜", "粤菜")),
        ReviewsPage(id = 4, color = "#C8E6C9", name = "游戏", tags = listOf("竞速", "情侣")),
        ReviewsPage(id = 5, color = "#B3E5FC", name = "地址", tags = listOf("风景区", "公司")),
        ReviewsPage(id = 6, color = "#C5CAE9", name = "店铺", tags = listOf("Apple")),
        ReviewsPage(id = 7, color = "#E1BEE7", name = "应用", tags = listOf("Android", "iOS")),
        ReviewsPage(id = 8, color = "#D7CCC8", name = "美妆", tags = listOf("护肤品")),
        ReviewsPage(id = 9, color = "#CFD8DC", name = "点评类别1", tags = listOf()),
        ReviewsPage(id = 10, color = "#CFD8DC", name = "点评类别2", tags = listOf()),
        ReviewsPage(id = 11, color = "#CFD8DC", name = "点评类别3", tags = listOf()),
        ReviewsPage(id = 12, color = "#CFD8DC", name = "点评类别4", tags = listOf(), isCheck = false),
        ReviewsPage(id = 13, color = "#CFD8DC", name = "点评类别5", tags = listOf(), isCheck = false),
        ReviewsPage(id = 14, color = "#CFD8DC", name = "点评类别6", tags = listOf(), isCheck = false),
        ReviewsPage(id = 15, color = "#CFD8DC", name = "点评类别7", tags = listOf(), isCheck = false),
        ReviewsPage(id = 16, color = "#CFD8DC", name = "点评类别8", tags = listOf(), isCheck = false),
        ReviewsPage(id = 17, color = "#CFD8DC", name = "点评类别9", tags = listOf(), isCheck = false),
        ReviewsPage(id = 18, color = "#CFD8DC", name = "点评类别10", tags = listOf(), isCheck = false),
        ReviewsPage(id = 19, color = "#CFD8DC", name = "点评类别11", tags = listOf(), isCheck = false),
        ReviewsPage(id = 20, color = "#CFD8DC", name = "点评类别12", tags = listOf(), isCheck = false),
    ),

    var sorted: Int = 0
)
