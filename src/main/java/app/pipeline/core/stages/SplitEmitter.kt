/*
 * Implements Emitter<T> with a suspending emit for a single value of T.
 */
package app.pipeline.core.stages

class SplitEmitter<T>(
) : Emitter<T> {
    override suspend fun emit(value: T) {
        TODO("pending")
    }
}
