/*
 * Shares one default Gson instance and decodes a JSON string array into an ArrayList of strings.
 */
package nian.so.helper

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

object GsonHelper {
    @JvmField
    val instance: Gson = GsonBuilder().create()

    @JvmStatic
    fun getInstance(): Gson = instance

    @JvmStatic
    fun images(value: String): ArrayList<String> {
        // TypeToken keeps the generic element type that Gson needs.
        val arrTypeApp = object : TypeToken<ArrayList<String>>() {}.type
        return instance.fromJson<ArrayList<String>>(value, arrTypeApp)
    }
}
