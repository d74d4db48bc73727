/*
 * Keeps one component per Class key in a concurrent map; registering again under the same key
 * replaces the old component.
 */
package co.brimevio.plus.internal

import java.util.concurrent.ConcurrentHashMap

/**
 * Where the SDK's components are found by the type they are registered under
 */
object ServiceLocator {
    private val components = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> register(type: Class<T>, component: T) {
        components[type] = component
    }

    /**
     * Returns null when nothing is registered under the type.
     */
    fun <T> getComponent(type: Class<T>): T? = type.cast(components[type])
}
