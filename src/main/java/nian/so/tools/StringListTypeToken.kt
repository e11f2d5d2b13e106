/*
 * Subclassing TypeToken keeps ArrayList<String> visible to Gson despite type erasure.
 */
package nian.so.tools

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<ArrayList<String>>()
