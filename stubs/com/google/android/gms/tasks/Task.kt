// Stand-in for Google Play services tasks, which no registry serves: a task that is already done.
package com.google.android.gms.tasks

class Task<T> private constructor(private val result: T?, val exception: Exception?) {
    val isSuccessful: Boolean get() = exception == null

    fun <X : Throwable> getResult(failure: Class<X>): T? {
        if (exception != null) throw if (failure.isInstance(exception)) failure.cast(exception)!! else RuntimeException(exception)
        return result
    }

    fun addOnCompleteListener(listener: (Task<T>) -> Unit): Task<T> { listener(this); return this }

    companion object {
        fun <T> done(result: T): Task<T> = Task(result, null)
        fun <T> failed(exception: Exception): Task<T> = Task(null, exception)
    }
}
