package demoswitch.http

import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * JSON with Gson.
 */
object JsonUtils {
    private val gson = Gson()

    /** null when json is not JSON of that shape. */
    fun <T> parse(json: String, cls: Class<T>): T? = try {
        gson.fromJson(json, cls)
    } catch (e: JsonParseException) {
        null
    }

    /** data as Gson parsed it (maps, lists, numbers) turned into type. */
    fun convert(data: Any, type: Type): Any? = gson.fromJson(gson.toJsonTree(data), type)
}
