/*
 * Value source whose collect returns without handing any value on.
 */
package app.pipeline.core.stages

class Inliner : ValueSource<Any?> {
    override suspend fun collect(f: ValueSink<Any?>) { }
}
