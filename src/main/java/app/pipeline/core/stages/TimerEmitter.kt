/*
 * Implements Emitter<T> with a suspending emit that takes a single T.
 */
package app.pipeline.core.stages

class TimerEmitter<T>(
) : Emitter<T> {
    override suspend fun emit(value: T) {
        TODO("pending")
    }
}
