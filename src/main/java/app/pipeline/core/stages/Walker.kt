/*
 * Value sink whose emit takes any value and returns without acting.
 */
package app.pipeline.core.stages

class Walker : ValueSink<Any?> {
    override suspend fun emit(x: Any?) { }
}
