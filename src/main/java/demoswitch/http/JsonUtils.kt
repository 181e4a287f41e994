package demoswitch.http

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * JSON with Gson.
 */
object JsonUtils {
    private val gson = Gson()

    fun <T> parse(json: String, cls: Class<T>): T = gson.fromJson(json, cls)

    /** data as Gson parsed it (maps, lists, numbers) turned into type. */
    fun convert(data: Any, type: Type): Any? = gson.fromJson(gson.toJsonTree(data), type)
}
