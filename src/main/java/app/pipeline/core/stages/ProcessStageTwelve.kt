/*
 * Unlike its sibling stages, binds Stage to Int, so subclasses' suspending apply takes an
 * Emitter<Int>.
 */
package app.pipeline.core.stages

abstract class ProcessStageTwelve : Stage<Int> {
    override abstract suspend fun apply(input: Emitter<Int>)
}
