/*
 * Zero-argument factories chosen by an index: invoke builds a fresh value on every call, and the
 * companion keeps eight shared instances, one per index from 0 to 7, for callers to pass around as
 * plain functions.
 */
package nian.so.view.component

import android.graphics.Paint
import nian.so.R

class ComponentLambda(private val index: Int) : Function0<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        // Indexes 0 to 5 each give a new Paint, 6 gives Unit, and any other index, such as 7,
        // builds a new list of 15 pet items whose ids step by 3 from 1 to 43.
        return when (index) {
            0, 1, 2, 3, 4, 5 -> Paint() as Any
            6 -> Unit
            else -> listOf(
                PetPickerItem(1, "小白", R.drawable.pet_1),
                PetPickerItem(4, "锦鲤", R.drawable.pet_4),
                PetPickerItem(7, "砖头", R.drawable.pet_7),
                PetPickerItem(10, "恶灵", R.drawable.pet_10),
                PetPickerItem(13, "贝勒里恩", R.drawable.pet_13),
                PetPickerItem(16, "独角", R.drawable.pet_16),
                PetPickerItem(19, "青鸟", R.drawable.pet_19),
                PetPickerItem(22, "月兔", R.drawable.pet_22),
                PetPickerItem(25, "羊驼", R.drawable.pet_25),
                PetPickerItem(28, "企鹅", R.drawable.pet_28),
                PetPickerItem(31, "狐狸", R.drawable.pet_31),
                PetPickerItem(34, "驯鹿", R.drawable.pet_34),
                PetPickerItem(37, "熊猫", R.drawable.pet_37),
                PetPickerItem(40, "棉猴", R.drawable.pet_40),
                PetPickerItem(43, "万圣节恶灵", R.drawable.pet_43),
            ) as Any
        }
    }

    companion object {
        val paintFactory0 = ComponentLambda(0)
        val paintFactory1 = ComponentLambda(1)
        val paintFactory2 = ComponentLambda(2)
        val paintFactory3 = ComponentLambda(3)
        val paintFactory4 = ComponentLambda(4)
        val paintFactory5 = ComponentLambda(5)
        val unitFactory = ComponentLambda(6)
        val petItemsFactory = ComponentLambda(7)
    }
}
