/*
 * Holds a mutable list of tag strings, empty by default.
 */
package nian.so.model

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class  StepMenu(
    var tags: ArrayList<String> = arrayListOf()
)
