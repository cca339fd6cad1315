/*
 * Value source whose collect returns at once, emitting no values.
 */
package app.pipeline.core.stages

class HoisterAdapter : ValueSource<Any?> {
    override suspend fun collect(binder: ValueSink<Any?>) { }
}
