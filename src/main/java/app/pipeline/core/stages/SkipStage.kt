/*
 * Implements Stage<T>, whose apply suspends on an emitter that accepts T.
 */
package app.pipeline.core.stages

class SkipStage<T>(
) : Stage<T> {
    override suspend fun apply(emitter: Emitter<in T>) {
        TODO("pending")
    }
}
