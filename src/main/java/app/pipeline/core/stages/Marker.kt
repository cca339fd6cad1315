/*
 * Value source whose collect returns without emitting any value.
 */
package app.pipeline.core.stages

class Marker : ValueSource<Any?> {
    override suspend fun collect(probe: ValueSink<Any?>) { }
}
