/*
 * Implements Stage<Int>, so apply also accepts emitters of Number or Any.
 */
package app.pipeline.core.stages

class IntStage(
) : Stage<Int> {
    override suspend fun apply(emitter: Emitter<in Int>) {
        TODO("pending")
    }
}
