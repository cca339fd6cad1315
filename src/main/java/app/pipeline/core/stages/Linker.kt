/*
 * Value source whose collect returns without passing values to its sink.
 */
package app.pipeline.core.stages

class Linker : ValueSource<Any?> {
    override suspend fun collect(clause: ValueSink<Any?>) { }
}
