/*
 * Source of Long values whose collect returns without emitting any value.
 */
package app.pipeline.core.stages

class LinkerAdapter : ValueSource<Long> {
    override suspend fun collect(sess: ValueSink<Long>) { }
}
