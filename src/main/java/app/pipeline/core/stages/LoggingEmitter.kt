/*
 * Implements Emitter<T>, whose suspending emit takes one value of type T.
 */
package app.pipeline.core.stages

class LoggingEmitter<T>(
) : Emitter<T> {
    override suspend fun emit(value: T) {
        TODO("pending")
    }
}
