/*
 * Wraps low-level runtime operations behind small helpers: building coroutine channels from
 * capacity and overflow settings, creating and intercepting raw continuations, and reflective
 * class, method and constructor access. The reflective lookups and invocation first check whether
 * CrashReporter has flagged InteropUtils as crashing and, if so, return null without touching
 * reflection. Expected lookup failures come back as null quietly, while other throwables are
 * passed to CrashReporter before null is returned. Callers must therefore treat null as
 * "unavailable" rather than as a thrown error.
 */
package app.billing2

import app.channel.ChannelCapacity
import app.channel.OverflowChannel
import app.coroutine.context.Continuation2
import app.crash.CrashReporter
import app.function.TwoArgFunction
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.`IntrinsicsKt__IntrinsicsJvmKt$createCoroutineUnintercepted$$inlined$createCoroutineFromSuspendFunction$IntrinsicsKt__IntrinsicsJvmKt$3` as CoroutineFromSuspendFunction3
import kotlin.coroutines.intrinsics.`IntrinsicsKt__IntrinsicsJvmKt$createCoroutineUnintercepted$$inlined$createCoroutineFromSuspendFunction$IntrinsicsKt__IntrinsicsJvmKt$4` as CoroutineFromSuspendFunction4
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.BufferedChannel
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlin.reflect.KClass

object InteropUtils {

    fun <E> createChannel(
        capacity: Int = 0,
        onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    ): BufferedChannel<E> {
        // Capacity acts as a mode selector: 0, -1, -2 and Int.MAX_VALUE are special values, and
        // anything else is used as a literal buffer size. For example, createChannel(5,
        // BufferOverflow.DROP_LATEST) falls to the last branch and yields OverflowChannel(5,
        // DROP_LATEST).
        return when (capacity) {
            // RENDEZVOUS
            0 -> when (onBufferOverflow) {
                // A rendezvous channel with a non-suspending overflow policy cannot drop anything
                // with zero slots, so those cases get a one-slot OverflowChannel instead.
                BufferOverflow.SUSPEND -> BufferedChannel(0)
                else -> OverflowChannel(1, onBufferOverflow)
            }
            // CONFLATED
            -1 -> {
                // Conflation already fixes the policy to DROP_OLDEST, so any other requested
                // policy fails here with IllegalArgumentException.
                require(onBufferOverflow == BufferOverflow.SUSPEND) {
                    "CONFLATED capacity cannot be used with non-default onBufferOverflow"
                }
                OverflowChannel(1, BufferOverflow.DROP_OLDEST)
            }
            // UNLIMITED
            Integer.MAX_VALUE -> BufferedChannel(Int.MAX_VALUE)
            // BUFFERED
            -2 -> when (onBufferOverflow) {
                // Only SUSPEND uses the shared default buffer size; any other policy falls back to
                // a single slot with that policy.
                BufferOverflow.SUSPEND -> BufferedChannel(ChannelCapacity.defaultBufferCapacity)
                else -> OverflowChannel(1, onBufferOverflow)
            }
            else -> when (onBufferOverflow) {
                BufferOverflow.SUSPEND -> BufferedChannel(capacity)
                else -> OverflowChannel(capacity, onBufferOverflow)
            }
        }
    }

    fun createCoroutineUnintercepted(
        receiver: Continuation2,
        completion: Continuation2,
        p: TwoArgFunction
    ): Continuation2
    {
        // A compiled suspend lambda extends BaseContinuationImpl, so create() builds a fresh
        // continuation already bound to the receiver and the completion.
        return if (p is BaseContinuationImpl)
            p.create(receiver, completion)
        else
        {
            val context = completion.context
            // The identity check picks the lighter adapter when the completion carries no context;
            // otherwise the adapter also keeps that context.
            if (context === EmptyCoroutineContext)
                CoroutineFromSuspendFunction3(completion, receiver, p)
            else CoroutineFromSuspendFunction4(completion, context, p, receiver)

        }
    }

    fun getIntercepted(continuation: Continuation2): Continuation2
    {
        val impl = continuation as? ContinuationImpl
        // Only ContinuationImpl instances can be intercepted, so any other continuation, or a null
        // result from intercepted(), falls back to the continuation itself.
        return impl?.intercepted() ?: continuation
    }

    fun loadClass(name: String): Class<*>? {
        if (CrashReporter.isObjectCrashing(InteropUtils::class.java)) {
            return null
        }
        return try {
            Class.forName(name)
        } catch (e: ClassNotFoundException) {
            null
        } catch (e: Throwable) {
            CrashReporter.handleThrowable(InteropUtils::class.java, e)
            null
        }
    }

