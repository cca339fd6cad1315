/*
 * Value source holding a combining transform and nullable sources; collect emits no values.
 */
package app.pipeline.core.stages

import pipeline.transforms.Transform

class Collector : ValueSource<Any?> {
    @JvmField
    var transform: Transform.Combining? = null

    @JvmField
    var sources: Array<ValueSource<*>>? = null

    override suspend fun collect(pkt: ValueSink<Any?>) { }
}
