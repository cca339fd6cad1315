/*
 * Implements Emitter<T>, exposing a suspending emit for a single value of T.
 */
package app.pipeline.core.stages

class FilterEmitter<T>(
) : Emitter<T> {
    override suspend fun emit(value: T) {
        TODO("pending")
    }
}
