/*
 * Value sink whose emit accepts any value and returns without acting.
 */
package app.pipeline.core.stages

class Checker : ValueSink<Any?> {
    override suspend fun emit(x: Any?) { }
}