    fun findPublicMethod(
        clazz: Class<*>, methodName: String, vararg parameterTypes: Class<*>?
    ): Method? {
        if (CrashReporter.isObjectCrashing(InteropUtils::class.java)) {
            return null
        }
        return try {
            // getMethod sees only public methods, including inherited ones. A null parameterTypes
            // entry is passed through to the reflection call unchanged.
            clazz.getMethod(methodName, *parameterTypes)
        } catch (e: NoSuchMethodException) {
            null
        } catch (e: Throwable) {
            // Crash report
            CrashReporter.handleThrowable(InteropUtils::class.java, e)
            null
        }
    }

    fun findDeclaredMethod(
        clazz: Class<*>, methodName: String, vararg parameterTypes: Class<*>?
    ): Method? {
        if (CrashReporter.isObjectCrashing(InteropUtils::class.java)) {
            return null
        }
        return try {
            // Unlike findPublicMethod, getDeclaredMethod finds methods of any visibility but only
            // those declared directly on clazz, not inherited ones.
            clazz.getDeclaredMethod(methodName, *parameterTypes)
        } catch (e: NoSuchMethodException) {
            null
        } catch (e: Throwable) {
            // Crash report
            CrashReporter.handleThrowable(InteropUtils::class.java, e)
            null
        }
    }

    fun invokeMethod(
        clazz: Class<*>, method: Method, obj: Any?, vararg params: Any?
    ): Any? {
        return if (CrashReporter.isObjectCrashing(InteropUtils::class.java)) {
            null
        } else try {
            val result: Any?
            try {
                // Casting obj to clazz makes a receiver of the wrong type fail with
                // ClassCastException, which reaches the outer catch and is reported. A null obj is
                // passed as-is, which suits static methods.
                result = method.invoke(if (obj != null) clazz.cast(obj) else null, *params)
            } catch (e: IllegalAccessException) {
                return null
            } catch (e: InvocationTargetException) {
                // Access and target-exception failures return null without reaching CrashReporter,
                // unlike every other throwable.
                return null
            }
            result
        } catch (e: Throwable) {
            // Crash report
            CrashReporter.handleThrowable(InteropUtils::class.java, e)
            null
        }
    }

    fun instantiateModule(className: String) {
        val clazz: Class<*>
        clazz = try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            // The missing-class case is rethrown as IllegalArgumentException with the original as
            // its cause.
            throw IllegalArgumentException("Unable to find GlideModule implementation", e)
        }
        val module: Any
        module = try {
            // Only a public or accessible no-argument constructor works here; each reflective
            // failure below becomes a RuntimeException naming the class.
            clazz.getDeclaredConstructor().newInstance()
        } catch (e: InstantiationException) {
            throwModuleInstantiationError(clazz, e)
        } catch (e: IllegalAccessException) {
            throwModuleInstantiationError(clazz, e)
        } catch (e: NoSuchMethodException) {
            throwModuleInstantiationError(clazz, e)
        } catch (e: InvocationTargetException) {
            throwModuleInstantiationError(clazz, e)
        }
        throw RuntimeException("Expected instanceof GlideModule, but found: $module")
    }

    /**
     * Returning Nothing lets each catch branch above use this call as the value of the try
     * expression.
     */
    private fun throwModuleInstantiationError(
        clazz: Class<*>,
        e: ReflectiveOperationException
    ): Nothing = throw RuntimeException(
        "Unable to instantiate GlideModule implementation for $clazz", e
    )

    fun getJavaClass(kClass: KClass<*>): Class<*> {
        return kClass.java
    }

    fun getBoxedClass(kClass: KClass<*>): Class<*> {
        val name = kClass.java.name
        if (kClass.java.isPrimitive) {
            // Int::class.java is the primitive int class, whose name is "int", so it maps to
            // java.lang.Integer. Reference classes skip this block and are returned unchanged.
            return when (name) {
                "int" -> java.lang.Integer::class.java
                "double" -> java.lang.Double::class.java
                "float" -> java.lang.Float::class.java
                "long" -> java.lang.Long::class.java
                "short" -> java.lang.Short::class.java
                "byte" -> java.lang.Byte::class.java
                "boolean" -> java.lang.Boolean::class.java
                "char" -> java.lang.Character::class.java
                "void" -> java.lang.Void::class.java
                else -> kClass.java
            }
        }
        return kClass.java
    }
}
