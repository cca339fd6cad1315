/*
 * Implements Emitter<T>, whose suspending emit receives a single value of T.
 */
package app.pipeline.core.stages

class BufferEmitter<T>(
) : Emitter<T> {
    override suspend fun emit(value: T) {
        TODO("pending")
    }
}
