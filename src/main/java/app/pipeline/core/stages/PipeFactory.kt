/*
 * Wraps a suspending block that has an Emitter receiver in a FunctionStage, returned as Stage<T>.
 */
package app.pipeline.core.stages

fun <T> pipe(block: suspend Emitter<in T>.() -> Unit): Stage<T> =
    FunctionStage(block)
