/*
 * Narrows Stage to Any?; apply receives an Emitter<Any?>, may suspend, and stays abstract.
 */
package app.pipeline.core.stages

abstract class ProcessStageOne : Stage<Any?> {
    override abstract suspend fun apply(input: Emitter<Any?>)
}
