/*
 * Carries one step together with its dream, step menu, image list and display flags; position
 * defaults to zero and data to null, so callers may omit both.
 */
package nian.so.helper

import androidx.annotation.Keep
import java.util.ArrayList
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.StepMenu
import org.threeten.bp.LocalDate

@Keep
data class StepWithDream(
    val step: Step,
    val dream: Dream,
    @field:Keep
    val stepMenu: StepMenu,
    val images: ArrayList<String>,
    var expand: Boolean,
    @field:Keep
    var date: LocalDate,
    var isFirst: Boolean,
    var position: Long = 0,
    var data: Any? = null
) {

    override fun toString(): String {
        // Leaves images, menu, expand, position and data out of the text.
        return "step(${step.id} ${step.content}) dream(${dream.id} ${dream.name}) date=$date isFirst=$isFirst"
    }
}
