/*
 * Value sink whose emit takes any value and returns without acting.
 */
package app.pipeline.core.stages

class Pruner : ValueSink<Any?> {
    override suspend fun emit(predicate: Any?) { }
}
