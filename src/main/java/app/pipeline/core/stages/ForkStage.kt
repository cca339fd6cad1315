/*
 * Implements Stage<T> and holds a nullable emitter block plus a nullable stage array as JVM
 * fields.
 */
package app.pipeline.core.stages

class ForkStage<T>(
) : Stage<T> {

    override suspend fun apply(emitter: Emitter<in T>) {
        TODO("pending")
    }
    @JvmField
    var stage: (suspend Emitter<in T>.() -> Unit)? = null
    @JvmField
    var stages: Array<out Stage<T>>? = null
}
