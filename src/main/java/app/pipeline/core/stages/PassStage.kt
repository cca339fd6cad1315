/*
 * Implements Stage<T>, whose suspending apply receives an emitter accepting T.
 */
package app.pipeline.core.stages

class PassStage<T>(
) : Stage<T> {
    override suspend fun apply(emitter: Emitter<in T>) {
        TODO("pending")
    }
}
