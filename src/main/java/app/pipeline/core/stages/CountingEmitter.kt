/*
 * Implements Emitter<T> through a suspending emit that takes one T value.
 */
package app.pipeline.core.stages

class CountingEmitter<T>(
) : Emitter<T> {
    override suspend fun emit(value: T) {
        TODO("pending")
    }
}
