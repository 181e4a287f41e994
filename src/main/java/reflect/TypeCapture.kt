package reflect

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Captures T through an anonymous subclass: object : TypeCapture<List<X>>() {}.getType().
 */
abstract class TypeCapture<T> {
    fun getType(): Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}
