/*
 * Value source whose collect returns without emitting anything to the sink.
 */
package app.pipeline.core.stages

class Hoister : ValueSource<Any?> {
    override suspend fun collect(scope: ValueSink<Any?>) { }
}
