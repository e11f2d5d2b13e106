/*
 * Holds the launcher pet icon resource ids and returns one of them at random.
 */
package nian.so.view

import sa.nian.so.R

object PetStore {

    val pets: IntArray = intArrayOf(
        R.mipmap.ic_launcher_pet1,
        R.mipmap.ic_launcher_pet4,
        R.mipmap.ic_launcher_pet7,
        R.mipmap.ic_launcher_pet10,
        R.mipmap.ic_launcher_pet13,
        R.mipmap.ic_launcher_pet16,
        R.mipmap.ic_launcher_pet19,
        R.mipmap.ic_launcher_pet22,
        R.mipmap.ic_launcher_pet25,
        R.mipmap.ic_launcher_pet28,
        R.mipmap.ic_launcher_pet31,
        R.mipmap.ic_launcher_pet34,
        R.mipmap.ic_launcher_pet37,
        R.mipmap.ic_launcher_pet40,
        R.mipmap.ic_launcher_pet43
    )

    fun getRandomPet(): Int {
        // The index range 0 until size covers every entry exactly once, so each of the fifteen
        // icons is equally likely.
        return pets[(0 until pets.size).random()]
    }
}
