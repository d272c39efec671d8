// Stand-in for the uni-app x runtime (io.dcloud.uts), which no registry serves: the members that
// the modules call, doing plainly what the runtime does around them.
package io.dcloud.uts

/** Base of the objects handed to pages; the runtime shows them as their fields. */
open class UTSObject {
    override fun toString(): String = generateSequence<Class<*>>(javaClass) { it.superclass }
        .takeWhile { it != UTSObject::class.java }
        .flatMap { it.declaredFields.asSequence() }
        .filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) }
        .joinToString(", ", "{", "}") { it.isAccessible = true; "${it.name}: ${it.get(this)}" }
}

/** An object literal from a page; the runtime fills the fields of subclasses from the page's call. */
open class UTSJSONObject {
    private val values = LinkedHashMap<String, Any?>()
    operator fun get(key: String): Any? = values[key]
    operator fun set(key: String, value: Any?) { values[key] = value }
    override fun toString(): String = values.toString()
}

/** A page's function, invoked with any arguments. */
open class UTSCallback(private val body: (Array<out Any?>) -> Any?) {
    operator fun invoke(vararg args: Any?): Any? = body(args)
}

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class JsonNotNull

open class UTSError

open class UTSArray<E> : ArrayList<E>() {
    fun join(separator: String): String = joinToString(separator)
}

fun <E> _uA(vararg items: E): UTSArray<E> = UTSArray<E>().apply { addAll(items) }

fun _uO(vararg pairs: Pair<String, Any?>): UTSJSONObject = UTSJSONObject().apply { pairs.forEach { set(it.first, it.second) } }

/** A script Map, built from [key, value] pairs. */
open class Map<K, V>(entries: List<List<Any?>>? = null) {
    private val store = LinkedHashMap<K, V>()
    init {
        @Suppress("UNCHECKED_CAST")
        entries?.forEach { store[it[0] as K] = it[1] as V }
    }
    operator fun get(key: K): V? = store[key]
    fun set(key: K, value: V): Map<K, V> { store[key] = value; return this }
    fun clear() = store.clear()
}

object console {
    fun log(vararg args: Any?) = println(args.joinToString(" "))
    fun error(vararg args: Any?) = System.err.println(args.joinToString(" "))
}

// Script numbers compare and count by value, whatever their boxed type.
private fun Number.isIntegral() = this is Int || this is Long || this is Short || this is Byte

operator fun Number.compareTo(other: Number): Int =
    if (isIntegral() && other.isIntegral()) toLong().compareTo(other.toLong()) else toDouble().compareTo(other.toDouble())

operator fun Number.inc(): Number = when (this) {
    is Int -> this + 1
    is Long -> this + 1
    else -> toDouble() + 1
}

fun Number.toString(radix: Int): String = if (isIntegral()) java.lang.Long.toString(toLong(), radix) else toString()
