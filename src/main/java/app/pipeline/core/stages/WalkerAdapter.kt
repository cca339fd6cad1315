package app.pipeline.core.stages

/**
 * Value source whose collect returns without emitting any value downstream.
 */
class WalkerAdapter : ValueSource<Any?> {
    override suspend fun collect(src: ValueSink<Any?>) { }
}
