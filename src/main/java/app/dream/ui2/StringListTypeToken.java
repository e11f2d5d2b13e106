/*
 * Gson type token capturing List<? extends String> for generic deserialization.
 */
package app.dream.ui2;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListTypeToken extends TypeToken<List<? extends String>> {
}
