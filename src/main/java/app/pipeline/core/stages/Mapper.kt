/*
 * Value sink whose emit accepts any value, null included, and returns.
 */
package app.pipeline.core.stages

class Mapper : ValueSink<Any?> {
    override suspend fun emit(msg: Any?) { }
}
