/*
 * Value source whose collect returns without passing anything to its sink.
 */
package app.pipeline.core.stages

class BinderAdapter : ValueSource<Any?> {
    override suspend fun collect(xf: ValueSink<Any?>) { }
}
