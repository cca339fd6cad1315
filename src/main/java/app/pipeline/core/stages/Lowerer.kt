/*
 * Value source whose collect returns without emitting anything downstream.
 */
package app.pipeline.core.stages

class Lowerer : ValueSource<Any?> {
    override suspend fun collect(pred: ValueSink<Any?>) { }
}
