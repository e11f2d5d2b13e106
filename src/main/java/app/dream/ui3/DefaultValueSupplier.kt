/*
 * Supplies one default value per selector: a new Helper, today's date, the Android version table,
 * or a grey or white color int. Each named instance below fixes its selector, and invoke builds
 * the value anew on every call, so today reflects the moment of the call. The result is typed Any,
 * so callers must cast it to what their selector returns.
 */
package app.dream.ui3

import android.graphics.Color
import android.os.Build
import nian.so.tools.VersionAndroidItem
import org.threeten.bp.LocalDate
import support.Helper

/**
 * nth picks the branch in invoke; values other than 0 to 3, including negatives, fall through to
 * white.
 */
class DefaultValueSupplier(private val nth: Int) : () -> Any {

    companion object {
        /**
         * JvmField exposes each instance as a plain static field to Java callers.
         */
        @JvmField
        val newHelper = DefaultValueSupplier(0)

        @JvmField
        val today = DefaultValueSupplier(1)

        @JvmField
        val versionList = DefaultValueSupplier(2)

        @JvmField
        val greyColor = DefaultValueSupplier(3)

        @JvmField
        val whiteColor = DefaultValueSupplier(4)

    }

    override fun invoke(): Any {
        return when (nth) {
            0 -> {
                Helper()
            }
            // Read at call time, never cached, so a supplier used across midnight yields different
            // dates.
            1 -> LocalDate.now()
            2 -> {
                // The list is built oldest first, with one entry per release name, and reversed at
                // the end.
                val list = arrayListOf<VersionAndroidItem>()
                // SDK_INT is compared with the API levels of the newer entries to set each entry's
                // last flag.
                val v = Build.VERSION.SDK_INT
                // The first thirteen entries pass no flag and take the constructor's default for
                // it.
                list.add(VersionAndroidItem(1, "1.0", "1.0", "2008.9.23", "1"))
                list.add(VersionAndroidItem(2, "1.1", "1.1", "2009.2.9", "2"))
                list.add(VersionAndroidItem(3, "Cupcake", "1.5", "2009.4.27", "3"))
                list.add(VersionAndroidItem(4, "Donut", "1.6", "2009.9.15", "4"))
                list.add(VersionAndroidItem(5, "Eclair", "2.0 - 2.1", "2009.10.26", "5 - 7"))
                list.add(VersionAndroidItem(6, "Froyo", "2.2 - 2.2.3", "2010.5.20", "8"))
                list.add(VersionAndroidItem(7, "Gingerbread", "2.3 - 2.3.7", "2010.12.6", "9 - 10"))
                list.add(VersionAndroidItem(8, "Honeycomb", "3.0 – 3.2.6", "2010.12.6", "11 - 13"))
                list.add(
                    VersionAndroidItem(
                        9, "Ice Cream Sandwich", "4.0 – 4.0.4", "2011.10.18", "14 – 15"
                    )
                )
                list.add(
                    VersionAndroidItem(10, "Jelly Bean", "4.1 – 4.3.1", "2012.7.9", "16 – 18")
                )
                list.add(VersionAndroidItem(11, "KitKat", "4.4 – 4.4.4", "2013.10.31", "19 – 20"))
                list.add(
                    VersionAndroidItem(12, "Lollipop", "5.0 – 5.1.1", "2014.11.12", "21 – 22")
                )
                list.add(VersionAndroidItem(13, "Marshmallow", "6.0 – 6.0.1", "2015.10.5", "23"))
                // This flag is true on every device below API 26, not only on API 24 and 25.
                list.add(
                    VersionAndroidItem(14, "Nougat", "7.0 – 7.1.2", "2016.8.22", "24 – 25", v < 26)
                )
                // A device on API 27, for example, gets true here and false for every later entry.
                list.add(
                    VersionAndroidItem(
                        15, "Oreo", "8.0 – 8.1", "2017.8.21", "26 – 27", v in 26..27
                    )
                )
                list.add(
                    VersionAndroidItem(
                        16, "Pie",
                        "9",
                        "2018.8.6",
                        "28",
                        v == 28
                    )
                )
                list.add(
                    VersionAndroidItem(
                        17, "Quince Tart",
                        "10",
                        "2019.9.3",
                        "29",
                        v == 29
                    )
                )
                list.add(
                    VersionAndroidItem(
                        18, "Red Velvet Cake",
                        "11",
                        "2020.9.8",
                        "30",
                        v == 30
                    )
                )
                // Two API levels share this entry, so both 31 and 32 set its flag.
                list.add(
                    VersionAndroidItem(
                        19, "Snow Cone",
                        "12",
                        "2021.10.4",
                        "31 - 32",
                        v in 31..32
                    )
                )
                list.add(
                    VersionAndroidItem(
                        20, "Tiramisu",
                        "13",
                        "2022.8.16",
                        "33",
                        v == 33
                    )
                )
                list.add(
                    VersionAndroidItem(
                        21, "Upside Down Cake",
                        "14",
                        "2023.10.4",
                        "34",
                        v == 34
                    )
                )
                list.add(
                    VersionAndroidItem(
                        22, "Vanilla Ice Cream",
                        "15",
                        "2024.9.3",
                        "35",
                        v == 35
                    )
                )
                // reversed returns a new list, so callers see the newest release first; on API
                // above 35 no entry is flagged.
                list.reversed()
            }
            // Both colors are fully opaque, with alpha 0xFF.
            3 -> Color.argb(0xFF, 0xAE, 0xB6, 0xBF)
            else -> Color.argb(0xFF, 0xFF, 0xFF, 0xFF)
        }
    }

}
