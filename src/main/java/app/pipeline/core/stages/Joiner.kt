/*
 * Value source whose collect returns without emitting any value.
 */
package app.pipeline.core.stages

class Joiner : ValueSource<Any?> {
    override suspend fun collect(flow: ValueSink<Any?>) { }
}
