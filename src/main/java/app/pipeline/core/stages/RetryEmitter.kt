/*
 * Implements Emitter<T>, whose suspending emit receives one value of T.
 */
package app.pipeline.core.stages

class RetryEmitter<T>(
) : Emitter<T> {
    override suspend fun emit(value: T) {
        TODO("pending")
    }
}
