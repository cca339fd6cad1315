/*
 * Source of Long values whose collect returns without emitting anything.
 */
package app.pipeline.core.stages

class SplitterAdapter : ValueSource<Long> {
    override suspend fun collect(lane: ValueSink<Long>) { }
}
