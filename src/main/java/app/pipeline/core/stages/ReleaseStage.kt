/*
 * Implements Stage<T> with a suspending apply that takes an emitter of T.
 */
package app.pipeline.core.stages

class ReleaseStage<T>(
) : Stage<T> {
    override suspend fun apply(emitter: Emitter<in T>) {
        TODO("pending")
    }
}
