package nian.so.random

import sa.nian.so.R

/**
 * The pet pictures, and a random one of them for the places that show a pet.
 */
object PetPlankton {
    val pets: List<Int> = listOf(
        R.drawable.pet_1, R.drawable.pet_4, R.drawable.pet_7, R.drawable.pet_10, R.drawable.pet_13,
        R.drawable.pet_16, R.drawable.pet_19, R.drawable.pet_22, R.drawable.pet_25, R.drawable.pet_28,
        R.drawable.pet_31, R.drawable.pet_34, R.drawable.pet_37, R.drawable.pet_40, R.drawable.pet_43
    )

    val randomPetRes: Int
        @JvmName("randomPetRes") get() = pets.random()

    fun getRandomPetRes(): Int = randomPetRes
}
