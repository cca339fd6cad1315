/*
 * Value sink whose emit accepts any value and returns unchanged.
 */
package app.pipeline.core.stages

class Sorter : ValueSink<Any?> {
    override suspend fun emit(x: Any?) { }
}
