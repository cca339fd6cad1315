/*
 * Implements Emitter<T> with a suspending emit that takes one value.
 */
package app.pipeline.core.stages

class BatchEmitter<T>(
) : Emitter<T> {
    override suspend fun emit(value: T) {
        TODO("pending")
    }
}
