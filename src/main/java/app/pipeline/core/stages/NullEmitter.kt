/*
 * Implements Emitter<T> with a suspending emit that receives a single T.
 */
package app.pipeline.core.stages

class NullEmitter<T>(
) : Emitter<T> {
    override suspend fun emit(value: T) {
        TODO("pending")
    }
}
