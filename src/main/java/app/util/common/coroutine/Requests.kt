package app.util.common.coroutine

import com.network.common.model.Result

fun isEmpty(o: Any?): Boolean = o == null || (o is CharSequence && o.isEmpty()) || (o is Collection<*> && o.isEmpty())

/** Runs a request; an exception becomes a Result.Error instead of reaching the caller. */
suspend fun <T> runRequest(block: suspend () -> Result<T>): Result<T> = try {
    block()
} catch (e: Exception) {
    Result.Error(e)
}
