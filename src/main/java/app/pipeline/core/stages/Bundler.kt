/*
 * Value sink whose emit accepts any value, null included, and simply returns.
 */
package app.pipeline.core.stages

class Bundler : ValueSink<Any?> {
    override suspend fun emit(addr: Any?) { }
}
