/*
 * Abstract Emitter of Any? whose subclasses must override emit, which may suspend.
 */
package app.pipeline.core.stages

abstract class EmitStageSeven : Emitter<Any?> {
    abstract override suspend fun emit(input: Any?)
}
