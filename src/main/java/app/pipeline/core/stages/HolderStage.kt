/*
 * Implements Stage<T> and stores an optional emitter block and an optional stage array as plain
 * fields.
 */
package app.pipeline.core.stages

class HolderStage<T>(
) : Stage<T> {

    override suspend fun apply(emitter: Emitter<in T>) {
        TODO("pending")
    }
    @JvmField
    var stage: (suspend Emitter<in T>.() -> Unit)? = null
    @JvmField
    var stages: Array<out Stage<T>>? = null
}
