/*
 * Implements Stage<Any>, so apply takes emitters typed Any or Any? only.
 */
package app.pipeline.core.stages

class ObjectStage(
) : Stage<Any> {
    override suspend fun apply(emitter: Emitter<in Any>) {
        TODO("pending")
    }
}
