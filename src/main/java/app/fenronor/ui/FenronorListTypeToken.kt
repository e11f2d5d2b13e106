package app.fenronor.ui

import com.google.gson.reflect.TypeToken
import nian.so.fenronor.Fenronor

/**
 * The subclass keeps List<Fenronor> at runtime, so Gson can read the poem list.
 */
class FenronorListTypeToken : TypeToken<List<Fenronor>>()
