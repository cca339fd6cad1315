/*
 * Abstract Any? stage; subclasses supply a suspending apply that receives an Emitter<Any?>.
 */
package app.pipeline.core.stages

abstract class ProcessStageFive : Stage<Any?> {
    override abstract suspend fun apply(input: Emitter<Any?>)
}
