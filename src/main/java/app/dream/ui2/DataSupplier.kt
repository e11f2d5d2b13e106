/*
 * Hands out fixed tables and fresh objects through one zero-argument function type, and the index
 * given at construction picks what invoke builds. The companion holds one shared supplier per
 * index, but every invoke builds a new result, so nothing is cached between calls. Index 0 yields
 * Android releases with the running device's release flagged, 1 and 2 yield new drawing objects, 3
 * yields a table of solar terms, and any other index yields a display list made from the current
 * edit history. Callers pick a constant and invoke it whenever they need the data.
 */
package app.dream.ui2

import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import kotlin.jvm.internal.Lambda
import nian.so.helper.dfMM_DD_HHMMSS
import nian.so.helper.getDiffString
import nian.so.helper.toMilliseconds
import nian.so.tools.VersionAndroidItem
import org.threeten.bp.LocalDateTime

/**
 * The arity argument goes to the Lambda base class, and the index picks the branch in invoke;
 * every companion instance passes arity 0, which matches invoke's empty parameter list.
 */
class DataSupplier(arity: Int, private val fieldIndex: Int) : Lambda<Any>(arity), () -> Any {
    /**
     * The result is typed Any, so each caller must cast to what its index produces:
     * List<VersionAndroidItem>, Paint, Rect, List<SolarTerm> or
     * MutableList<StepContentHistoryShow>.
     */
    override fun invoke(): Any {
        // Indexes 0 to 3 have their own branches; any other value, not just 4, falls through to
        // the edit-history branch.
        return when (fieldIndex) {
            // Rows are added in release order with ids 1 to 22 rising by one; version, date and
            // api are plain strings, so ranges such as api "5 - 7" are text and cannot be compared
            // numerically without parsing.
            0 -> buildList<VersionAndroidItem> {
                // The first thirteen rows pass no current argument, so they take whatever default
                // VersionAndroidItem declares; only rows 14 onward compare against the device's
                // SDK level.
                add(
                    VersionAndroidItem(
                        id = 1,
                        name = "1.0",
                        version = "1.0",
                        date = "2008.9.23",
                        api = "1",
                    )
                )
                add(
                    VersionAndroidItem(
                        id = 2,
                        name = "1.1",
                        version = "1.1",
                        date = "2009.2.9",
                        api = "2",
                    )
                )
                add(
                    VersionAndroidItem(
                        id = 3,
                        name = "Cupcake",
                        version = "1.5",
                        date = "2009.4.27",
                        api = "3",
                    )
                )
                add(
                    VersionAndroidItem(
                        id = 4,
                        name = "Donut",
                        version = "1.6",
                        date = "2009.9.15",
                        api = "4",
                    )
                )
                // From here on, version and api can hold ranges, joined by a hyphen in some rows
                // and an en dash in others, so any parsing must accept both separators.
                add(
                    VersionAndroidItem(
                        id = 5,
                        name = "Eclair",
                        version = "2.0 - 2.1",
                        date = "2009.10.26",
                        api = "5 - 7",
                    )
                )
                add(
                    VersionAndroidItem(
                        id = 6,
                        name = "Froyo",
                        version = "2.2 - 2.2.3",
                        date = "2010.5.20",
                        api = "8",
                    )
                )
                add(
                    VersionAndroidItem(
                        id = 7,
                        name = "Gingerbread",
                        version = "2.3 - 2.3.7",
                        date = "2010.12.6",
                        api = "9 - 10",
                    )
                )
                // The date strings have no zero padding in month or day, so sorting them as text
                // does not follow release order; a month of 10 sorts before a month of 2.
                add(
                    VersionAndroidItem(
                        id = 8,
                        name = "Honeycomb",
                        version = "3.0 – 3.2.6",
                        date = "2010.12.6",
                        api = "11 - 13",
                    )
                )
                add(
                    VersionAndroidItem(
                        id = 9,
                        name = "Ice Cream Sandwich",
                        version = "4.0 – 4.0.4",
                        date = "2011.10.18",
                        api = "14 – 15",
                    )
                )
                add(
                    VersionAndroidItem(
                        id = 10,
                        name = "Jelly Bean",
                        version = "4.1 – 4.3.1",
                        date = "2012.7.9",
                        api = "16 – 18",
                    )
                )
                add(
                    VersionAndroidItem(
                        id = 11,
                        name = "KitKat",
                        version = "4.4 – 4.4.4",
                        date = "2013.10.31",
                        api = "19 – 20",
                    )
                )
                add(
                    VersionAndroidItem(
                        id = 12,
                        name = "Lollipop",
                        version = "5.0 – 5.1.1",
                        date = "2014.11.12",
                        api = "21 – 22",
                    )
                )
                add(
                    VersionAndroidItem(
                        id = 13,
                        name = "Marshmallow",
                        version = "6.0 – 6.0.1",
                        date = "2015.10.5",
                        api = "23",
                    )
                )
                // This row uses a less-than test, so it is flagged on any device below API 26; for
                // example, SDK_INT 23 marks this row.
                add(
                    VersionAndroidItem(
                        id = 14,
                        name = "Nougat",
                        version = "7.0 – 7.1.2",
                        date = "2016.8.22",
                        api = "24 – 25",
                        current = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    )
                )
                // Range checks use inclusive IntRange membership, so SDK_INT 26 and 27 both flag
                // this row; the tests in rows 14 to 22 never overlap, so at most one of those rows
                // is flagged on a given device.
                add(
                    VersionAndroidItem(
                        id = 15,
                        name = "Oreo",
                        version = "8.0 – 8.1",
                        date = "2017.8.21",
                        api = "26 – 27",
                        current = Build.VERSION.SDK_INT in 26..27
                    )
                )
                add(
                    VersionAndroidItem(
                        id = 16,
                        name = "Pie",
                        version = "9",
                        date = "2018.8.6",
                        api = "28",
                        current = Build.VERSION.SDK_INT == 28
                    )
                )
                add(
                    VersionAndroidItem(
                        id = 17,
                        name = "Quince Tart",
                        version = "10",
                        date = "2019.9.3",
                        api = "29",
                        current = Build.VERSION.SDK_INT == 29
                    )
                )
                add(
                    VersionAndroidItem(
                        id = 18,
                        name = "Red Velvet Cake",
                        version = "11",
                        date = "2020.9.8",
                        api = "30",
                        current = Build.VERSION.SDK_INT == 30
                    )
                )
                add(
                    VersionAndroidItem(
                        id = 19,
                        name = "Snow Cone",
                        version = "12",
                        date = "2021.10.4",
                        api = "31 - 32",
                        current = Build.VERSION.SDK_INT in 31..32
                    )
                )
                add(
                    VersionAndroidItem(
                        id = 20,
                        name = "Tiramisu",
                        version = "13",
                        date = "2022.8.16",
                        api = "33",
                        current = Build.VERSION.SDK_INT == 33
                    )
                )
                add(
                    VersionAndroidItem(
                        id = 21,
                        name = "Upside Down Cake",
                        version = "14",
                        date = "2023.10.4",
                        api = "34",
                        current = Build.VERSION.SDK_INT == 34
                    )
                )
                // This is the last row with a current test, so on API 36 or later none of rows 14
                // to 22 is flagged; a newer release is flagged only once a row with its own check
                // is added here.
                add(
                    VersionAndroidItem(
                        id = 22,
                        name = "Vanilla Ice Cream",
                        version = "15",
                        date = "2024.9.3",
                        api = "35",
                        current = Build.VERSION.SDK_INT == 35
                    )
                )
            }.toList()

            // Each call returns a new Paint with default settings, so callers never share one
            // instance through this supplier.
            1 -> Paint()
            // Likewise a new Rect on each call, with all coordinates zero.
            2 -> Rect()
            // Twenty-four entries in time order, each starting one minute after the previous one
            // ends, so the intervals form one continuous span with no gaps or overlaps. Ids are
            // not list positions: they step by four through each run of six, so id modulo 4 groups
            // the entries. The first six carry ids 1, 5, 9, 13, 17 and 21, all with remainder 1,
            // while the last six carry 4 to 24 with remainder 0. Every entry passes false and 0f
            // as its third and fourth arguments and a hex color string as its fifth.
            3 -> listOf<SolarTerm>(
                SolarTerm(
                    1,
                    "立春",
                    false,
                    0f,
                    "#8BC8A7",
                    LocalDateTime.of(2024, 2, 4, 16, 25),
                    LocalDateTime.of(2024, 2, 19, 12, 11),
                ),
                SolarTerm(
                    5,
                    "雨水",
                    false,
                    0f,
                    "#4CA7A2",
                    LocalDateTime.of(2024, 2, 19, 12, 12),
                    LocalDateTime.of(2024, 3, 5, 10, 18),
                ),
                SolarTerm(
                    9,
                    "惊蛰",
                    false,
                    0f,
                    "#53A07E",
                    LocalDateTime.of(2024, 3, 5, 10, 19),
                    LocalDateTime.of(2024, 3, 20, 11, 3),
                ),
                SolarTerm(
                    13,
                    "春分",
                    false,
                    0f,
                    "#579154",
                    LocalDateTime.of(2024, 3, 20, 11, 4),
                    LocalDateTime.of(2024, 4, 4, 14, 56),
                ),
                SolarTerm(
                    17,
                    "清明",
                    false,
                    0f,
                    "#1F8C6F",
                    LocalDateTime.of(2024, 4, 4, 14, 57),
                    LocalDateTime.of(2024, 4, 19, 21, 54),
                ),
                SolarTerm(
                    21,
                    "谷雨",
                    false,
                    0f,
                    "#227D78",
                    LocalDateTime.of(2024, 4, 19, 21, 55),
                    LocalDateTime.of(2024, 5, 5, 8, 2),
                ),
                SolarTerm(
                    2,
                    "立夏",
                    false,
                    0f,
                    "#E88273",
                    LocalDateTime.of(2024, 5, 5, 8, 3),
                    LocalDateTime.of(2024, 5, 20, 20, 52),
                ),
                SolarTerm(
                    6,
                    "小满",
                    false,
                    0f,
                    "#E67360",
                    LocalDateTime.of(2024, 5, 20, 20, 53),
                    LocalDateTime.of(2024, 6, 5, 12, 1),
                ),
                SolarTerm(
                    10,
                    "芒种",
                    false,
                    0f,
                    "#E2614C",
                    LocalDateTime.of(2024, 6, 5, 12, 2),
                    LocalDateTime.of(2024, 6, 21, 4, 42),
                ),
                SolarTerm(
                    14,
                    "夏至",
                    false,
                    0f,
                    "#EC5D57",
                    LocalDateTime.of(2024, 6, 21, 4, 43),
                    LocalDateTime.of(2024, 7, 6, 22, 10),
                ),
                SolarTerm(
                    18,
                    "小暑",
                    false,
                    0f,
                    "#C1484F",
                    LocalDateTime.of(2024, 7, 6, 22, 11),
                    LocalDateTime.of(2024, 7, 22, 15, 33),
                ),
                SolarTerm(
                    22,
                    "大暑",
                    false,
                    0f,
                    "#9B444C",
                    LocalDateTime.of(2024, 7, 22, 15, 34),
                    LocalDateTime.of(2024, 8, 7, 7, 58),
                ),
                SolarTerm(
                    3,
                    "立秋",
                    false,
                    0f,
                    "#FAD086",
                    LocalDateTime.of(2024, 8, 7, 7, 59),
                    LocalDateTime.of(2024, 8, 22, 22, 42),
                ),
                SolarTerm(
                    7,
                    "处暑",
                    false,
                    0f,
                    "#EAB361",
                    LocalDateTime.of(2024, 8, 22, 22, 43),
                    LocalDateTime.of(2024, 9, 7, 10, 59),
                ),
                SolarTerm(
                    11,
                    "白露",
                    false,
                    0f,
                    "#B89A51",
                    LocalDateTime.of(2024, 9, 7, 11, 0),
                    LocalDateTime.of(2024, 9, 22, 20, 30),
                ),
                SolarTerm(
                    15,
                    "秋分",
                    false,
                    0f,
                    "#A88F70",
                    LocalDateTime.of(2024, 9, 22, 20, 31),
                    LocalDateTime.of(2024, 10, 8, 2, 48),
                ),
                SolarTerm(
                    19,
                    "寒露",
                    false,
                    0f,
                    "#767468",
                    LocalDateTime.of(2024, 10, 8, 2, 49),
                    LocalDateTime.of(2024, 10, 23, 6, 3),
                ),
                SolarTerm(
                    23,
                    "霜降",
                    false,
                    0f,
                    "#656251",
                    LocalDateTime.of(2024, 10, 23, 6, 4),
                    LocalDateTime.of(2024, 11, 7, 6, 11),
                ),
                SolarTerm(
                    4,
                    "立冬",
                    false,
                    0f,
                    "#8BD1D3",
                    LocalDateTime.of(2024, 11, 7, 6, 12),
                    LocalDateTime.of(2024, 11, 22, 3, 48),
                ),
                SolarTerm(
                    8,
                    "小雪",
                    false,
                    0f,
                    "#6EB9BF",
                    LocalDateTime.of(2024, 11, 22, 3, 49),
                    LocalDateTime.of(2024, 12, 6, 23, 11),
                ),
                SolarTerm(
                    12,
                    "大雪",
                    false,
                    0f,
                    "#0294A3",
                    LocalDateTime.of(2024, 12, 6, 23, 12),
                    LocalDateTime.of(2024, 12, 21, 17, 17),
                ),
                SolarTerm(
                    16,
                    "冬至",
                    false,
                    0f,
                    "#7896A0",
                    LocalDateTime.of(2024, 12, 21, 17, 18),
                    LocalDateTime.of(2025, 1, 5, 10, 30),
                ),
                SolarTerm(
                    20,
                    "小寒",
                    false,
                    0f,
                    "#476F77",
                    LocalDateTime.of(2025, 1, 5, 10, 31),
                    LocalDateTime.of(2025, 1, 20, 3, 59),
                ),
                SolarTerm(
                    24,
                    "大寒",
                    false,
                    0f,
                    "#4B5E65",
                    LocalDateTime.of(2025, 1, 20, 4, 0),
                    LocalDateTime.of(2025, 2, 3, 22, 10),
                )
            )

            else -> {
                // Each history entry becomes a row whose id is its position in
                // EditHistory.history, starting at 0, so ids shift if entries are removed or
                // reordered. The label is the entry's time formatted with dfMM_DD_HHMMSS, a dash,
                // then getDiffString of whole elapsed seconds; an entry saved 90,500 ms ago gives
                // 90500 / 1000 = 90 by integer division. The elapsed part is read from the clock
                // on each call, so the same entry gets a new label on later calls, and every row
                // passes false as its last argument.
                val historyList = EditHistory.history.mapIndexed { index, history ->
                    StepContentHistoryShow(
                        index.toLong(),
                        history.content,
                        "${
                            history.time.format(dfMM_DD_HHMMSS)
                        } - ${getDiffString((System.currentTimeMillis() - history.time.toMilliseconds()) / 1000)}",
                        false
                    )
                }.toList().toMutableList()
                // A new MutableList is returned, so adding or removing rows leaves
                // EditHistory.history itself unchanged.
                historyList
            }
        }
    }

    /**
     * One shared supplier per index; each constant is tied to its branch in invoke only by the
     * index passed here, so changing an index changes what that constant returns.
     */
    companion object {
        @JvmField
        val ANDROID_VERSIONS = DataSupplier(0, 0)

        @JvmField
        val PAINT = DataSupplier(0, 1)

        @JvmField
        val RECT = DataSupplier(0, 2)

        @JvmField
        val SOLAR_TERMS = DataSupplier(0, 3)

        /**
         * Index 4 has no branch of its own; it lands in the else branch, as any other unmatched
         * index would.
         */
        @JvmField
        val EDIT_HISTORY = DataSupplier(0, 4)
    }
}
