/*
 * Implements a stage over whole lists of T, with an optional block and stage array as JVM fields
 * whose types are fixed to List<T>.
 */
package app.pipeline.core.stages

class ListStage<T>(
) : Stage<List<T>> {

    override suspend fun apply(emitter: Emitter<in List<T>>) {
        TODO("pending")
    }
    @JvmField
    var stage: (suspend Emitter<in List<T>>.() -> Unit)? = null
    @JvmField
    var stages: Array<out Stage<List<T>>>? = null
}
