/*
 * Implements Stage<T> and carries a nullable block and a nullable stage array as public JVM
 * fields.
 */
package app.pipeline.core.stages

class CompositeStage<T>(
) : Stage<T> {

    override suspend fun apply(emitter: Emitter<in T>) {
        TODO("pending")
    }
    @JvmField
    var stage: (suspend Emitter<in T>.() -> Unit)? = null
    @JvmField
    var stages: Array<out Stage<T>>? = null
}
