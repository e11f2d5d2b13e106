package nian.so.model

import d.Parcelize
import java.util.ArrayList

/**
 * tags is a mutable list, so a no-argument instance starts empty and can be filled later.
 */
@Parcelize
data class  StepMenu(
    var tags: ArrayList<String> = arrayListOf()
)
